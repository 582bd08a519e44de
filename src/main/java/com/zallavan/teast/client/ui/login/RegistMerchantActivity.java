/*
 * Runs the merchant sign-up screen, which collects account details, an SMS verification code, up
 * to eight shop photos and a shop location picked on a map, then posts them with the photo files.
 * Tapping the grid's last cell opens a bottom dialog with choose and capture buttons.
 * onActivityResult turns the returned image into a thumbnail and a file, and stores the location
 * returned by the map screen. The drawables and imagesPath lists are kept index-aligned, with an
 * add placeholder always last in drawables. submit validates every field and the location before
 * building the request.
 */
package com.zallavan.teast.client.ui.login;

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
import android.provider.MediaStore.Images.ImageColumns;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.main.MapsActivity;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.SMSValidateResult;
import com.zallavan.teast.client.ui.login.adapter.ImageViewAdapter;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.teast.client.widget.GridViewInScroll;
import com.zallavan.util.EBitmapUtil;
import com.zallavan.util.EFileUtil;
import com.zallavan.util.EToast;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class RegistMerchantActivity extends TitleBarBaseActivity implements View.OnClickListener {

	/**
	 * Grid thumbnails; the add placeholder from onCreate is always the last entry, and each
	 * photo's drawable sits at the same index as its file in imagesPath.
	 */
	private ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Files of the chosen or captured photos, in grid order; submit uploads them in this order.
	 */
	private ArrayList<File> imagesPath = new ArrayList<File>();
	private AlertDialog avatarDialog;
	/**
	 * Request codes let onActivityResult tell the gallery and camera results apart; the map screen
	 * uses the literal 2305 instead.
	 */
	private static final int REQUEST_CHOOSE = 2049;
	private static final int REQUEST_CAPTURE_IMAGE = 2050;
	private Button mSubmitButton;
	private ImageViewAdapter mAdapter;
	private GridViewInScroll mGridView;
	private EditText mMerchantaddressEditText;
	private EditText mMerchantUserNameEditText;
	private EditText mMerchantPasswordsEditText;
	private EditText mMerchantPasswordEditText;
	private EditText mMerchantMobileEditText;
	private EditText mMerchantVerifyCodeEditText;
	private Button mMerchantVerifyCodeButton;
	private EditText mMerchantNameEditText;
	private EditText mMerchantInfoEditText;
	private CurrentLocation location ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("商家用户注册",getResources().getColor(android.R.color.white),15);
		setContentView(R.layout.registmerchant);
		mSubmitButton=(Button) findViewById(R.id.regist_submit);
		mSubmitButton.setOnClickListener(this);
		mGridView=(GridViewInScroll) findViewById(R.id.scrollview);
		// The placeholder is added before any photo, and later photos are inserted in front of it,
		// so it stays the last cell.
		Drawable d = getResources().getDrawable(R.drawable.image_add);
		drawables.add(d);
		mAdapter=new ImageViewAdapter(this,drawables);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last cell is the placeholder. A size above 8 means eight photos plus the
				// placeholder: with 7 photos the size is 8 and picking is allowed, while with 8
				// photos the size is 9 and picking is refused.
				if(position==drawables.size()-1){
					if(drawables.size()>8){
						EToast.Show("最多添加8张，可单击图片删除已添加的照片");
						return;
					}
					setAvatar();
				}else{
					// Any other cell is a photo, and removing the same index from both lists keeps
					// them aligned.
					imagesPath.remove(position);
					drawables.remove(position);
				}
				mAdapter.notifyDataSetChanged();
			}
			
		});
		mMerchantaddressEditText=(EditText) findViewById(R.id.regist_merchantaddress);
		mMerchantUserNameEditText=(EditText) findViewById(R.id.regist_username);
		mMerchantPasswordEditText=(EditText) findViewById(R.id.regist_newpassword);
		mMerchantPasswordsEditText=(EditText) findViewById(R.id.regist_newpasswords);
		mMerchantMobileEditText=(EditText) findViewById(R.id.regist_phoneno);
		mMerchantVerifyCodeEditText=(EditText) findViewById(R.id.regist_verifycode);
		mMerchantNameEditText=(EditText) findViewById(R.id.regist_merchantname);
		mMerchantInfoEditText=(EditText) findViewById(R.id.regist_merchantinfo);
		mMerchantVerifyCodeButton=(Button) findViewById(R.id.regist_verifycode_button);
		mMerchantVerifyCodeButton.setOnClickListener(this);
		// The address field opens the map screen instead of relying on typing; the chosen location
		// comes back under request code 2305.
		mMerchantaddressEditText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the form buttons and the two dialog buttons wired up in setAvatar.
		switch (v.getId()) {
		case R.id.avatar_choose:
			this.choosePicture();
			break;
		case R.id.avatar_capture:
			this.capturePicture();
			break;
		case R.id.regist_verifycode_button:
			this.getSMSValidate();
			break;
		case R.id.regist_merchantaddress:
			Intent mIntent = new Intent(RegistMerchantActivity.this, MapsActivity.class);
			startActivityForResult(mIntent, 2305);
			break;
		case R.id.regist_submit:
			this.submit();
			break;

		default:
			break;
		}
	}

	private void getSMSValidate() {
		// The only check is that the trimmed number is non-empty.
		if(mMerchantMobileEditText.getText().toString().trim().length()<=0){
			EToast.Show("请填写手机号获取验证码");
		}else{
			getSMSValidate(mMerchantMobileEditText.getText().toString().trim(),mMerchantMobileEditText.getText().toString().trim());
		}
	}
	
	/**
	 * data is TrippleDes-encrypted and URL-encoded. If encryption throws, the exception is printed
	 * and the request is still sent without the data parameter. The reply is parsed as
	 * SMSValidateResult and its message is shown, or nothing is shown if parsing yields null.
	 */
	private void getSMSValidate(String data, String mobile){
		ERequestListener<String> listener=new ERequestListener<String>(null){

			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				SMSValidateResult r = g.fromJson(response, SMSValidateResult.class);
				if(r!=null){
					EToast.Show(r.getMsg());
				}
			}
		};
		HashMap<String, String> params=new HashMap<String, String>();
		try {
			params.put("data", URLEncoder.encode(new TrippleDes().encrypt(data)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("urlencode", "1");
		params.put("mobile",mobile);
		new ERequest(listener).doPost("http://203.0.113.10/user1/getSMSValidate",params,false);
	}

	private void submit() {
		String username=mMerchantUserNameEditText.getText().toString().trim();
		String password=mMerchantPasswordEditText.getText().toString().trim();
		String passwords=mMerchantPasswordsEditText.getText().toString().trim();
		String mobile=mMerchantMobileEditText.getText().toString().trim();
		String validate=mMerchantVerifyCodeEditText.getText().toString().trim();
		String merchantname=mMerchantNameEditText.getText().toString().trim();
		String merchantinfo=mMerchantInfoEditText.getText().toString().trim();
		String merchantaddress=mMerchantaddressEditText.getText().toString().trim();
		// Checks run in order and the first failure shows its toast and stops. The two passwords
		// are compared only once every field is non-empty, and a location must have been chosen on
		// the map.
		if(username.length()<=0){
			EToast.Show("请填写用户名");
		}else if(password.length()<=0){
			EToast.Show("请填写密码");
		}else if(passwords.length()<=0){
			EToast.Show("请填写密码");
		}else if(mobile.length()<=0){
			EToast.Show("请填写手机号");
		}else if(validate.length()<=0){
			EToast.Show("请填写验证码");
		}else if(merchantname.length()<=0){
			EToast.Show("请填写店铺名称");
		}else if(merchantinfo.length()<=0){
			EToast.Show("请填写店铺简介");
		}else if(merchantaddress.length()<=0){
			EToast.Show("请填写店铺地址");
		}else if(!passwords.equals(password)){
			EToast.Show("两次密码不一致，请重新输入");
		}else if(location==null){
			EToast.Show("请在地图上选择店铺地址");
		}else{
			HashMap<String, File> images=new HashMap<String, File>();
			// Keys run img0 to img(n-1) in grid order; with no photos the map is empty and the
			// submission still goes ahead.
			for(int i=0;i<imagesPath.size();i++){
				images.put("img"+i, imagesPath.get(i));
			}
			// The map location supplies the city and both coordinate pairs, with the doubles
			// turned into strings by concatenation.
			submit(username, password, mobile, validate, merchantname, merchantinfo, merchantaddress, location.getCity(), location.getLat()+"", location.getLng()+"", location.getLat()+"", location.getLng()+"", images);
		}
	}
	
	private void submit(String username, String password, String mobile,
			String validate, String shop_name, String shop_info,
			String shop_address, String shop_city, String shop_lat,
			String shop_lng, String reg_lat, String reg_lng, HashMap<String, File> images){
		// The registration reply is parsed with the same result type as the SMS request, and only
		// its message is shown; nothing else happens on success.
		ERequestListener<String> listener=new ERequestListener<String>(null){

			@Override
			public void onSuccess(String response) {
				Gson g = new Gson();
				SMSValidateResult r = g.fromJson(response, SMSValidateResult.class);
				if(r!=null){
					EToast.Show(r.getMsg());
				}
			}
		};
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("validate", validate);
		params.put("shop_name", shop_name);
		params.put("shop_info", shop_info);
		params.put("shop_address", shop_address);
		params.put("shop_city",shop_city);
		params.put("shop_lat", shop_lat);
		params.put("shop_lng", shop_lng);
		params.put("reg_lat", reg_lat);
		params.put("reg_lng", reg_lng);
		params.put("type", "2");
		// picnum is the number of entries in images, matching the count of img keys.
		params.put("picnum", images.size()+"");
		ERequest req=new ERequest(listener);
		req.doPost("http://203.0.113.10/shop/regShopAction",params,images,false);
	}
	
	/**
	 * Builds a cancellable dialog pinned to the bottom of the screen at full display width. It is
	 * kept in avatarDialog so that onActivityResult can dismiss it, and its two buttons route to
	 * onClick.
	 */
	private void setAvatar() {
		Display display = this.getWindowManager().getDefaultDisplay();
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialog_View = (LinearLayout) inflater.inflate(R.layout.dialog_setavatar, null);
		dialog_View.setMinimumWidth(display.getWidth());
		avatarDialog = new AlertDialog.Builder(this).create();
		avatarDialog.setCancelable(true);
		avatarDialog.setCanceledOnTouchOutside(true);
		Window window = avatarDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		avatarDialog.show();
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		window.setContentView(dialog_View);
		Button avatarChoose = (Button) dialog_View.findViewById(R.id.avatar_choose);
		Button avatarCapture = (Button) dialog_View.findViewById(R.id.avatar_capture);
		avatarCapture.setOnClickListener(this);
		avatarChoose.setOnClickListener(this);
	}

	private void choosePicture() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CHOOSE);
	}

	public void capturePicture() {
		Intent intent = new Intent();
		// No output Uri is passed, so the camera returns only a small bitmap in the "data" extra,
		// which capture reads.
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file;
		Drawable d;
		// Only RESULT_OK results are handled; a cancelled pick skips straight to dismissing the
		// dialog.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_CHOOSE:
				Uri uri = data.getData();
				// Images that don't resolve to a local path are refused. The break leaves only the
				// inner switch, so the dialog is still dismissed.
				if (this.getRealFilePath(uri) == null) {
					EToast.Show("添加图片失败，请重试");
					break;
				}
				d = new BitmapDrawable(EBitmapUtil.GetBitmap(new File(this.getRealFilePath(uri))));
				// Inserting at size-1 keeps the placeholder last, and appending the file at the
				// end keeps it aligned with its thumbnail.
				drawables.add(drawables.size() - 1, d);
				imagesPath.add(imagesPath.size(), new File(this.getRealFilePath(uri)));
				mAdapter.notifyDataSetChanged();
				break;

			case REQUEST_CAPTURE_IMAGE:
				file = capture(data);
				if (file == null) {
					EToast.Show("添加图片失败，请重试");
					return;
				}
				d = new BitmapDrawable(EBitmapUtil.GetBitmap(file));
				drawables.add(drawables.size() - 1, d);
				imagesPath.add(imagesPath.size(), file);
				mAdapter.notifyDataSetChanged();
				break;
				
			case 2305:
				// The map screen returns a serialized CurrentLocation under the "location" extra.
				// On null the address field keeps its old text; otherwise it shows the place name.
				location = (CurrentLocation) data.getSerializableExtra("location");
				if (location == null) {
					EToast.Show("定位失败，请重试");
					return;
				}
				mMerchantaddressEditText.setText(location.getName());
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		// Dismisses the picker dialog after a result, if it is still showing.
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}
	}

	/**
	 * Needs external storage, otherwise shows a toast and returns null. It writes the camera
	 * bitmap as a full-quality JPEG into the cache directory under a timestamped name. Any
	 * exception, such as missing extras, makes it return null, and the finally block flushes and
	 * closes the stream on every path that opened it.
	 */
	private File capture(Intent data){
		FileOutputStream outputStream = null;
		File file = null;
		try {
			if (!EFileUtil.isExternalStorageAvailable()) {
				EToast.Show("SD卡不可用");
				return null;
			}

			/**
			 * 构造文件名
			 */
			String name = "";
			name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Toast.makeText(this, name, Toast.LENGTH_LONG).show();
			Bitmap photo = (Bitmap) data.getExtras().get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
			file = new File(EFileUtil.getCacheDirectory(), name);
			outputStream = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); // 保存图片
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * A missing scheme or the file scheme gives the Uri path directly. The content scheme gives
	 * the DATA column of the first row of a resolver query. Any other scheme, an empty or null
	 * cursor, or a missing column returns null. onActivityResult calls this up to three times per
	 * chosen image, and each content Uri is queried again every time.
	 */
	public String getRealFilePath(Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = this.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
}
