/*
 * Composes a new circle post from text and up to 8 photos and uploads it. drawables holds one
 * thumbnail per photo plus a trailing add tile, and imagesPath holds the matching JPEG files at
 * the same indices, so any index below the add tile refers to the same photo in both. Tapping the
 * add tile opens a bottom dialog whose choose and capture buttons start the gallery or the camera;
 * onActivityResult turns the result into a cached JPEG, inserts it before the add tile and
 * dismisses the dialog. submit posts the trimmed text, the user's id and location and every file
 * in imagesPath, closing the screen when the reply status is 0.
 */
package com.zallavan.teast.client.ui.main;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.CircleAddResult;
import com.zallavan.teast.client.ui.login.adapter.ImageViewAdapter;
import com.zallavan.teast.client.widget.GridViewInScroll;
import com.zallavan.util.EBitmapUtil;
import com.zallavan.util.EFileUtil;
import com.zallavan.util.EToast;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 圈子发表
 * */
public class CircleAddActivity extends TitleBarBaseActivity implements OnClickListener{
	private GridViewInScroll mGridView = null;
	private ImageViewAdapter mAdapter=null;
	/**
	 * Always ends with the add-tile drawable added in onCreate; photos are inserted before it.
	 */
	private ArrayList<Drawable> drawables=new ArrayList<Drawable>();
	/**
	 * One file per photo, in the same order as drawables without its last entry.
	 */
	private ArrayList<File> imagesPath=new ArrayList<File>();
	private AlertDialog avatarDialog;
	private EditText mContentEditText=null;
	private Button mCircleAddButton=null;
	
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_CHOOSE = 0x801;
    private static final int REQUEST_CAPTURE_IMAGE = 0x802;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("发表朋友圈",getResources().getColor(android.R.color.white), 15);
		setContentView(R.layout.circle_add);
		mGridView=(GridViewInScroll) findViewById(R.id.gridview);
		mContentEditText=(EditText) findViewById(R.id.ca_content);
		mCircleAddButton=(Button) findViewById(R.id.ca_add);
		mCircleAddButton.setOnClickListener(this);
		Drawable mDrawable=getResources().getDrawable(R.drawable.image_add);
		drawables.add(mDrawable);
		mAdapter=new ImageViewAdapter(this, drawables);
		mGridView.setAdapter(mAdapter);
		
