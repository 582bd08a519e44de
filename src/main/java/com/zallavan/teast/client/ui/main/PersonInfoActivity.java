/*
 * Shows the signed-in user's profile from TApplication.user and switches between a read-only view
 * and an edit mode through a title-bar item. On create it fires two asynchronous requests, one for
 * the full skill catalogue and one for the user's chosen skill ids, and merges them into the
 * checked flags shown by the SkillAdapter grid. The userSkill list is shared: the grid's toggle
 * listener adds and removes ids, capped at three, and modifyInfo sends them with the other fields
 * and an optional avatar file. The avatar flow goes from a bottom dialog to a gallery pick or
 * camera capture, then a crop activity, and the cropped bitmap is written to avatar.jpg on
 * external storage for the next save. A separate dialog encrypts the old and new passwords and
 * posts them.
 */
package com.zallavan.teast.client.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.ModifyInfoResult;
import com.zallavan.teast.client.ui.bean.Skill;
import com.zallavan.teast.client.util.BitmapConfig;
import com.zallavan.teast.client.util.BitmapUtils;
import com.zallavan.teast.client.util.TrippleDes;
import com.zallavan.util.EFileUtil;
import com.zallavan.util.EToast;
import com.zallavan.widget.ENetWorkImageView;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 修改用户界面
 * 
 */
