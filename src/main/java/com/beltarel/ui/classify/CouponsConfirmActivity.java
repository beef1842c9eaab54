/*
 * Shows a list of coupons and records which ones the user checks. The list comes from the
 * "allCoupons" extra when "flag" is "true", and otherwise from CouponsLoadTask. Each outcome is
 * posted to CouponsConfirmHandler as message 0, 1 or 2. The "flag" value also decides whether the
 * bottom bar and the row check boxes are shown. CouponsAdapter reads allCoupons and checkedMap,
 * and finishWithResult returns allCoupons under "couponsItems" with result code 3.
 */
package com.beltarel.ui.classify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.ResponseCoupons;
import com.beltarel.entity.shop.CommonJson4List;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券列表界面
 */
public class CouponsConfirmActivity extends BaseActivity {
    CouponsAdapter adapter;
    LoadingDialog loadingDialog = null;
    /**
     * Checked state per list position, created empty in initViews; getView and collectChecked
     * unbox its values, so each position they read needs an entry first.
     */
    HashMap<Integer, Boolean> checkedMap;
    /**
     * Rebuilt from scratch by collectChecked, so it only holds coupons whose positions are checked
     * in checkedMap.
     */
    List<ResponseCoupons> selectedCoupons = new ArrayList<ResponseCoupons>();
    List<ResponseCoupons> allCoupons;

    ListView listView;

    /**
     * Taken from the "count" extra, or -1 when the extra is absent.
     */
    int count = 0;

    private String flag;
    private RelativeLayout okLayout;
    private LinearLayout bottomLayout;

    /**
     * Only the exact string "false" hides the bar; a null flag or any other value leaves it
     * visible.
     */
    private void updateBottomVisibility() {
        if("false".equals(flag)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A "true" flag skips the network: a missing list posts message 1 and a supplied list posts
     * message 2, while any other flag, null included, loads the list through fetchCoupons.
     */
    private void initIntentData() {
        flag = getIntent().getStringExtra("flag");
        allCoupons = (List<ResponseCoupons>) getIntent().getSerializableExtra("allCoupons");
        count = getIntent().getIntExtra("count", -1);

        if(flag != null && "true".equals(flag)) {
            if(allCoupons == null)
                handler.sendEmptyMessage(1);
            else
                handler.sendEmptyMessage(2);
        } else {
            fetchCoupons();
        }
    }

    /**
     * The list is cast to Serializable to fit in the Bundle, so the list object must be
     * serializable for putSerializable to work.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponsItems", (Serializable) allCoupons);
        intent.putExtras(bundle);
        setResult(3, intent);
        finish();
    }

    class CouponsAdapter extends BaseAdapter {
        final CouponsConfirmActivity activity = CouponsConfirmActivity.this;
        class ViewHolder {
            TextView validDaysView;
            TextView nameView;
            TextView descView;
            TextView valueView;
            CheckBox checkBox;
        }

        /**
         * Copies the checked state of the given position onto every coupon in allCoupons that
         * shares this coupon's shop coupons id, so duplicates of one coupon stay in step.
         */
        final void syncChecked(ResponseCoupons coupons, int position) {
            for (int i = 0; i < allCoupons.size(); i++) {
                if (allCoupons.get(i).getShopCouponsId() == coupons.getShopCouponsId()) {
                    allCoupons.get(i).setChecked(checkedMap.get(position));
                }
            }
        }

        /**
         * Walks allCoupons by index and keeps each coupon whose index is checked in checkedMap, so
         * the map's positions must match the list order.
         */
        final void collectChecked(ResponseCoupons coupons, int position) {
            selectedCoupons.clear();
            for (int i = 0; i < allCoupons.size(); i++) {
                if (checkedMap.get(i)) {
                    selectedCoupons.add(allCoupons.get(i));
                }
            }
        }

        @Override
        public int getCount() {
            return allCoupons.size();
        }

        @Override
        public Object getItem(int position) {
            return allCoupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across changes to
            // allCoupons.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //布局优化
            if (convertView == null) {
                // A new row is inflated and its views are looked up once; a recycled row reuses
                // the ViewHolder stored in its tag.
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CouponsConfirmActivity.this).inflate(R.layout.item_coupons, null);
                holder.validDaysView = (TextView) convertView.findViewById(R.id.item_coupons_validdays_tv);
                holder.valueView = (TextView) convertView.findViewById(R.id.item_coupons_couponsvalue_tv);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_coupons_couponsname_tv);
                holder.descView = (TextView) convertView.findViewById(R.id.item_coupons_couponsdesc_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_coupons_checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ResponseCoupons coupons = allCoupons.get(position);
            // Each row's check box is reset from checkedMap, because a recycled row would
            // otherwise keep the state of the row it last showed.
            holder.checkBox.setChecked(checkedMap.get(position));

            convertView.setOnClickListener(new CouponSelectListener(this, position, coupons));

            // Rows follow the same rule as the bottom bar: only "false" hides the check box.
            if("false".equals(flag)) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Appending "" turns each value into text, so a null value shows as the text "null".
            holder.nameView.setText(allCoupons.get(position).getCouponsName() + "");
            holder.descView.setText(allCoupons.get(position).getCouponsDesc() + "");
            holder.validDaysView.setText("有效期至" + allCoupons.get(position).getExpreDateTo() + "");
            holder.valueView.setText(allCoupons.get(position).getCouponsValue() + "");

            return convertView;
        }
    }

    /**
     * 获取优惠券
     */
    private void fetchCoupons() {
        TaskExecutor.execute(new CouponsLoadTask());
    }

    /**
     * Maps the API reply to handler messages: a null reply or code 1000 gives message 0, a false
     * status gives message 1 with the reply data, and success gives message 2.
     */
    class CouponsLoadTask implements Runnable {
        @Override
        public void run() {
            CommonJson4List<ResponseCoupons> responseJsonList = apiClient.getCoupons();
            if (responseJsonList == null) {
                ViewUtils.sendMessage(handler, 0, null);
                return;
            }

            int errCode = responseJsonList.getCode();

            //通用错误
            if (errCode == 1000) {
                ViewUtils.sendMessage(handler, 0, null);
                return;
            }
            //加载失败
            if (!responseJsonList.isStatus()) {
                ViewUtils.sendMessage(handler, 1, responseJsonList.getData());
            } else {//成功
                // allCoupons is set before message 2 is posted, so the handler and the adapter can
                // find the new list.
                allCoupons = responseJsonList.getData();
                ViewUtils.sendMessage(handler, 2, allCoupons);
            }
        }
    }

    protected void initViews() {
        // checkedMap and the loading dialog are created here, and onCreate calls this before
        // initIntentData, so both exist before any message is posted. The dialog cannot be
        // cancelled by the back key or an outside touch.
        checkedMap = new HashMap<Integer, Boolean>();
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        listView = (ListView) findViewById(R.id.activity_coupons_mian_list);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_coupon_main_bottom_lay);

        findView(R.id.actionbar_back_iv).setOnClickListener(new CouponsConfirmBackListener(this));

        okLayout = (RelativeLayout) findViewById(R.id.coupon_ok_lay);
        okLayout.setOnClickListener(new CouponsConfirmCancelListener(this));
    }

    /**
     * As a field initializer this runs during construction, before onCreate, so the handler is
     * ready when initIntentData posts to it.
     */
    private Handler handler = new CouponsConfirmHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_main);
        initActionBar(1);
        titleText.setText("优惠券");
        initViews();

        // The flag must be read before updateBottomVisibility runs, since that method checks it.
        initIntentData();
        updateBottomVisibility();
    }
}
