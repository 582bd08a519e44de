/*
 * Second registration step: it receives the RegistNormalReq passed in the "reqBean" intent extra
 * and fills in birth date, gender and avatar file, then hands the same bean to the next screen.
 * Birth defaults to today and gender to the unset marker "-1". Both change through picker and
 * radio listeners. The avatar comes from a gallery or camera activity started for result, and
 * onActivityResult turns the result into a File stored as img0. The title-bar "next" action
 * proceeds only when img0 is set and gender is not "-1", and only after the user confirms a
 * dialog.
 */
package com.zallavan.teast.client.ui.login;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.RegistNormalReq;
import com.zallavan.teast.client.util.BitmapConfig;
import com.zallavan.teast.client.util.UriUtils;
import com.zallavan.util.EFileUtil;
import com.zallavan.util.EToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class RegistNormalActivity2 extends TitleBarBaseActivity implements
		View.OnClickListener {
	
	private RadioGroup mUserGenderGadioGroup;
	private DatePicker mUserBirthDatePicker;
	/**
	 * The only state carried forward. Every listener writes into this bean, and the confirm dialog
	 * passes it on unchanged.
	 */
	private RegistNormalReq reqBean;
	private ImageView avatar;
	/**
	 * Kept in a field so onActivityResult can dismiss the chooser once the picker or camera
	 * returns.
	 */
	private AlertDialog avatarDialog;
	private AlertDialog.Builder genderDialog;
	
	
	/**
	 * The two request codes let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int REQUEST_CHOOSE = 2049;

	private static final int REQUEST_CAPTURE_IMAGE = 2050;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("普通用户注册", getResources().getColor(android.R.color.white), 15);
		setContentView(R.layout.registnormal2);
		reqBean = (RegistNormalReq) getIntent().getSerializableExtra("reqBean");
		// With no bean in the intent, this whole block is skipped: no next button and no listeners
		// are set up.
		if(reqBean != null)
		{
			TextView text = new TextView(this);
			// onClick matches this id to run the next-step validation, so the two values must stay
			// equal.
			text.setId(0x09000001);
			text.setText("下一步");
			text.setTextColor(Color.WHITE);
			titleBar.setRightView(text);
			text.setOnClickListener(this);

			avatar = (ImageView) findViewById(R.id.user_avatar);
			mUserBirthDatePicker = (DatePicker) findViewById(R.id.user_birth);
			mUserGenderGadioGroup = (RadioGroup) findViewById(R.id.user_gender);
			avatar.setOnClickListener(this);
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month =calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is 0-based, hence the +1, and there is no zero padding; month index 0
			// and day 7 in year Y give "Y-1-7".
			reqBean.setBirth(new StringBuilder(year + "").append("-").append((month + 1)).append("-").append(day).toString());
			// "-1" means no gender chosen, and onClick refuses to go on while it stays.
			reqBean.setGender("-1");
			// Starting the picker at today keeps its display in step with the default birth stored
			// just above. The listener rewrites birth in the same format on every change.
			mUserBirthDatePicker.init(year, month, day,new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					reqBean.setBirth(new StringBuilder(year + "").append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
				}
			});
			
			mUserGenderGadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Male maps to "1" and female to "2". Any other id, including -1 when the
					// selection is cleared, resets to the unset marker.
					switch(checkedId)
					{
					case	R.id.gender_male:
						reqBean.setGender("1");
						break;
					case	R.id.gender_famale:
						reqBean.setGender("2");
						break;
					default:
						reqBean.setGender("-1");
						break;
					}
				}
			});
		}
	
	}

	@Override
	public void onClick(View v) {
		// This one listener serves the title-bar text, the avatar image and the two dialog
		// buttons, which setAvatar wires to this same object.
		switch (v.getId()) {
		case 0x09000001:
			// Avatar is checked before gender, so only the first missing item is reported.
			if(reqBean.getImg0()==null)
				EToast.Show("请上传头像");
			else if(reqBean.getGender().equals("-1"))
				EToast.Show("请选择性别");
			else 
			{	
				genderDialog = new AlertDialog.Builder(this);
				// Gender can only be "1" or "2" here, so anything other than "1" is shown as
				// female.
				genderDialog.setMessage("您选择的是"+(reqBean.getGender().equals("1")?"男":"女")+"，注册后不能修改");
				genderDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					   Intent i = UriUtils.getRegistNormalIntent3();
					   // The bean goes out under the same "reqBean" key that RegistNormalActivity3
					   // reads.
					   i.putExtra("reqBean", RegistNormalActivity2.this.reqBean);
					   startActivity(i);
					}
				});
				genderDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
					}
				});
				genderDialog.show();
			}
			break;
		case R.id.user_avatar:
			setAvatar();
			break;
		case R.id.avatar_choose:
			choosePicture();
			break;
		case R.id.avatar_capture:
			capturePicture();
			break;
		}
	}

	private void setAvatar() {
		Display display = this.getWindowManager().getDefaultDisplay();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_setavatar, null);

		// Stretches the chooser to the full display width, so together with bottom gravity it sits
		// as a sheet at the screen's foot.
		layout.setMinimumWidth(display.getWidth()); 
		avatarDialog = new AlertDialog.Builder(this).create();
		avatarDialog.setCancelable(true);
		avatarDialog.setCanceledOnTouchOutside(true);
		Window wind = avatarDialog.getWindow();
		wind.setGravity(Gravity.BOTTOM);
		wind.setWindowAnimations(R.style.dialog_animation);
		avatarDialog.show();
		// The content view is set on the window after show(). The buttons are then looked up in
		// the inflated layout, not through the dialog.
		wind.setContentView(layout);
		
		Button avatar_choose = (Button) layout.findViewById(R.id.avatar_choose);
		Button avatar_capture = (Button) layout.findViewById(R.id.avatar_capture);
		avatar_capture.setOnClickListener(this);
		avatar_choose.setOnClickListener(this);
	}

	// 打开相册
	//启动一个文件获取器调程序去获取文件
	private void choosePicture() {
		Intent intent = new Intent();
		// Any app able to return an image may answer, so the returned Uri can use a content scheme
		// or a file scheme, and getRealFilePath handles both.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CHOOSE);
	}

	// 打开照相机
	public void capturePicture() {
		Intent intent = new Intent();
		// No output Uri is given, so the camera returns only a small bitmap in the "data" extra,
		// which capture() saves.
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled picker, skip straight to dismissing the chooser.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// 从相册获取
			case REQUEST_CHOOSE:
				Uri uri = data.getData();
				// A null path, for example from a provider without a _data column, leaves img0 as
				// it was.
				if (getRealFilePath(uri) == null) {
					EToast.Show("添加头像失败，请重试");
					break;
				}
				reqBean.setImg0(new File(getRealFilePath(uri)));
				// The preview is decoded from the same file path that was just stored as img0.
				avatar.setImageBitmap(new BitmapConfig().decodeReturn(new File(getRealFilePath(uri)).getAbsolutePath()));
				break;
			// 照相获取
			case REQUEST_CAPTURE_IMAGE:
				// capture() returns null both when storage is unavailable and on any exception.
				File file = capture(data);
				if (file == null) {
					EToast.Show("添加头像失败，请重试");
					return;
				}
				reqBean.setImg0(file);
				avatar.setImageBitmap(new BitmapConfig().decodeReturn(file.getAbsolutePath()));
				break;
			}
			break;
		}
		// Closes the bottom chooser once the result has been handled.
		if (avatarDialog != null && avatarDialog.isShowing())
			avatarDialog.dismiss();
	}

	private File capture(Intent data) {
		File file = null;
		FileOutputStream fos = null;
		try {
			if (!EFileUtil.isExternalStorageAvailable()) {
				EToast.Show("SD卡不可用");
				return null;
			}
			// The name comes from the current time, with "hh" as the 12-hour field. Two captures
			// within the same second, or twelve hours apart, get the same name and overwrite each
			// other.
			String filename = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			Toast.makeText(this, filename, Toast.LENGTH_LONG).show();
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			file = new File(EFileUtil.getCacheDirectory(), filename);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// The finally block runs before this return completes, so the stream is flushed and
			// closed before the caller reads the file.
			return file;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Android的ContentProvider的实质上是一个数据库,查询相册中的图片时，
	 * 会在_data字段保存图片的文件路径
	 */
	public String getRealFilePath(Uri resourceUri) {
		// A Uri with no scheme or a file scheme yields its path part. A content Uri yields the
		// _data column of the first row. Any other scheme, a null Uri or an empty cursor gives
		// null.
		String realFilePath = null;
		if (resourceUri != null) {
			String scheme = resourceUri.getScheme();
			if (scheme == null) {
				realFilePath = resourceUri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				realFilePath = resourceUri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				 Cursor cursor= getContentResolver().query(resourceUri,
	                		new String[] { MediaStore.Images.ImageColumns.DATA },
	                		null, null, null); 
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index > -1) {
							realFilePath = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return realFilePath;
	}
	
}
