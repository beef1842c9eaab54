/*
 * An activity sized like a dialog that loads exchangeable prize goods on a background task and
 * lets the user check items and change quantities. The items are split into two tabs by exchange
 * type: 1 for prizes, 2 for cash. onCreate sizes the window, binds views and shows a loading
 * dialog, then PrizeGoodsLoadTask fetches through localDataManager and posts the result to
 * handler, which opens on the type 1 tab. Three pieces of state are shared: the full list
 * prizeGoods, the current tab's filteredGoods and the position-keyed checkedStates map. The
 * adapter's click handlers keep the item flag, the map and same-id items in the full list in step.
 * Confirm reads checked flags from prizeGoods and returns that list as the result.
 */
package com.beltarel.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.DataObserver;
import com.beltarel.entity.PrizeGoods;
import com.beltarel.entity.PrizeGoods.ExchangeRuleRates;
import com.beltarel.entity.PrizeGoods.Goods;
import com.beltarel.entity.ResponsePrizeGoods;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择现金奖品
 * 
 */
public class CashPrizeDialog extends BaseActivity implements View.OnClickListener
{

    /**
     * Created in initViews and stopped in onDestroy.
     */
    private ImageLoader imageLoader;

    private PrizeGoods selectedGoods;

    /**
     * The full loaded list. The background task replaces it and the UI thread reads it; the
     * filtered lists hold the same objects, so flags and quantities set on a tab show up here too.
     */
    List<PrizeGoods> prizeGoods = new ArrayList<>();

    /**
     * Prefix joined to each item's picture path; read from the "setting" preferences under
     * "fileSerUrl".
     */
    private String fileServerUrl = "";

    private PrefsHelper prefStore;

    /**
     * Keys are row positions in the list currently shown, not indexes into prizeGoods.
     * updateCheckedStates rebuilds the map whenever the shown list or any item's flag changes.
     */
    HashMap<Integer, Boolean> checkedStates;

    HashMap<Integer, DataObserver> observers;

    private ImageView backImg;
    private MeasureListView goodsList;
    private PrizeGoodsAdapter goodsAdapter;
    private RelativeLayout cancelLay, okLay;
    private TextView exchangePrizeTv, exchangeCashTv, exchangePrizeTvBg, exchangeCashTvBg;
    LoadingDialog loadingDialog;

    /**
     * One builder reused by FormatUtils.concatStrings for every image URL the adapter builds.
     */
    protected StringBuilder urlBuilder = new StringBuilder();

    private LinearLayout nullLay, fullLay;

    List<PrizeGoods> filteredGoods;

    /**
     * Builds a new list holding the same PrizeGoods references whose type matches, so changes made
     * through it reach prizeGoods. For example, types [1, 2, 1] with exchangeType 1 give items 0
     * and 2. The input must be non-null. The call also overwrites the filteredGoods and
     * selectedGoods fields, selectedGoods ending on the last match.
     */
    private List<PrizeGoods> filterByExchangeType(List<PrizeGoods> goodsList, int exchangeType)
    {
        filteredGoods = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++)
        {
            if (goodsList.get(i).getExchangeType() == exchangeType)
            {
                selectedGoods = goodsList.get(i);
                filteredGoods.add(selectedGoods);
            }
        }

