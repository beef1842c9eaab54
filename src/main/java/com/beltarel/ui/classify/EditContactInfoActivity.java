/*
 * Lets the user edit a contact name and phone number passed in as the "name" and "phone" extras.
 * When the ensure button is pressed, the input is checked, and the cleaned name and phone are
 * returned with result code 2.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.ToastUtils;

//编辑联系人信息
public class EditContactInfoActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText phoneEdit;
    private String name;
    private String phone;
    private RelativeLayout ensureLayout;

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        // If a key is missing, its field stays null, and initViews then shows the text "null"
        // because it appends "".
        name = bundle.getString("name");
        phone = bundle.getString("phone");
    }

    protected void initViews() {
        initActionBar(1);
        titleText.setText(getResources().getString(R.string.edit_contact_info));

        ensureLayout = (RelativeLayout) findView(R.id.ensure_lay);
        ensureLayout.setOnClickListener(this);

        nameEdit = (EditText) findView(R.id.name_et);
        phoneEdit = (EditText) findView(R.id.phone_et);

        nameEdit.setText(name + "");
        phoneEdit.setText(phone + "");

        initLoadingViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact_info);
        this.activity = this;

        // The extras are read before initViews, because initViews fills the text boxes from name
        // and phone.
        initIntentData();
        initViews();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ensure_lay:

                // These locals hide the name and phone fields, which keep their starting values.
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                
                // The emptiness check runs on the name after removeSpecialChars, so a name made
                // only of such characters is rejected.
                String realName = CommonUtils.removeSpecialChars(name);

                if(realName == null || "".equals(realName)) {
                	ToastUtils.show(this, "联系人姓名不能为空", Toast.LENGTH_SHORT);
                	return;
                }
                
                if(phone == null || "".equals(phone)) {
                	ToastUtils.show(this, "联系人电话不能为空", Toast.LENGTH_SHORT);
                	return;
                }
                
                // A phone number that is not empty but fails isPhoneNumber shows a toast, and the
                // screen stays open.
                if(!CommonUtils.isPhoneNumber(phone)) {
                	ToastUtils.show(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                	return;
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // The cleaned name is returned, not the raw input, so the caller gets the same
                // value that passed the check.
                bundle.putString("name", realName);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                setResult(0x2, intent);

                finish();

                break;
            default:
                break;
        }
    }
}
