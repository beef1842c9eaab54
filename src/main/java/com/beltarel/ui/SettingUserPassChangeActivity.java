/*
 * Password-change screen. onClick checks in order that the old password is filled in and equals
 * the one stored in the setting preferences, that the new and confirm fields are filled in, and
 * that they match. The first failing check shows a toast and stops. When all checks pass,
 * ChangePasswordTask is queued on the helper and the screen finishes at once, so the outcome is
 * reported only by a toast from the background thread.
 */
package com.beltarel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;

public class SettingUserPassChangeActivity extends BaseActivity {
	private EditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
	private Button submitButton;
	private PrefsHelper prefs;
	private Handler handler = new PassChangeHandler(this);

	private void initPrefs() {
		prefs = new PrefsHelper(getApplicationContext(), "setting");
	}

	protected void initView() {
		initPrefs();
		initActionBar(1);
		backText.setText("");
		oldPasswordEt = (EditText) findView(R.id.setting_personinfo_pass_et1);
		newPasswordEt = (EditText) findView(R.id.setting_personinfo_pass_et2);
		confirmPasswordEt = (EditText) findView(R.id.setting_personinfo_pass_et3);
		submitButton = (Button) findView(R.id.setting_personinfo_pass_bt);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String old = oldPasswordEt.getText().toString();
		String newP = newPasswordEt.getText().toString();
		String newP2 = confirmPasswordEt.getText().toString();
		switch (v.getId()) {
		case R.id.setting_personinfo_pass_bt:
			if (TextUtils.isEmpty(old)) {
				LogUtils.showCustomToast(getApplicationContext(), "原密码不能为空！", Toast.LENGTH_SHORT);
				break;
			}
			// prefs.get returns the stored value, so when no password is stored the comparison
			// fails and the wrong-password toast appears.
			if (!old.equals(this.prefs.get("password", String.class))) { /* 当原密码输入错误的时候，给个提示 */
				LogUtils.showCustomToast(getApplicationContext(), "原密码错误！", Toast.LENGTH_SHORT);
				break;
			}
			if (TextUtils.isEmpty(newP)) { /* 当新密码输入为空的时候，给个提示 */
				LogUtils.showCustomToast(getApplicationContext(), "新密码不能为空！", Toast.LENGTH_SHORT);
				break;
			}
			if (TextUtils.isEmpty(newP2)) { /* 当确认密码输入为空的时候，给个提示 */
				LogUtils.showCustomToast(getApplicationContext(), "密码不一致,请重输！", Toast.LENGTH_SHORT);
				break;
			}
			if (!newP.equals(newP2)) { /* 当两次新密码不一致的时候，给个提示 */
				LogUtils.showCustomToast(getApplicationContext(), "密码不一致,请重输！", Toast.LENGTH_SHORT);
				break;
			}
			// 校验通过时提交修改
			helper.execute(new ChangePasswordTask(old, newP, newP2));
			// 销毁当前页面
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personinfo_change_pass);
		initView();
	}

	private class ChangePasswordTask implements Runnable {
		String oldPassword, newPassword, confirmPassword;

		public ChangePasswordTask(String pass1, String pass2, String pass3) {
			super();
			oldPassword = pass1;
			newPassword = pass2;
			confirmPassword = pass3;
		}

		@Override
		public void run() {
			// Sends the trimmed stored user name together with the old and new passwords.
			String result = localDataManager.updatePassword(prefs.get("userName", String.class).toString().trim(), oldPassword, newPassword);
			LogUtils.logDebug(getApplicationContext(), result + "  " + "密码修改成功！");
			// Prepared so the toast calls below run on a thread that has a Looper.
			if (Looper.myLooper() == null)
				Looper.prepare();
			// null when the server can't be reached
			if (result != null && result.contains("109")) {
				LogUtils.showCustomToast(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT);
				// Stored so the next change checks the old password against the new one.
				prefs.put("password", newPassword);
			} else {
				LogUtils.showCustomToast(getApplicationContext(), "", Toast.LENGTH_SHORT);
			}
			// Quit first, so the loop returns and the pool thread is free for the next task.
			Looper.myLooper().quit();
			Looper.loop();
		}

	}
}
