/*
 * Plain record of a video's id, size, duration, title and file path, held in public fields.
 */
package com.zallavan.teast.client.easemob.domain;

public class VideoEntity {
    public int ID;
    public int size;
    public int duration;
    public String title;
    public String filePath;
}