		//设置item的点击事件
		mGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
                //点击加号添加照片,点击其他Item删除当前照片
				if (position == drawables.size() - 1) {
                    // size counts the add tile, so more than 8 means 8 photos are already present
                    // and no more can be added.
                    if (drawables.size()>8) {
						EToast.Show("最多添加8张，可单击图片删除已添加的照片");
						return;
					}
                    setAvatar();
                } else {
                	imagesPath.remove(position);
                	drawables.remove(position);
                }
                mAdapter.notifyDataSetChanged();
			}
		});
	}
	
    /**
     * Builds the source-choice dialog at full display width, anchored at the bottom; both of its
     * buttons are handled by this activity's onClick.
     */
    private void setAvatar() {
        Display display = getWindowManager().getDefaultDisplay();
        LinearLayout view = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_setavatar, null);

        view.setMinimumWidth(display.getWidth());
        avatarDialog = new AlertDialog.Builder(this).create();
        avatarDialog.setCancelable(true);
        avatarDialog.setCanceledOnTouchOutside(true);
        Window window = avatarDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        avatarDialog.show();
        window.setContentView(view);

        Button avatarChoose = (Button) view.findViewById(R.id.avatar_choose);
        Button avatarCapture = (Button) view.findViewById(R.id.avatar_capture);
        avatarCapture.setOnClickListener(this);
        avatarChoose.setOnClickListener(this);
    }
    
    private void choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent,REQUEST_CHOOSE);
    }

    public void capturePicture() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        // Only RESULT_OK is handled; a cancelled pick or capture adds nothing but still reaches
        // the dialog dismissal below.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case REQUEST_CHOOSE:
            	Uri uri = data.getData();
            	// A file or content URI is resolved to a filesystem path; null means no path was
            	// found, so nothing is added.
            	String mPhotoPath = getRealFilePath(uri);
            	if(mPhotoPath==null){
            		EToast.Show("添加图片失败，请重试");
            		break;
            	}
            	File imagePath = new File(mPhotoPath);
            	file=new File(imagePath.getAbsolutePath());
            	EBitmapUtil eBitmapUtil=new EBitmapUtil();
            	// The picked image is loaded, passed with 596 and 1192 to ResizeBitmap and
            	// re-saved to the cache, so the uploaded file is the resized copy and not the
            	// gallery original.
            	Bitmap bitmap=eBitmapUtil.ResizeBitmap(EBitmapUtil.GetBitmap(file.getAbsolutePath()), 596, 1192);
            	
                Drawable chooseDrawable = new BitmapDrawable(bitmap);
                file = saveBitmapFile(bitmap);
                if(file==null){
                	EToast.Show("添加图片失败，请重试");
                	break;
                }
				// Inserting at size-1 keeps the add tile last; the file is appended, which lands
				// at the same index because imagesPath has one entry fewer.
				drawables.add(drawables.size()-1, chooseDrawable);
				imagesPath.add(imagesPath.size(), file);
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_CAPTURE_IMAGE:
               file = capture(data);
               if(file==null){
            	   EToast.Show("添加图片失败，请重试");
            	   break;
               }
               // Unlike a picked image, the captured file is decoded as saved, without resizing.
               Drawable captureDrawable = new BitmapDrawable(EBitmapUtil.GetBitmap(file));
               drawables.add(drawables.size()-1, captureDrawable);
               imagesPath.add(imagesPath.size(), file);
               mAdapter.notifyDataSetChanged();
            }
            break;
        }
        // The dialog is closed whether the result was accepted, failed or cancelled.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.dismiss();
        }
    }
    
    //保存BitMap 2 File
    public File saveBitmapFile(Bitmap bitmap){
    	// Writes a quality-100 JPEG into the app's external cache directory, named by the current
    	// millisecond time; an IOException returns null so the caller reports failure.
    	String filePath=getApplicationContext().getExternalCacheDir().toString();
    	File file=new File(filePath+"/"+System.currentTimeMillis()+".jpg");
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			file=null;
			e.printStackTrace();
		}
    	return file;
    }
    
    private File capture(Intent data) {
    	FileOutputStream baos = null;
    	File file=null;
        try {
            if (EFileUtil.isExternalStorageAvailable()) {
            	// The file is named yyyyMMdd_HHmmss.jpg from the current time in the China locale,
            	// and the name is also shown in a toast.
            	String name = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            	Toast.makeText(this, name, Toast.LENGTH_LONG).show();
            	
                // The bitmap comes from the result's data extra rather than from a file; any
                // exception here, including a missing extra, makes the method return null.
                Bitmap capturedImage = (Bitmap)data.getExtras().get("data");
                file = new File(EFileUtil.getCacheDirectory(), name);
    
                baos = new FileOutputStream(file);
                capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            } else {
                EToast.Show("SD卡不可用");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file=null;
        } finally {
        	// The stream is flushed and closed here on both success and failure; on failure file
        	// has already been set to null.
        	if (baos != null) {
	        	try {
	                baos.flush();
	                baos.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
        	}
		}
        return file;
    }
    
    /**
     * Returns the path directly for file URIs or URIs with no scheme, queries the media DATA
     * column for content URIs, and returns null for a null URI, any other scheme, an empty cursor
     * or a missing column.
     */
    public String getRealFilePath(Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            data = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return data;
    }
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.avatar_choose:
			choosePicture();
            break;
        case R.id.avatar_capture:
            capturePicture();
            break;
        case R.id.ca_add:
        	submit();
        	break;
		}
	}
	
	private void submit(){
		String content=mContentEditText.getText().toString().trim();
		// Blank or whitespace-only text blocks the post; photos alone are not enough.
		if(content.length()>0){
			HashMap<String, File> files=new HashMap<String, File>();
			
			// Files are keyed img0, img1 and so on in display order, and picnum carries their
			// count; with no photos an empty file map is sent and picnum is 0.
			for(int i=0;i<imagesPath.size();i++){
				files.put("img"+i, imagesPath.get(i));
			}
			 ERequestListener<String> listener=new ERequestListener<String>(this) {
				@Override
				public void onSuccess(String data) {
					Gson gson=new Gson();
					CircleAddResult result=gson.fromJson(data, CircleAddResult.class);
					// Status 0 counts as success and closes the screen; any other status only
					// shows a failure toast.
					if(result.getStatus().equals("0")){
						EToast.Show("发布成功");
						CircleAddActivity.this.finish();
					} else {
						EToast.Show("发布失败");
					}
				}
			};
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("uid", TApplication.user.getId());
			params.put("lat", TApplication.user.getLat());
			params.put("lng", TApplication.user.getLng());
			params.put("content", content);
			params.put("picnum", ""+imagesPath.size());
			
			String url="http://203.0.113.10/post/addAction";
			ERequest req=new ERequest(listener);
			req.doPost(url, params, files,false);
		} else {
			EToast.Show("请填写内容");
		}
	}
}
