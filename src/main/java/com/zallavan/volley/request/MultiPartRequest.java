/*
 * Lets an implementing request expose a map from parameter name to file.
 */
package com.zallavan.volley.request;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {

    /**
     * 对于上传时文件文件参数
     *
     * @return file参数
     */
    Map<String, File> getFiles();
}
