/*
 * Collects a cancellation reason for an order and submits it in the background. onCreate registers
 * with EventBus, reads recomId and devDay from the launching intent and sets up the views. The
 * submit button shows a non-cancelable dialog and queues SubmitTask, which calls
 * localDataManager.cancelOrder and posts the response wrapped in a KeyValueHolder.
 * onEventMainThread dismisses the dialog and shows the message. On code 2000 it returns RESULT_OK
 * and closes.
 */
package com.beltarel.ui.classify;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.data.KeyValueHolder;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.ToastUtils;
import de.greenrobot.event.EventBus;

/**
 * 申请取消 Activity
 */
public class CouplebackActivity extends BaseActivity {

    EditText contentEdit;
    /** 最多输入长度 */
    int maxLength = 120;
    /** 输入文字数量 */
    TextView feedbackNumTv;

    private LoadingDialog loadingDialog = null;
    /**
     * Defaults to 0 when the intent has no such extra, and is sent as a string.
     */
    private int recomId;
    private String devDay;

    protected void initViews() {
        initActionBar(1);
        initActionBar(17);
        titleText.setText(getResources().getString(R.string.order_cancel));
        loadingDialog = new LoadingDialog(this, "申请取消...");
        loadingDialog.setCancelable(false);
        feedbackNumTv = (TextView) findViewById(R.id.feedback_tv_num);
        contentEdit = (EditText) findViewById(R.id.feedback_edit_content);
        // Submit starts disabled while the field is empty. CouplebackTextWatcher handles the later
        // changes.
        if ("".equals(contentEdit.getText().toString())) {
            submitText.setEnabled(false);
            submitText.setTextColor(0xFFABB1B4);
        }
        contentEdit.addTextChangedListener(new CouplebackTextWatcher(this));
    }

    @Override
    // 当前界面按返回键执行的操作
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.actionbar_submit_tv:
            loadingDialog.show();
            loadingDialog.setMessage("申请取消...");
            TaskExecutor.execute(new SubmitTask());
            break;
        default:
            break;
        }
    }

    // 此活动界面的显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupleback);
        EventBus.getDefault().register(this);
        recomId = getIntent().getIntExtra("recomId", 0);
        devDay = getIntent().getStringExtra("devDay");
        initViews();
    }

    private class SubmitTask implements Runnable {

        @SuppressWarnings("unchecked")
        public SubmitTask() {
        }

        @Override
        public void run() {
            // Reads the EditText text on the worker thread.
            ResponseBean bean = localDataManager.cancelOrder(recomId + "", contentEdit.getText().toString().trim(), devDay);
            // Both branches post a holder with an empty key. A null value tells the main-thread
            // handler that the call returned nothing.
            if (bean == null) {
                EventBus.getDefault().post(new KeyValueHolder<ResponseBean>("", null));
            } else {
                EventBus.getDefault().post(new KeyValueHolder<ResponseBean>("", bean));
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(KeyValueHolder keyValue) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The value is cast to ResponseBean without checking the key.
        ResponseBean bean = (ResponseBean) keyValue.getValue();

        if (bean == null) {
            ToastUtils.show(this, "请检查网络连接", Toast.LENGTH_SHORT);
        } else {
            // Only code 2000 closes the screen with RESULT_OK. Any other code shows the server
            // message and keeps the form open.
            if (bean.getCode() == 2000) {
                ToastUtils.show(this, bean.getMsg(), Toast.LENGTH_SHORT);
                setResult(RESULT_OK);
                finish();
            } 
            else {
                ToastUtils.show(this, bean.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

}
