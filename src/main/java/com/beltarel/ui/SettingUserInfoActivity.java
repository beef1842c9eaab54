/*
 * Shows the logged-in user's profile as a list and lets the user change the avatar or open an edit
 * screen for one field. initView clones the user entity as a backup and builds the InfoItem rows.
 * UserInfoAdapter draws these rows after one extra leading shop row, so adapter position p reads
 * infoItems index p-1. Avatar changes flow through onActivityResult: a camera or gallery result
 * goes to the system crop action, and the cropped bitmap is written to photoFile and uploaded by
 * HeadImageUploader, which reports status codes to the handler. Returning from the edit screen
 * with request code 0 rebuilds the whole view.
 */
package com.beltarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.TUserEntity;
import com.beltarel.net.MultipartUploader;
import com.beltarel.utils.FileNameUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.ImageStorage;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SettingUserInfoActivity extends BaseActivity {
	private TUserEntity userEntity;
	private String userName, contact, userIdCode, userAds, phone, userMail, registerDay, isMember, memberLevel;
	private ListView listView;
	private List<InfoItem> infoItems;
	/**
	 * Row count from the last buildInfoItems call that found a user, and the adapter reports one
	 * more than this.
	 */
	private int itemCount;
	BaseAdapter adapter;
	private ImageLoader imageLoader;
	private String photoDirPath;
	private PrefsHelper prefs;
	/**
	 * Posted to the handler as a message code after a successful avatar upload.
	 */
	private final int REQUEST_PICK_ID = 65538;
	/**
	 * Request code given to the crop activity and matched as 65539 in onActivityResult, and also
	 * posted to the handler after a profile save.
	 */
	private final int REQUEST_CROP = 65539;
	private final int MSG_SAVE_OK = 65540;
	private final int MSG_SAVE_FAIL = 65541;
	/**
	 * Target of both the camera output and the saved crop, created in showAvatarPicker, which must
	 * run before either image source is started.
	 */
	private File photoFile = null;
	Bitmap photoBitmap = null;
	LoadingDialog loadingDialog = null;
	/**
	 * Clone taken in initData and put back into the application when a save is not confirmed by
	 * the server.
	 */
	private TUserEntity userBackup;
	SettingHeaderImageView headerImageView;

	private Handler handler = new UserInfoHandler(this);

	/**
	 * Reads the bitmap returned inside the result under the data extra, because the crop was
	 * requested with return-data. It saves the bitmap to photoFile and queues the upload, and
	 * without extras nothing happens.
	 */
	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (null != extras) {
			photoBitmap = extras.getParcelable("data");
			ImageStorage.saveBitmap(photoBitmap, photoFile);
			helper.execute(new HeadImageUploader());
		}
	}

	/**
	 * Requests a square crop: aspect 1:1 with outputX and outputY both set to outputSize, so the
	 * 300 passed from onActivityResult yields a 300x300 bitmap returned in the result intent.
	 */
	private void startCrop(Uri uri, int outputSize) {
		// create the crop intent
		Intent cropIntent = new Intent("com.android.camera.action.CROP");

		cropIntent.setDataAndType(uri, "image/*");

		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("outputX", outputSize);
		cropIntent.putExtra("outputY", outputSize);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent, REQUEST_CROP);
	}

	/**
	 * Preselects choice index 1 when the row already shows non-blank text and index 0 otherwise.
	 * ItemDialogClickListener receives the holder and the choices to handle the pick.
	 */
	void showSexDialog(ViewHolder holder) {
		int index = 0;
		final String[] sexItems = new String[] { "", "" };
		if (!holder.contentView.getText().toString().trim().equals("")) {
			index = 1;
		} else {
			index = 0;
		}

		
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingUserInfoActivity.this);
		builder.setTitle(FormatUtils.getStringRes(SettingUserInfoActivity.this, R.string.userinfo_sex)).setSingleChoiceItems(sexItems, index, new ItemDialogClickListener(SettingUserInfoActivity.this, holder, sexItems)).setNegativeButton("", null).show();
	}

	/**
	 * Sends the row title as personinfo_type and its current text as personinfo inside
	 * person_bundle. Request code 0 makes onActivityResult call initView on return.
	 */
	void openEditPage(String currentType, String value) {
		Intent intent = new Intent(this, SettingUserInfoEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("personinfo_type", currentType);
		bundle.putString("personinfo", value);
		intent.putExtra("person_bundle", bundle);
		startActivityForResult(intent, 0);
		super.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	/**
	 * Starts the image source for a new avatar: option 65537 opens the gallery picker with request
	 * code 65537, and any other value launches the camera with request code 65536.
	 */
	final void setupActionBar(int option) {
		try {
			if (option == 65537) {
				// call the gallery
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
				galleryIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(galleryIntent, 65537);
				
				} else {
				// call the camera
				Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Removes an existing file at photoFile so the camera writes its image into a
				// fresh file.
				if (photoFile.exists()) {
					photoFile.delete();
				}
				// The camera writes its full image to photoFile, which is why the 65536 result
				// crops that file and does not read the returned intent.
				cameraIntent.putExtra("output", Uri.fromFile(photoFile));
				startActivityForResult(cameraIntent,65536);
				}
		} catch (Exception e) {
			com.litesuits.a.a.a.c("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * The backup clone is taken before the rows are built, and the photo directory is separate for
	 * each user, keyed by the userId stored in the setting preferences.
	 */
	private void initData() {
		prefs = new PrefsHelper(getApplicationContext(), "setting");
		userBackup = (TUserEntity) app.getUserEntity().clone();
		infoItems = buildInfoItems();
		photoDirPath = MultipartUploader.getStoragePath() + "/" + "shophelper" + "/" + new PrefsHelper(getApplicationContext(), "setting").get("userId", String.class) + "/" + "photo";
	}
	
	/**
	 * Creates a newly named photoFile in the per-user directory before showing the source dialog,
	 * so whichever source is picked writes into it.
	 */
	final void showAvatarPicker()
	{
		MultipartUploader.ensureDirectory(photoDirPath);
		String photoFileName = FileNameUtils.createPhotoFileName();
		photoFile = new File(photoDirPath, photoFileName);
		final CharSequence[] items = { "", "" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setItems(items, new GenderDialogListener(this));
		builder.create().show();
	}

	/**
	 * Besides returning the rows, refreshes the profile fields and itemCount from the
	 * application's user entity, and returns an empty list when there is no user. The first item
	 * holds the user name from preferences and is drawn by the header row. The registration date
	 * row is added only when that date is non-empty, so itemCount is 7 or 8.
	 */
	private List<InfoItem> buildInfoItems() {
		List<InfoItem> newInfoItems = new ArrayList<InfoItem>();
		userEntity = app.getUserEntity();
		if (userEntity != null) {
			LogUtils.logDebugUtil(userEntity.toString());
			// 获取当前登录用户的信息
			userName = "" + new PrefsHelper(getApplicationContext(), "setting").get("userName", String.class);
			userEntity.setNone();
			contact = userEntity.getContact();
			userIdCode = userEntity.getUserIdCode();
			userAds = userEntity.getUserAds();
			phone = userEntity.getPhone();
			userMail = userEntity.getUserMail();
			registerDay = userEntity.getUserRegisterDay();
			isMember = userEntity.getIsMember();
			memberLevel = userEntity.getMemberLevel();
			// 向人员集合中添加信息
			newInfoItems.add(new InfoItem("hearder", userName));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.userinfo_name), contact));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.userinfo_phone), phone));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.userinfo_home_address), userAds));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.userinfo_email), userMail));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.ismember), isMember));
			newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.memberlevel), memberLevel));


			if (!registerDay.equals("")) {
				newInfoItems.add(new InfoItem(FormatUtils.getStringRes(context, R.string.userinfo_regist_date), registerDay));
			}
			// For example, with a registration date the list holds 8 items, so the adapter shows 9
			// rows.
			itemCount = newInfoItems.size();
		}
		return newInfoItems;
	}

	public TUserEntity getUserEntity(String gender) {
		TUserEntity entity = app.getUserEntity();
		return entity;
	}

	/**
	 * Runs from onCreate and again after the edit screen returns, so each call rebuilds the data,
	 * the loading dialog and the adapter.
	 */
	protected void initView() {
		initActionBar(1);
		backText.setText("");
		// 初始化数据
		initData();
		loadingDialog = new LoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		listView = (ListView) findView(R.id.setting_userinfo_lv);
		adapter = new UserInfoAdapter();
		listView.setAdapter(adapter);
		listView.setFooterDividersEnabled(true);
		backIcon.setOnClickListener(new UserInfoBackClickListener(this));
	}

	/**
	 * Runs on the helper. It posts MSG_SAVE_OK before uploading. On success it stores the file
	 * name under headImageName, which the header row reads to build the image address, and posts
	 * REQUEST_PICK_ID. On failure it posts MSG_SAVE_FAIL.
	 */
	class HeadImageUploader implements Runnable {
		@Override
		public void run() {
			ViewUtils.sendMessage(handler, MSG_SAVE_OK);
			String userName = prefs.get("userName", String.class).toString().trim();
			boolean isUploaded = MultipartUploader.uploadImage(photoFile, userName);
			if (isUploaded) {
				prefs.put("headImageName", photoFile.getName());
				ViewUtils.sendMessage(handler, REQUEST_PICK_ID);
			} else {
				ViewUtils.sendMessage(handler, MSG_SAVE_FAIL);
			}
		}
	}

	/**
	 * Sends the current user entity as JSON and puts the backup back unless the reply is exactly
	 * the server's success message. It then dismisses the dialog, rebuilds the rows and posts
	 * REQUEST_CROP so the handler can refresh.
	 */
	final class SaveUserInfoTask implements Runnable {
		String value;
		DialogInterface dialog;

		public SaveUserInfoTask(String v, DialogInterface d) {
			// Reduces the chosen text to a flag: empty text becomes "0" and anything else becomes
			// "1".
			value = v.equals("") ? "0" : "1";
			dialog = d;
		}

		@Override
		public void run() {
			app.getUserEntity();
			String s = localDataManager.updateUserInfo(new Gson().toJson(getUserEntity(value)));
			if (!"恭喜您,用户信息修改成功".equals(s)) {
				app.setUserEntity(userBackup);
			}
			dialog.dismiss();
			infoItems = buildInfoItems();
			ViewUtils.sendMessage(handler, REQUEST_CROP);
		}
	}

	class UserInfoAdapter extends BaseAdapter {
		final SettingUserInfoActivity activity = SettingUserInfoActivity.this;
		private UserInfoAdapter() {
		}

		@Override
		public int getCount() {
			// The extra row is the shop row at position 0, which has no InfoItem.
			return itemCount + 1;
		}

		@Override
		public Object getItem(int position) {
			// Positions shift down by one into infoItems, so position 0 has no item of its own.
			return infoItems.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/** The shop row, the header row and the detail rows each have their own layout. */
		@Override
		public int getItemViewType(int position) {
			// Position 0 gives type 0, position 1 gives type 1, and every later position gives
			// type 2, so position 5 gives 2.
			return Math.min(position, 2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (position == 0) { // 加载顶部的商铺信息
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = layoutInflater.inflate(R.layout.item_setting_user_shop_info, null);
					holder.contentView = ((TextView) convertView.findViewById(R.id.setting_user_shop_info_title_tv));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.contentView.setText("");
			}
			else if (position == 1) { // 加载headImageLayout
				// The header row always inflates a new view instead of reusing convertView, and it
				// stores its image view in the activity's headerImageView field.
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_setting_user_header, null);
				holder.contentView = ((TextView) convertView.findViewById(R.id.setting_hearder_tv));
				holder.headerLayout = ((RelativeLayout) convertView.findViewById(R.id.header_rlay));
				headerImageView = ((SettingHeaderImageView) convertView.findViewById(R.id.header_img));
				convertView.setOnClickListener(new SettingItemClickListener(this));
				// Index 0 is the user name item added first by buildInfoItems.
				holder.contentView.setText(infoItems.get(position - 1).getContent());
				String headImageName = (String) prefs.get("headImageName", String.class);
				// 如果从未设置头像
				if ("0".equals(headImageName)) {
					headerImageView.setImageResource(R.drawable.main_hearder_default);
				} else {
					// 如果头像名不为0，则表示用户设置过头像
					imageLoader.displayImage(
							FormatUtils.concatStrings(stringBuilder,  "http://www.shop-server.example:8889" + "/userHead/compress/", headImageName), null, headerImageView);
				}
			} else
				if (position > 1) {
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = layoutInflater.inflate(R.layout.item_setting_user_info_personal_list, null);
						holder.titleView = ((TextView) convertView.findViewById(R.id.setting_user_title_tv));
						holder.contentView = ((TextView) convertView.findViewById(R.id.setting_user_content_tv));
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Position 2 reads index 1, the contact name, and each later row follows in
					// the same order.
					String title = infoItems.get(position - 1).getTitle();
					String content = infoItems.get(position - 1).getContent();
					holder.titleView.setText(title);
					holder.contentView.setText(content);
					LogUtils.logDebugUtil("content=" + content);
					// 注册日期不能手动设置，不能点击
					if (!title.equals(FormatUtils.getStringRes(context, R.string.userinfo_regist_date))) {
						convertView.setOnClickListener(new SettingItemValueClickListener(this, title, holder, content));
					}
				}
			return convertView;
		}
	}

	/**
	 * Shared by all three row types, each filling only the views its own layout contains.
	 */
	static class ViewHolder {
		TextView contentView, titleView;
		RelativeLayout headerLayout;
	}

	class InfoItem {
		String title;
		String content;

		public InfoItem(String title, String content) {
			super();
			this.title = title;
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		@Override
		public String toString() {
			return "UserInfo [title=" + title + ", content=" + content + "]";
		}

	}
	@Override
	public void onBackPressed() {
		// The result code is set before finishing so the caller receives it.
		setResult(5);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personinfo_main);
		imageLoader = new ImageLoader(this, 6);
		initView();
	}

	/**
	 * Recycles the last cropped bitmap and stops the image loader. The loading dialog is dismissed
	 * only while it is still showing.
	 */
	@Override
	protected void onDestroy() {
		// 释放Bitmap
		if (photoBitmap != null)
			photoBitmap.recycle();
		imageLoader.stop();
		imageLoader = null;
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
		setResult(5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result (65536) crops photoFile, a gallery result (65537) crops the picked URI,
		// and a crop result (65539) saves and uploads the bitmap.
		switch (requestCode) {
		case 65536:
			startCrop(Uri.fromFile(photoFile), 300);
			break;
		case 65537:
			if (data != null) {
				Uri uri = data.getData();
				startCrop(uri, 300);
			}
			break;
		case 65539:
			if (data != null) {
				handleCropResult(data);
			}
			break;
		case 0:
			initView();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