        return filteredGoods;
    }

    /**
     * Clears and refills so keys run from 0 to size minus 1 and mirror each item's isChecked flag.
     * getView's lookups by position depend on every shown row having a key.
     */
    private void updateCheckedStates(List<PrizeGoods> itemList)
    {
        checkedStates.clear();
        for (int i = 0; i < itemList.size(); i++)
        {
            LogUtils.logDebugUtil(itemList.get(i).isChecked() + "^^^^^^^^^^^^^^");
            checkedStates.put(i, itemList.get(i).isChecked());
        }
    }

    /**
     * 展示列表
     * 
     * @param prizeGoods
     */
    private void showGoods(List<PrizeGoods> prizeGoods)
    {
        // A null or empty list shows the empty-state layout instead of the list.
        if (prizeGoods == null || prizeGoods.size() <= 0)
        {
            fullLay.setVisibility(View.GONE);
            nullLay.setVisibility(View.VISIBLE);
        }
        else
        {
            fullLay.setVisibility(View.VISIBLE);
            nullLay.setVisibility(View.GONE);

            // A new adapter per call binds the list view to exactly the list passed in.
            goodsAdapter = new PrizeGoodsAdapter(prizeGoods);
            goodsAdapter.notifyDataSetChanged();
            goodsList.setAdapter(goodsAdapter);
        }
    }

    private void setDialogSize()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 获取屏幕的高度和宽度
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window takes 90% of screen height and 95% of width. For example, a 1080 by 1920
        // screen gives 1026 by 1728 pixels after the int casts.
        p.height = (int) (screenHeight * 0.9);
        p.width = (int) (screenWidth * 0.95);
        getWindow().setAttributes(p);
    }

    /**
     * Runs on TaskExecutor off the UI thread and never touches views; it only reports through
     * handler. A null response or code 1000 posts what 0 with a message, a true status posts what
     * 2, and anything else posts what 1 with the data. The code is checked before the status.
     */
    class PrizeGoodsLoadTask implements Runnable
    {

        @Override
        public void run()
        {
            ResponsePrizeGoods responsePrizeGoods = localDataManager.getActiveExchangeRoles();
            if (responsePrizeGoods == null)
            {
                ViewUtils.sendMessageWithObject(handler, 0, null);
            }
            else if (responsePrizeGoods.getCode() == 1000)
            {
                ViewUtils.sendMessageWithObject(handler, 0, responsePrizeGoods.getMsg());
            }
            else if (responsePrizeGoods.isStatus())
            {
                // The field is assigned before posting because the handler reads prizeGoods rather
                // than msg.obj.
                prizeGoods = responsePrizeGoods.getData();
                ViewUtils.sendMessageWithObject(handler, 2, prizeGoods);
            }
            else
            {
                ViewUtils.sendMessageWithObject(handler, 1, responsePrizeGoods.getData());
            }
        }
    }

    // 0: 加载失败, 2: 加载成功, 默认展示兑换奖品
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Dismissed for every message, including what 1, which has no other handling, so the
            // blocking loading dialog always goes away.
            loadingDialog.dismiss();
            switch (msg.what)
            {
                case 0:
                    ToastUtils.show(CashPrizeDialog.this, (String) msg.obj, Toast.LENGTH_SHORT);
                    break;
                case 2:
                    // Rebuilds checkedStates for the type 1 list before it is shown, so every row
                    // position has a key when getView runs.
                    filteredGoods = filterByExchangeType(prizeGoods, 1);
                    updateCheckedStates(filteredGoods);
                    showGoods(filteredGoods);
                    break;
                default:
                    break;
            }
        }
    };

    private void loadPrizeGoods()
    {
        // Runs the load off the UI thread; results come back only through handler.
        TaskExecutor.execute(new PrizeGoodsLoadTask());
    }

    /**
     * Must run before loadPrizeGoods, because the handler dismisses loadingDialog and the adapter
     * reads checkedStates, which are both created here.
     */
    protected void initViews()
    {
        imageLoader = new ImageLoader(context, 2);
        prefStore = new PrefsHelper(context, "setting");
        fileServerUrl = (String) prefStore.get("fileSerUrl", String.class);
        checkedStates = new HashMap<Integer, Boolean>();
        observers = new HashMap<Integer, DataObserver>();
        loadingDialog = new LoadingDialog(this, "加载中...");
        // The loading dialog cannot be cancelled by back or an outside touch, so it stays until
        // the handler's first message.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        findViewById(R.id.dialog_cashprize_exchangecash_lay).setOnClickListener(this);
        findViewById(R.id.dialog_cashprize_exchangeprize_lay).setOnClickListener(this);
        nullLay = (LinearLayout) findViewById(R.id.dialog_cashprize_null_lay);
        fullLay = (LinearLayout) findViewById(R.id.dialog_cashprize_full_lay);
        exchangePrizeTv = (TextView) findViewById(R.id.dialog_cashprize_exchangeprize_tv);
        exchangeCashTv = (TextView) findViewById(R.id.dialog_cashprize_exchangecash_tv);
        exchangePrizeTvBg = (TextView) findViewById(R.id.dialog_cashprize_exchangeprize_tv_bg);
        exchangeCashTvBg = (TextView) findViewById(R.id.dialog_cashprize_exchangecash_tv_bg);
        backImg = (ImageView) findViewById(R.id.dialog_cashprize_back_img);
        goodsList = (MeasureListView) findViewById(R.id.cashprize_list);
        okLay = (RelativeLayout) findViewById(R.id.dialog_cashprize_ok_lay);
        cancelLay = (RelativeLayout) findViewById(R.id.dialog_cashprize_cancel_lay);
        okLay.setOnClickListener(this);
        cancelLay.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    /**
     * Binds one list, either the prize tab or the cash tab. Each row shows an image, a name, unit
     * text and a quantity with plus and minus buttons; type 1 rows also show a prize count derived
     * from the exchange rules.
     */
    class PrizeGoodsAdapter extends BaseAdapter
    {

        private List<PrizeGoods> items;

        public PrizeGoodsAdapter(List<PrizeGoods> items)
        {
            super();
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Converts a chosen quantity using a rule of goodsQty per exchangeQty, always with integer
         * division. Equal values return goodsCount unchanged. With more goods than exchange units,
         * a count equal to exchangeQty returns goodsQty. A larger count returns whole groups times
         * goodsQty plus the remainder: exchangeQty 2, goodsQty 3 and count 5 give 3*2+1=7. A
         * smaller count returns the count itself. With fewer goods than units, only whole groups
         * count: exchangeQty 3, goodsQty 1 and count 7 give 2.
         */
        private int calcRuleCount(ExchangeRuleRates eRR, int goodsCount)
        {

            int exchangeQty = eRR.getExchangeQty();

            int goodsQty = eRR.getGoodsQty();

            // Integer division, so an exchangeQty of 0 throws ArithmeticException here before any
            // branch is reached.
            System.out.println("goodsQty / exchangeQty == " + CommonUtils.roundToTwoDecimals(goodsQty / exchangeQty));

            if (goodsQty == exchangeQty)
            {// 等于1

                System.out.println("goodsQty / exchangeQty == 1");
            }
            else if (goodsQty > exchangeQty)
            {// 大于1

                System.out.println("goodsQty / exchangeQty > 1");
                if (goodsCount == exchangeQty)
                {
                    return goodsCount = goodsQty;
                }
                else if (goodsCount > exchangeQty)
                {

                    // goodsCount / exchangeQty is already integer division, so floor only turns
                    // the whole quotient into a double.
                    double m = Math.floor(goodsCount / exchangeQty);

                    int n = goodsCount % exchangeQty;

                    System.err.println(m);

                    System.err.println(n);

                    return (int) (goodsQty * m + n);
                }
                else
                {
                    // 小于1
                    System.out.println("goodsQty / exchangeQty < 1");
                }
            }
            else
            {// 小于1

                return (int) Math.floor(goodsCount / exchangeQty) * goodsQty;
            }
            return goodsCount;
        }

        /**
         * A null or empty rule list returns the count unchanged. Otherwise exactly one rule is
         * applied, so counts never combine several rules. The log line calls calcRuleCount a
         * second time; it keeps no state, so both calls give the same result.
         */
        private int applyExchangeRules(List<ExchangeRuleRates> eRRs, int goodsCount)
        {

            if (eRRs != null)
            {
                if (eRRs.size() != 0)
                {
                    if (eRRs.size() == 1)
                    {// 只有一个规则
                        LogUtils.logDebugUtil("setExchangeRuleRates(exchangeRuleRates.get(0), count) =="
                                + calcRuleCount(eRRs.get(0), goodsCount));
                        goodsCount = calcRuleCount(eRRs.get(0), goodsCount);
                    }
                    else
                    {// 多个规则, 取第二个

                        LogUtils.logDebugUtil("setExchangeRuleRates(exchangeRuleRates.get(1), count) =="
                                + calcRuleCount(eRRs.get(1), goodsCount));
                        goodsCount = calcRuleCount(eRRs.get(1), goodsCount);
                    }
                }
            }
            return goodsCount;
        }

        /**
         * Only type 1 rows show a count; other types hide the view so stale text from a recycled
         * row does not appear.
         */
        final void setCountText(TextView tv, int count, int goodsExchangeType)
        {
            if (goodsExchangeType == 1)
            {// 赠送
                tv.setVisibility(View.VISIBLE);
                tv.setText(count + "");
            }
            else
            {
                tv.setVisibility(View.GONE);
            }
        }

        /**
         * Copies the flag stored for this row position to every item in the full prizeGoods list
         * with the same id. checkedStates must hold the position, or unboxing its null value
         * throws.
         */
        private void syncCheckedState(PrizeGoods goods, int position)
        {
            for (int i = 0; i < prizeGoods.size(); i++)
            {
                if (prizeGoods.get(i).getId() == goods.getId())
                {
                    prizeGoods.get(i).setChecked(checkedStates.get(position));
                }
            }
        }

        /**
         * Uses the holder pattern to reuse row views. The click listeners are attached again on
         * every bind, so each one captures this bind's position, holder and item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder vh;

            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(CashPrizeDialog.this).inflate(R.layout.item_cashprize_goods, null,
                        false);

                vh.goodsImage = ((ImageView) convertView.findViewById(R.id.cashprize_goods_image));

                vh.recomHotImage = ((ImageView) convertView.findViewById(R.id.cashprize_recom_hot_image));

                vh.saleQtyTv = (TextView) convertView.findViewById(R.id.cashprize_sale_qty_tv);

                vh.shopCountTv = ((TextView) convertView.findViewById(R.id.cashprize_shop_count_tv));

                vh.shopPlusIv = ((ImageView) convertView.findViewById(R.id.cashprize_shop_plus_iv));

                vh.shopSubIv = ((ImageView) convertView.findViewById(R.id.cashprize_shop_sub_iv));

                vh.checkBox = (CheckBox) convertView.findViewById(R.id.cashprize_checkBox);

                vh.goodsNameTv = (TextView) convertView.findViewById(R.id.cashprize_goods_name_tv);

                vh.countTv = (TextView) convertView.findViewById(R.id.cashprize_count_tv);

                vh.saleUnitTv = (TextView) convertView.findViewById(R.id.cashprize_sale_unit_tv);

                vh.endTimeTv = ((TextView) convertView.findViewById(R.id.cashprize_end_time_tv));

                vh.priceCashTv = (TextView) convertView.findViewById(R.id.cashprize_price_cash_tv);

                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            if (items != null && items.size() > 0)
            {

                // This local shadows the prizeGoods field, so inside getView the name means the
                // row's item; the syncCheckedState loop still uses the full list.
                final PrizeGoods prizeGoods = items.get(position);

                final Goods goods = items.get(position).getGoods();

                items.get(position).getGoodsExchange();

                final List<ExchangeRuleRates> eRRs = items.get(position).getExchangeRuleRates();

                final int goodsExchangeType = prizeGoods.getExchangeType();

                // A non-null, non-empty picture path loads from the file server prefix; anything
                // else shows the default product image.
                if (prizeGoods.getGoods().getGoodsPicURL() != null
                        && !"".equals(prizeGoods.getGoods().getGoodsPicURL()))
                {
                    imageLoader.displayImage(
                            FormatUtils.concatStrings(urlBuilder, fileServerUrl + "",
                                    prizeGoods.getGoods().getGoodsPicURL()), null, vh.goodsImage);
                }
                else
                {
                    vh.goodsImage.setImageResource(R.drawable.product_detail_defult);
                }

                // Type 1 rows show stock with the exchange unit and the derived count. Other types
                // show fixed cash text and hide the quantity-related views.
                if (items.get(position).getExchangeType() == 1)
                {// 赠送
                    vh.goodsNameTv.setText(prizeGoods.getGoods().getGoodsName());
                    vh.saleUnitTv.setText(prizeGoods.getGoodsExchange().getExchangeUnit() + "奖品");
                    vh.priceCashTv.setVisibility(View.VISIBLE);
                    vh.saleQtyTv.setVisibility(View.VISIBLE);
                    vh.countTv.setVisibility(View.VISIBLE);
                    vh.saleQtyTv.setText("奖品库存:" + prizeGoods.getGoods().getStockQty()
                            + prizeGoods.getGoodsExchange().getExchangeUnit());
                }
                else
                { // 现金
                    vh.goodsNameTv.setText(prizeGoods.getGoods().getGoodsName());
                    vh.saleUnitTv.setText("根据中奖面额兑换现金奖品");
                    vh.saleQtyTv.setVisibility(View.GONE);
                    vh.countTv.setVisibility(View.GONE);
                    vh.priceCashTv.setVisibility(View.GONE);
                }

                // A zero quantity shows 0 without applying the rules; otherwise the rules convert
                // the stored quantity into the displayed count.
                if (prizeGoods.getGoodsQty() == 0)
                {
                    vh.shopCountTv.setText("0");
                    setCountText(vh.countTv, 0, goodsExchangeType);
                }
                else
                {
                    vh.shopCountTv.setText(prizeGoods.getGoodsQty() + "");
                    int count = applyExchangeRules(prizeGoods.getExchangeRuleRates(), prizeGoods.getGoodsQty());
                    setCountText(vh.countTv, count, goodsExchangeType);
                }

                // 加数量
                vh.shopPlusIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The count text is the working value. It is parsed back each click and
                        // holds digits because only this adapter writes it.
                        int num = Integer.parseInt(vh.shopCountTv.getText().toString());
                        num += 1;
                        vh.shopCountTv.setText("" + num);

                        prizeGoods.setGoodsQty(num);
                        if (goodsExchangeType == 1)
                        {// 赠送
                            int count = setExchangeRuleRates(eRRs, num);
                            setCountText(vh.countTv, count, goodsExchangeType);
                        }

                        // Any increment checks the row. The map, the same-id items and the rebuilt
                        // map then agree before the list is redrawn.
                        items.get(position).setChecked(true);

                        checkedStates.put(position, true);
                        syncCheckedState(prizeGoods, position);
                        updateCheckedStates(items);
                        goodsAdapter.notifyDataSetChanged();
                    }

                    private int setExchangeRuleRates(List<ExchangeRuleRates> eRRs, int num)
                    {
                        return applyExchangeRules(eRRs, num);
                    }
                });
                // 减数量
                vh.shopSubIv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int num = Integer.parseInt(vh.shopCountTv.getText().toString());
                        // Never goes below zero; pressing minus at 0 only rewrites "0".
                        if (num <= 0)
                        {
                            num = 0;
                            vh.shopCountTv.setText(num + "");
                        }
                        else
                        {
                            num -= 1;
                            int count = 0;
                            if (goodsExchangeType == 1)
                            {// 赠送
                                count = setExchangeRuleRates(eRRs, num);
                                setCountText(vh.countTv, count, goodsExchangeType);
                            }

                            vh.shopCountTv.setText("" + num);
                            prizeGoods.setGoodsQty(num);
                        }

                        // Reaching zero unchecks the row. This also runs when minus is pressed at
                        // 0, so an item with no quantity cannot stay checked through this button.
                        if (num == 0)
                        {// 数量为0取消勾选
                            items.get(position).setChecked(false);
                            checkedStates.put(position, false);
                            syncCheckedState(prizeGoods, position);
                            updateCheckedStates(items);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }

                    private int setExchangeRuleRates(List<ExchangeRuleRates> eRRs, int num)
                    {
                        return applyExchangeRules(eRRs, num);
                    }
                });

                // Safe to unbox only because updateCheckedStates ran on this same list before it
                // was shown.
                vh.checkBox.setChecked(checkedStates.get(position));

                vh.goodsImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggles the row. Checking a row with quantity 0 raises it to 1, so a
                        // checked row has at least one unit; unchecking keeps the quantity.
                        boolean ischecked = !checkedStates.get(position);
                        vh.checkBox.setChecked(ischecked);
                        items.get(position).setChecked(ischecked);
                        checkedStates.put(position, ischecked);
                        syncCheckedState(prizeGoods, position);
                        int num = Integer.parseInt(vh.shopCountTv.getText().toString());
                        num = ischecked == true && num == 0 ? 1 : num;
                        if (goodsExchangeType == 1)
                        {
                            int count = applyExchangeRules(eRRs, num);
                            setCountText(vh.countTv, count, goodsExchangeType);
                        }
                        vh.shopCountTv.setText(num + "");
                        prizeGoods.setGoodsQty(num);
                        updateCheckedStates(items);
                        goodsAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder
        {
            ImageView goodsImage;

            ImageView recomHotImage;

            TextView shopCountTv;

            TextView goodsNameTv;

            TextView countTv, priceCashTv;

            TextView saleUnitTv, saleQtyTv;

            ImageView shopSubIv;

            ImageView shopPlusIv;

            CheckBox checkBox;

            TextView endTimeTv;
        }
    }

    /**
     * The two tab buttons recolour the tabs and rebuild filteredGoods and checkedStates from the
     * shared objects, so checks made on one tab survive switching away and back.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_cashprize_back_img:
                finish();
                break;
            case R.id.dialog_cashprize_exchangeprize_lay:// 兑换奖品
                exchangePrizeTv.setTextColor(getResources().getColor(R.color.blue));
                exchangePrizeTvBg.setBackgroundColor(getResources().getColor(R.color.blue));
                exchangeCashTv.setTextColor(getResources().getColor(R.color.glay4));
                exchangeCashTvBg.setBackgroundColor(getResources().getColor(R.color.gray_actionbar));
                // Logging runs the filter one extra time; the next line's call is the one whose
                // result is kept.
                LogUtils.logDebugUtil(filterByExchangeType(prizeGoods, 1).size() + "asdsad");
                filteredGoods = filterByExchangeType(prizeGoods, 1);
                updateCheckedStates(filteredGoods);
                showGoods(filteredGoods);
                break;
            case R.id.dialog_cashprize_exchangecash_lay:// 兑换现金
                exchangeCashTv.setTextColor(getResources().getColor(R.color.blue));
                exchangeCashTvBg.setBackgroundColor(getResources().getColor(R.color.blue));
                exchangePrizeTv.setTextColor(getResources().getColor(R.color.glay4));
                exchangePrizeTvBg.setBackgroundColor(getResources().getColor(R.color.gray_actionbar));
                LogUtils.logDebugUtil(filterByExchangeType(prizeGoods, 2).size() + "dgf");
                filteredGoods = filterByExchangeType(prizeGoods, 2);
                updateCheckedStates(filteredGoods);
                showGoods(filteredGoods);
                break;
            case R.id.dialog_cashprize_cancel_lay:// 取消
                finish();
                break;
            case R.id.dialog_cashprize_ok_lay:// 确定
                // This local shadows the selectedGoods field and is used only to require at least
                // one checked item across both tabs.
                List<PrizeGoods> selectedGoods = new ArrayList<>();
                for (int i = 0; i < prizeGoods.size(); i++)
                {
                    if (prizeGoods.get(i).isChecked())
                    {
                        selectedGoods.add(prizeGoods.get(i));
                    }
                }
                if (selectedGoods.size() == 0)
                {
                    ToastUtils.show(this, "未选择兑换选项！", Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The bundle carries the whole prizeGoods list, not only the checked items, so the
                // receiver must read isChecked and goodsQty. The cast requires the loaded list's
                // type to be Serializable.
                bundle.putSerializable("prizeGoods", (Serializable) prizeGoods);
                intent.putExtras(bundle);
                // Result code 1 marks a confirmed selection; back and cancel finish without
                // setting a result here.
                setResult(1, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the layout must exist before setDialogSize and initViews look up
        // views. initViews must also run before the load, whose handler uses the loading dialog
        // and the map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cashprize);
        setDialogSize();
        initViews();
        loadPrizeGoods();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the image loader before the activity is torn down.
        imageLoader.stop();
        super.onDestroy();
    }
}