@SuppressLint("NewApi")
public class PersonInfoActivity extends TitleBarBaseActivity implements
		OnClickListener {
	private EditText mUserNick;
	private EditText mUserGender;
	private EditText mUserBirth;
	private EditText mUserPrice;
	private EditText mUserInfo;
	private ENetWorkImageView avatar;

	private AlertDialog avatarDialog;
	private Button mModifyPasswordButton;

	private RadioGroup mUserGenderGadioGroup;
	private Button mModifySkillButton;

	private TextView editTextTitleBar;
	/**
	 * True while the title-bar item reads as the finish action; only enterEditState and
	 * outEditState change it, and the title-bar click picks between them by it.
	 */
	private boolean editState = false;
	private GridView mGridView;
	private SkillAdapter adapter;
	/**
	 * Null until the radio group changes, then "1", "2" or "-1"; modifyInfo falls back to the
	 * stored gender while it is null or empty.
	 */
	private String genderString;
	/**
	 * 用户的技能
	 */
	private List<String> userSkill = new ArrayList<String>();
	/**
	 * The same instance is handed to SkillAdapter, so loadSkills clears and refills it instead of
	 * replacing it, otherwise the adapter would keep showing the old list.
	 */
	private ArrayList<Skill> personSkills = new ArrayList<Skill>();
	/**
	 * The camera writes its full image here, and saveBitmapFile writes the cropped avatar to the
	 * same name, so modifyInfo uploads whichever image was written last.
	 */
	private File avatarFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar.setTitle("修改资料", getResources().getColor(
				android.R.color.white), 15);

		editTextTitleBar = new TextView(this);
		editTextTitleBar.setText("编辑");
		editTextTitleBar.setGravity(Gravity.CENTER_VERTICAL);
		editTextTitleBar.setTextColor(getResources().getColor(
				android.R.color.white));

		// One item toggles the mode; a second click while editing only leaves edit mode and does
		// not save.
		titleBar.addRightViewItem(editTextTitleBar, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editState) {
					outEditState();
				} else {
					enterEditState();
				}
			}
		});

		setContentView(R.layout.person_info);

		mUserNick = (EditText) findViewById(R.id.user_nickname);
		// In view mode gender is shown as plain text that can't take focus; edit mode hides it and
		// shows the radio group instead.
		mUserGender = (EditText) findViewById(R.id.user_genderet);
		mUserGender.setFocusableInTouchMode(false);
		mUserGender.setFocusable(false);
		mUserGender.setVisibility(View.VISIBLE);

		mUserGenderGadioGroup = (RadioGroup) findViewById(R.id.user_gender);
		mUserGenderGadioGroup.setVisibility(View.GONE);
		mUserGenderGadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.gender_male:
							genderString = "1";
							break;
						case R.id.gender_famale:
							genderString = "2";
							break;
						default:
							genderString = "-1";
							break;
						}
					}
				});

		mUserBirth = (EditText) findViewById(R.id.user_birth);
		mUserBirth.setOnClickListener(this);
		// Disabled until edit mode, so a tap opens the date dialog only while editing.
		mUserBirth.setEnabled(false);

		mUserPrice = (EditText) findViewById(R.id.user_price);
		mUserInfo = (EditText) findViewById(R.id.user_info);

		mUserNick.setText(TApplication.user.getNick());

		mUserBirth.setText(TApplication.user.getBirth());
		// The price is shown with a unit suffix; enterEditState resets it to the raw value and
		// modifyInfo strips the suffix before sending.
		mUserPrice.setText(TApplication.user.getPrice() + "朵/时");
		// Gender "1" gets the first label and any other non-null value gets the second; a null
		// gender leaves the layout's text.
		if (TApplication.user.getGender() != null) {
			if (TApplication.user.getGender().equals("1")) {
				mUserGender.setText("男");
			} else {
				mUserGender.setText("女");
			}
		}
		mUserInfo.setText(TApplication.user.getInfo());
		avatar = (ENetWorkImageView) findViewById(R.id.user_avatar);
		avatar.setImageUrl(TApplication.user.getAvatar(), R.drawable.ic_launcher,
				R.drawable.ic_launcher);

		mModifyPasswordButton = (Button) findViewById(R.id.modify_password);
		mModifyPasswordButton.setOnClickListener(this);

		avatar.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.skillGridview);

		// Both requests are asynchronous and their callbacks call adapter.notifyDataSetChanged, so
		// they rely on arriving after the adapter is set below. Either may finish first: each one
		// marks checked flags from whatever the other has already filled in.
		loadUserSkill();

		loadSkills();

		// The adapter gets personSkills, which is still empty here and is filled by the loadSkills
		// callback.
		adapter = new SkillAdapter(this, personSkills);

		mGridView.setAdapter(adapter);

		mModifySkillButton = (Button) findViewById(R.id.modify_skill);
		mModifySkillButton.setOnClickListener(this);

		// This is the same path saveBitmapFile writes to, which ties capture, crop result and
		// upload together.
		avatarFile = new File(Environment.getExternalStorageDirectory(),
				"avatar.jpg");
	}

	/**
	 * 加载已选择的技能
	 */
	private void loadUserSkill() {
		// The response is a JSON array of skill id strings. A HashSet drops duplicates (and
		// order), so ["3","3","5"] becomes two ids, then every skill already in the grid is
		// checked or unchecked by membership.
		ERequestListener<String> listener = new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					String[] tmpSkills = g.fromJson(response, String[].class);
					if (tmpSkills != null) {
						Set<String> sets = new HashSet<String>(
								Arrays.asList(tmpSkills));
						userSkill = new ArrayList<String>(sets);
					} else {
						userSkill = new ArrayList<String>();
					}
					for (Skill skill : personSkills)
						skill.setChecked(userSkill.contains(skill.getId()));
					adapter.notifyDataSetChanged();
				} else {
					// A null response leaves userSkill and the grid as they were.
					EToast.Show("网络异常，请重试");
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", TApplication.user.getId());
		String url = "http://203.0.113.10/skill/getSkill";
		req.doGet(url, params, false);
	}

	/**
	 * 初始化技能
	 */
	private void loadSkills() {
		// Parses the catalogue, puts a synthetic entry with id "-1" at the front and publishes
		// that full list on TApplication.skills. The grid gets every entry after the first, so
		// four skills from the server give five in TApplication.skills and four buttons.
		ERequestListener<String> listener = new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					Skill[] tmpSkills = g.fromJson(response, Skill[].class);
					List<Skill> skills = new ArrayList<Skill>(
							Arrays.asList(tmpSkills));

					Skill all = new Skill();
					all.setId(-1 + "");
					all.setName("全部");
					skills.add(0, all);

					TApplication.skills = skills;
					// Marks the skills whose id is in userSkill, for the case where the user's ids
					// arrived first. These Skill objects are the same ones now held in
					// TApplication.skills, so their checked flags are shared with it.
					if (userSkill.size() > 0) {
						for (int i = 0; i < userSkill.size(); i++) {
							for (Skill skill : skills) {
								if (skill.getId().equals(userSkill.get(i))) {
									skill.setChecked(true);
								}
							}
						}
					}

					// subList is a view over skills; addAll below copies the references into
					// personSkills.
					List<Skill> tmpSkill = skills.subList(1, skills.size());

					personSkills.clear();
					personSkills.addAll(tmpSkill);
					adapter.notifyDataSetChanged();
				} else {
					EToast.Show("网络异常，请重试");
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://203.0.113.10/skill/getAllSkill";
		req.doGet(url, params, false);
	}

	@Override
	public void onClick(View v) {
		// The activity listens for the avatar, birth field, password button and skill button, and
		// also for the two buttons in the avatar dialog, so one switch on the view id routes them
		// all.
		switch (v.getId()) {
		case R.id.user_avatar:
			setAvatar();
			break;
		case R.id.user_birth:
			setDatePicker();
			break;
		case R.id.avatar_choose:
			choosePicture();
			break;
		case R.id.avatar_capture:
			capturePicture();
			break;
		case R.id.modify_skill:
			// true makes modifyInfo include the selected skill ids along with the other profile
			// fields.
			modifyInfo(true);
			break;
		case R.id.modify_password:
			setPass();
			break;
		default:
			break;
		}
	}

	private void setDatePicker() {
		// Kept so the cancel button can restore the text, because the picker writes every change
		// into the field at once.
		final String birth = mUserBirth.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.create().dismiss();
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.datepicker, null);
		builder.setTitle("修改出生日期");
		builder.setView(textEntryView);
		// Nothing to do on confirm: the field already holds the last picked date.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mUserBirth.setText(birth);
			}
		});
		DatePicker mUserBirthDatePicker = (DatePicker) textEntryView
				.findViewById(R.id.user_birth);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker starts at today's date, not at the stored birth date.
		mUserBirthDatePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based, hence +1; no zero-padding, so the fifth
						// of March 2000 is written as "2000-3-5".
						mUserBirth.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
					}
				});
		builder.create().show();
	}

	private void setPass() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.oldpass_input, null);
		builder.setTitle("修改密码");
		builder.setView(textEntryView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText oldpass = (EditText) textEntryView
						.findViewById(R.id.oldpass);
				EditText newpass = (EditText) textEntryView
						.findViewById(R.id.newpass);
				EditText newpasss = (EditText) textEntryView
						.findViewById(R.id.newpasss);
				String old = oldpass.getText().toString().trim();
				String newpwd = newpass.getText().toString().trim();
				String newpwds = newpasss.getText().toString().trim();
				// The checks run in this order and show only the first failing message; a standard
				// AlertDialog button closes the dialog either way.
				if (old.length() <= 0) {
					EToast.Show("请输入旧密码");
				} else if (newpwd.length() <= 0) {
					EToast.Show("请输入新密码");
				} else if (!newpwd.equals(newpwds)) {
					EToast.Show("两次输入新密码不一致");
				} else {
					try {
						TrippleDes td = new TrippleDes();
						// Old and new passwords are joined by a comma and encrypted as one string;
						// if encryption throws, the stack trace is printed and no request is sent.
						setPassword(
								TApplication.user.getId(),
								td.encrypt(old + "," + newpwd));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	private void setPassword(String uid, String data) {
		ERequestListener<String> listener = new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					ModifyInfoResult r = g.fromJson(response,
							ModifyInfoResult.class);
					// Status "0" means success; any other status shows the server's message. A
					// parse failure or a null status lands in the catch and shows the generic
					// error.
					if (r.getStatus().equals("0")) {
						EToast.Show("修改成功");
					} else {
						EToast.Show(r.getMsg());
					}
				} catch (Exception e) {
					EToast.Show("服务器异常，请重试");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("data", data);
		ERequest req = new ERequest(listener);
		String url = "http://203.0.113.10/user1/changePwd";
		req.doPost(url, params, false);
	}

	private void enterEditState() {
		mUserGender.setVisibility(View.GONE);
		mUserGenderGadioGroup.setVisibility(View.VISIBLE);
		// The raw price without the unit suffix goes into the field, so the user edits only the
		// number.
		mUserPrice.setText(TApplication.user.getPrice());
		mUserNick.setFocusable(true);
		mUserNick.setFocusableInTouchMode(true);
		mUserBirth.setEnabled(true);
		mUserPrice.setFocusable(true);
		mUserPrice.setFocusableInTouchMode(true);
		mUserInfo.setFocusable(true);
		mUserInfo.setFocusableInTouchMode(true);
		mUserNick.setBackgroundResource(R.drawable.input);
		mUserBirth.setBackgroundResource(R.drawable.input);
		mUserPrice.setBackgroundResource(R.drawable.input);
		mUserInfo.setBackgroundResource(R.drawable.input);
		editState = true;
		editTextTitleBar.setText("完成");
	}

	private void outEditState() {
		mUserGender.setVisibility(View.VISIBLE);
		mUserGenderGadioGroup.setVisibility(View.GONE);
		// Price is reset from the stored user, so an unsaved price edit is dropped from the
		// display, while nick, birth and info keep whatever was typed.
		mUserPrice.setText(TApplication.user.getPrice() + "朵/时");
		mUserNick.setFocusable(false);
		mUserNick.setFocusableInTouchMode(false);
		mUserBirth.setEnabled(false);
		mUserPrice.setFocusable(false);
		mUserPrice.setFocusableInTouchMode(false);
		mUserInfo.setFocusable(false);
		mUserInfo.setFocusableInTouchMode(false);
		mUserNick.setBackgroundResource(android.R.color.transparent);
		mUserBirth.setBackgroundResource(android.R.color.transparent);
		mUserPrice.setBackgroundResource(android.R.color.transparent);
		mUserInfo.setBackgroundResource(android.R.color.transparent);
		editState = false;
		editTextTitleBar.setText("编辑");
	}

	private void modifyInfo(boolean flag) {
		ERequestListener<String> listener = new ERequestListener<String>(this) {
			@Override
			public void onSuccess(String response) {
				try {
					Gson g = new Gson();
					ModifyInfoResult r = g.fromJson(response,
							ModifyInfoResult.class);
					// On success the server's copy of the user replaces the fields of the shared
					// TApplication.user (avatar from its large avatar field), the price and gender
					// labels are redrawn from it, and edit mode ends.
					if (r.getStatus().equals("0")) {
						TApplication.user.setAvatar(r.getUser().getBigAvatar());
						TApplication.user.setBirth(r.getUser().getBirth());
						TApplication.user.setInfo(r.getUser().getInfo());
						TApplication.user.setNick(r.getUser().getNick());
						TApplication.user.setPrice(r.getUser().getPrice());
						TApplication.user.setGender(r.getUser().getGender());
						mUserPrice.setText(r.getUser().getPrice() + "朵/时");

						if ("1".equals(TApplication.user.getGender())) {
							mUserGender.setText("男");
						} else {
							mUserGender.setText("女");
						}
						EToast.Show("修改成功");
						outEditState();
					} else {
						EToast.Show(r.getMsg());
					}
				} catch (Exception e) {
					EToast.Show("服务器异常，请重试");
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", TApplication.user.getId());
		params.put("nick", mUserNick.getText().toString());
		params.put("gender", genderString);
		// Falls back to the stored gender when the radio group was never touched.
		if (genderString == null || genderString.length() <= 0) {
			params.put("gender", TApplication.user.getGender());
		}

		params.put("birth", mUserBirth.getText().toString());
		// In edit mode the text has no suffix and in view mode it has one; stripping it and
		// trimming gives the bare number either way.
		params.put("price", mUserPrice.getText().toString()
				.replace("朵/时", "").trim());
		params.put("info", mUserInfo.getText().toString());

		// Ids are comma-joined and the trailing comma dropped, so ["3","5"] sends "3,5". An empty
		// selection sends no skill parameter at all.
		if (flag && userSkill != null && userSkill.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String string : userSkill) {
				sb.append(string + ",");
			}
			params.put("skill", sb.substring(0, sb.length() - 1));
		}

		// The stored password and user id are encrypted into "data"; if encryption fails the stack
		// trace is printed and the request goes out without that parameter.
		String data = "pwd=" + TApplication.user.getPassword() + "," + "uid="
				+ TApplication.user.getId();
		try {
			TrippleDes des = new TrippleDes();
			String rData = des.encrypt(data);
			params.put("data", rData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap<String, File> files = new HashMap<String, File>();

		try {
			// The avatar is attached whenever a file exists at the fixed path. It is decoded
			// through BitmapConfig and rewritten via BitmapUtils under the same name, and any
			// failure here stops the whole save with a toast.
			if (avatarFile != null && avatarFile.exists()) {
				File positiveFile = BitmapUtils.getFileFromBytes(
						new BitmapConfig().decodeBitmap(avatarFile
								.getAbsolutePath()), "avatar.jpg");
				files.put("newAvatar", positiveFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			EToast.Show("头像上传失败，请重试");
			return;
		}
		ERequest req = new ERequest(listener);
		String url = "http://203.0.113.10/user1/saveAction";
		req.doPost(url, params, files, false);
	}

	private void setAvatar() {
		Display display = getWindowManager().getDefaultDisplay();
		LinearLayout dialogView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_setavatar, null);
		// The minimum width is the full display width, so the dialog spans the screen along the
		// bottom edge.
		dialogView.setMinimumWidth(display.getWidth());
		avatarDialog = new AlertDialog.Builder(this).create();
		avatarDialog.setCancelable(true);
		avatarDialog.setCanceledOnTouchOutside(true);
		Window window = avatarDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		avatarDialog.show();
		// Set after show(), because an AlertDialog installs its own layout when first shown and
		// that would replace a view set earlier.
		window.setContentView(dialogView);
		Button avatarChoose = (Button) dialogView
				.findViewById(R.id.avatar_choose);
		Button avatarCapture = (Button) dialogView
				.findViewById(R.id.avatar_capture);
		// Both buttons route back to this activity's onClick, which starts the gallery or camera.
		avatarCapture.setOnClickListener(this);
		avatarChoose.setOnClickListener(this);
	}

	/**
	 * request and deal the result
	 */
	private static final int REQUEST_XIANGCE = 0x0801;
	/**
	 * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 0x0802;
	private static final int PHOTO_REQUEST_CUT = 0x0803;

	private void choosePicture() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_XIANGCE);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 调用照相机
	 */
	public void capturePicture() {
		Intent intent = new Intent();
		// The camera writes the full image to avatarFile, so its result is read from that file
		// rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
	}

	private void startPhotoZoom(Uri uri, int specPicHeight) {
		// Asks a crop activity for a 1:1 square of specPicHeight by specPicHeight pixels (150 by
		// 150 from both callers). return-data makes it return the cropped bitmap in the "data"
		// extra instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", specPicHeight);
		intent.putExtra("outputY", specPicHeight);
		intent.putExtra("return-data", true);
		System.out.println("22================");
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled results fall through to the dialog dismissal below.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// 获取到相册图片后
			case REQUEST_XIANGCE:
				if (data != null) {
					System.out.println("11================");
					startPhotoZoom(data.getData(), 150);
				} else
					System.out.println("================");
				break;
			case REQUEST_CAPTURE_IMAGE:
				// The camera result ignores the intent and crops the file it was told to write.
				startPhotoZoom(Uri.fromFile(avatarFile), 150);
				break;
			case PHOTO_REQUEST_CUT:
				// A crop result without data is ignored, and the avatar file is left as it was.
				if (data == null) {
					break;
				}
				setPicToView(data);
				break;
			}
			break;
		}
		// Runs after every result, so the avatar dialog closes once any pick, capture or crop
		// returns.
		if (avatarDialog != null && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}
	}

	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// The cropped bitmap is saved to disk for the next upload and shown at once; nothing
			// is sent until the user saves.
			Bitmap photo = bundle.getParcelable("data");

			saveBitmapFile(photo);
			avatar.setImageBitmap(photo);
		}
	}

	/**
	 * 保存bitmap文件
	 * 
	 * @param bitmap
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		// Without external storage nothing is written, so an earlier avatar.jpg, if any, is what
		// modifyInfo would still find.
		if (!EFileUtil.isExternalStorageAvailable()) {
			// show is no external card
			EToast.Show("SD卡不可用");
		} else {
			File file = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					"avatar.jpg");
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				// JPEG at quality 100, overwriting avatar.jpg.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A half-written file is deleted so that modifyInfo's exists() check won't upload
				// it.
				file.delete();
				EToast.Show("头像保存失败，请重试");
			}
		}
	}

	/**
	 * Resolves a Uri to a filesystem path. A missing or file scheme uses the Uri's path; a content
	 * Uri reads the DATA column of the first row; any other scheme, an empty cursor or a missing
	 * column gives null.
	 */
	public String getRealFilePath(Uri uri) {
		String data = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme == null) {
				data = uri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				data = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { ImageColumns.DATA }, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(ImageColumns.DATA);
						if (index > -1) {
							data = cursor.getString(index);
						}
					}
					// The cursor is closed whether or not a row was read.
					cursor.close();
				}
			}
		}
		return data;
	}

	/**
	 * Renders each Skill as a ToggleButton over the activity's personSkills list and writes toggle
	 * changes back into both the Skill flags and the outer userSkill list.
	 */
	public class SkillAdapter extends BaseAdapter {

		private Context mContext;
		private List<Skill> skills;

		public SkillAdapter(Context mContext, List<Skill> skills) {
			super();
			this.mContext = mContext;
			this.skills = skills;
		}

		@Override
		public int getCount() {
			return skills.size();
		}

		@Override
		public Object getItem(int position) {
			return skills.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh button is built on every call and convertView is never reused, so each bind
			// gets its own listener.
			final ToggleButton button = new ToggleButton(mContext);
			button.setText(skills.get(position).getName());
			// On and off texts are both the skill name, so the label stays the same whichever
			// state the button is in.
			button.setTextOn(skills.get(position).getName());
			button.setTextOff(skills.get(position).getName());
			button.setBackgroundResource(R.drawable.skill_toggle);
			// The checked state is set before the listener is attached, so rebinding a row does
			// not count as a user toggle.
			button.setChecked(skills.get(position).isChecked());
			button.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The model flag follows the button first; the limit check below may then undo
					// it.
					skills.get(position).setChecked(isChecked);
					if (isChecked) {
						// With three ids already chosen, checking a fourth calls
						// setChecked(false). That re-enters this listener with false, which clears
						// the model flag and tries to remove an id that isn't in the list.
						if (userSkill.size() >= 3) {
							button.setChecked(false); // 用户最多只能选3个
							EToast.Show("最多选三种职业");
						} else {
							// 未选过该岗位时才加入
							if (!userSkill.contains(skills.get(position).getId())) {
								userSkill.add(skills.get(position).getId());
							}
						}
					} else {
						// 取消选中时移除该岗位
						if (userSkill.contains(skills.get(position).getId())) {
							// The id is a String, so this is List.remove(Object), which removes by
							// value and not by index.
							userSkill.remove(skills.get(position).getId());
						}
					}
				}
			});
			return button;
		}
	}

}
