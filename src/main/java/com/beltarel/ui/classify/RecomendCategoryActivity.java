/*
 * Shows how an order's amount splits across goods categories, as an animated pie chart with a list
 * of the same categories. The category totals, item count and total price come from a
 * "deliveryList" map with string extras or, when that map is absent, are computed from an
 * "orderList" of recommended orders. Each category's share of the summed amounts gives its sector
 * angle and percentage text. The chart and the adapter read these through parallel arrays indexed
 * by category.
 */
package com.beltarel.ui.classify;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.shop.RecomOrderEntity;
import com.beltarel.entity.shop.SerializableMap;
import com.beltarel.utils.CommonUtils;
import com.beltarel.widget.MeasureListView;
import com.beltarel.widget.PinChart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecomendCategoryActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 百分比饼图
     */
    private PinChart pinChart;
    private MeasureListView listView10;
    /**
     * 饼图对应的文字说明
     */
    public String[] labels;
    /**
     * 饼图扇形角度
     */
    public float[] sectorAngles;
    /**
     * 饼图的初始索引
     */
    public int initialIndex = 1;
    public int currentIndex = 0;
    /**
     * 各分类金额
     */
    public double[] amounts;
    /**
     * 百分比字符串
     */
    public String[] percentTexts;
    private TextView skuCountTv;
    private TextView totalPriceTv;

    private CategoryAdapter adapter;
    private LayoutInflater inflater;

    /**
     * 初始化视图
     */
    @SuppressWarnings("unchecked")
    protected void initView() {
        inflater = LayoutInflater.from(this);
        initActionBar(1);
        titleText.setText(getResources().getString(R.string.category_anayle));
        pinChart = (PinChart) findViewById(R.id.pinchart);
        skuCountTv = (TextView) findViewById(R.id.total_skucount_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        listView10 = (MeasureListView) findViewById(R.id.lv);
        Bundle bundle = getIntent().getExtras();
        SerializableMap tmpmap = (SerializableMap) bundle
                .get("deliveryList");
        String skuCount = bundle.getString("skuCount");
        String totalPrice = bundle.getString("totalPrice");
        // The recommended-order screens send their orders as "orderList" instead: the checked
        // goods (a goods repeated in another tab counted once) are summed by category here.
        if (tmpmap == null) {
            List<RecomOrderEntity.Order> orders = (List<RecomOrderEntity.Order>) bundle.get("orderList");
            // LinkedHashMap keeps categories in the order they are first met, which fixes the
            // order of the pie sectors and list rows.
            Map<String, Double> byType = new LinkedHashMap<String, Double>();
            int count = 0;
            double total = 0;
            for (RecomOrderEntity.Order order : orders) {
                for (RecomOrderEntity.Order.Goods goods : order.getGoods()) {
                    if (goods.isChecked() && !goods.isDuplicate()) {
                        // Each amount is rounded on its own before it is added, and a discount
                        // above 1 is capped at 1: saleVol 3, discount 0.9 and prePrice "10.00"
                        // give 27.
                        double amount = CommonUtils.roundToTwoDecimals(goods.getSaleVol()
                                * Math.min(goods.getDiscount(), 1) * Double.parseDouble(goods.getPrePrice()));
                        Double sum = byType.get(goods.getType());
                        byType.put(goods.getType(), (sum == null ? 0 : sum) + amount);
                        count++;
                        total += amount;
                    }
                }
            }
            tmpmap = new SerializableMap();
            tmpmap.setMap(byType);
            skuCount = count + "";
            totalPrice = CommonUtils.roundToTwoDecimals(total) + "";
        }
        // skuCount and totalPrice are strings on both paths; in the fallback they are built from
        // the counter and the rounded sum.
        skuCountTv.setText(skuCount + "个品项");
        totalPriceTv.setText("￥" + totalPrice);
        Map<String, Double> map = tmpmap.getMap();

        labels = new String[map.size()];
        sectorAngles = new float[map.size()];
        amounts = new double[map.size()];
        percentTexts = new String[map.size()];
        int index = 0;
        // The first pass sums every value so the second can divide by the whole; if the values sum
        // to 0 the divisions give NaN.
        double totalAmount = 0;
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            labels[index] = entry.getKey();
            totalAmount += entry.getValue();
            index++;
        }
        index = 0;
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            amounts[index] = entry.getValue();
            // Values 30 and 10 (total 40) give angles 270 and 90 and percentages 75 and 25; the
            // percentage uses the value already rounded to two decimals.
            sectorAngles[index] = CommonUtils
                    .roundToFloat(entry.getValue() / totalAmount * 360);
            percentTexts[index] = CommonUtils.roundToTwoDecimals(CommonUtils.roundToTwoDecimals(entry
                    .getValue()) / totalAmount * 100)
                    + "%";
            index++;
        }

        // The chart gets angles and labels in the same index order the adapter uses.
        pinChart.setHumidity(sectorAngles);
        pinChart.setHumidityStr(labels);
        listView10.setDivider(null);
        adapter = new CategoryAdapter();
        listView10.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pin);
        activity = this;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so the animation restarts from initialIndex
        // each time.
        pinChart.playAnimation(initialIndex);
    }

    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labels.length;
        }

        /**
         * Rows carry no item or id; getView reads the arrays by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryHolder holder;
            // Holders are made only for newly inflated rows and reused through the view tag.
            if (null == convertView) {
                holder = new CategoryHolder();
                convertView = inflater
                        .inflate(R.layout.item_category_layout, null,
                                false);
                holder.icon = (ImageView) convertView.findViewById(R.id.cate_iv);
                holder.nameTv = (TextView) convertView.findViewById(R.id.cate_tv);
                holder.priceTv = (TextView) convertView
                        .findViewById(R.id.total_price_tv);
                holder.percentTv = (TextView) convertView
                        .findViewById(R.id.price_percent_tv);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            holder.nameTv.setText(labels[position]);
            // Row i takes colors[i % colors.length], which holds 29 entries.
            holder.icon
                    .setBackgroundColor(Color.parseColor(colors[position % colors.length]));
            holder.priceTv.setText("￥"
                    + CommonUtils.roundToTwoDecimals(amounts[position]));
            holder.percentTv.setText(percentTexts[position]);

            // This local array is separate from the colors field used for the icon: even rows get
            // light blue, odd rows white, set on every bind so recycled rows take the right shade.
            int[] colors = {Color.rgb(237, 247, 255), Color.WHITE};// RGB颜色
            convertView.setBackgroundColor(colors[position % 2]);// 每隔item之间颜色不同

            return convertView;
        }
    }

    private static class CategoryHolder {
        ImageView icon;
        TextView nameTv;
        TextView priceTv;
        TextView percentTv;
    }

    /**
     * Position 29 wraps to "#004185" and position 30 to "#ea0516".
     */
    private final String[] colors = new String[]{"#004185", "#ea0516",
            "#ff840b", "#51a220", "#7a1163", "#fde800", "#4572a7", "#f85054",
            "#0ca5a5", "#9f5b92", "#89be70", "#b19601", "#b92525", "#005b60",
            "#a56015", "#8064a2", "#4bacc6", "#f79646", "#948a54", "#0070c0",
            "#c00000", "#2ea173", "#731d1c", "#514683", "#984807", "#92d050",
            "#e46c0a", "#00b0f0", "#76a0cc"};

}
