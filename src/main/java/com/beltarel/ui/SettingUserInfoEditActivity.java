/*
 * Edit screen for one profile field. initParams reads the field title and current value from
 * person_bundle and clones the user entity as a backup. initView fills the edit box and restricts
 * input for some fields. The back icon and the back key both queue SaveInfoTask. That task sets
 * the matching field on the shared user entity and sends it as JSON, restores the backup when the
 * box is empty or the reply is not the server's success message, and finishes with RESULT_OK.
 */
package com.beltarel.ui;

import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.base.BaseAplication;
import com.beltarel.entity.TUserEntity;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.LogUtils;

public class SettingUserInfoEditActivity extends BaseActivity {
	String infoType;
	private String infoValue;
	private String saveResult;
	PubicEditText infoEditText;
	private TUserEntity userBackup;

	private void initParams() {
		userBackup = (TUserEntity) BaseAplication.getInstance().getUserEntity().clone();
		Bundle typeBundle = getIntent().getBundleExtra("person_bundle");
		if (typeBundle != null) {
			infoType = typeBundle.getString("personinfo_type");
			infoValue = typeBundle.getString("personinfo");
			if (infoValue.equals("")) {
				infoValue = "";
			}
		} else {
			// Without the bundle, both values go through FormatUtils.orUnknown.
			infoType = FormatUtils.orUnknown(infoType);
			infoValue = FormatUtils.orUnknown(infoValue);

		}
	}

	/**
	 * Changes the application's user entity in place by matching the title against string
	 * resources, and a title with no match returns the entity unchanged.
	 */
	public TUserEntity updateUserEntity(String infoType, String infoValue) {
		TUserEntity user = app.getUserEntity();
		if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_name))) {
			user.setContact(infoValue);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_phone))) {
			user.setPhone(infoValue);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_home_address))) {
			user.setUserAds(infoValue);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_email))) {
			user.setUserMail(infoValue);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.ismember))) {
			user.setIsMember(infoValue);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.memberlevel))) {
			user.setMemberLevel(infoValue);
		}
		return user;
	}

	protected void initView() {
		initParams();
		com.litesuits.a.a.a.a("", getFilesDir());
		initActionBar(1);
		backText.setText(FormatUtils.concatStrings(stringBuilder, "", infoType));
		infoEditText = (PubicEditText) findView(R.id.person_info_ev);
		infoEditText.setText(infoValue);
		// Age input is numeric and limited to two characters, so at most 99. The two other listed
		// titles only get a numeric keyboard.
		if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_age))) {
			infoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] filters = { new InputFilter.LengthFilter(2) };
			infoEditText.setFilters(filters);
		} else if (infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_phone)) || infoType.equals(FormatUtils.getStringRes(this, R.string.userinfo_qq))) {
			infoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		backIcon.setOnClickListener(new EditSaveClickListener(this));
	}

	/**
	 * The entity is sent before the empty-box check, so an emptied field is still submitted before
	 * the local copy is reverted.
	 */
	final class SaveInfoTask implements Runnable {
		String infoType;
		String infoValue;

		public SaveInfoTask(String infoType, String infoValue) {
			super();
			this.infoType = infoType;
			this.infoValue = infoValue;
		}

		@Override
		public void run() {
			app.getUserEntity();
			saveResult = localDataManager.updateUserInfo(new Gson().toJson(updateUserEntity(infoType, infoValue)));
			// The pool thread gets a Looper here when it has none, so the Looper calls that follow
			// have one to act on.
			if (Looper.myLooper() == null)
				Looper.prepare();
			if (TextUtils.isEmpty(infoEditText.getText().toString().trim())) {
				app.setUserEntity(userBackup);
				LogUtils.logDebugUtil("备份的用户信息" + userBackup.toString());
			}

			else if ("恭喜您,用户信息修改成功".equals(saveResult)) { /* 保存成功 */

			} // 保存失败
			else {
				app.setUserEntity(userBackup);// 保存失败，更新为以前的数据
			}
			// RESULT_OK is set even when the backup was restored, because the caller rebuilds from
			// the application's entity either way.
			setResult(RESULT_OK);
			finish();
			// Quit first, so the loop returns and the pool thread is free for the next task.
			Looper.myLooper().quit();
			Looper.loop();

		}
	}

	@Override
	public void onBackPressed() {
		String infoValue = infoEditText.getText().toString().trim();
		helper.execute(new SaveInfoTask(infoType, infoValue));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_edit_personalinfo);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
