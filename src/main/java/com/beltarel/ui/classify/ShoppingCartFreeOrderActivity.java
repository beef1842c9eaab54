/*
 * Shows the locally stored shopping cart as an expandable list, with CartGroupType entries as
 * groups and PrdCart rows as children, and lets the user tick items, switch edit mode and start
 * checkout. onCreate builds the views and an adapter over an empty cartGroups list, and the
 * activity and CartAdapter share that list object by reference. On each resume a Runnable on
 * TaskExecutor reads cart groups from ShopDao and reports the outcome to handler22 as a message
 * code. Every checkbox path (child, group, select-all) writes the new checked flag through
 * ShopDao, then calls recalculateTotal and refreshes the adapter. The stock and limit checks run
 * in Runnables that call localDataManager, store results in shared fields and report back only
 * through handler22 messages, never touching views directly.
 */
package com.beltarel.ui.classify;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.CheckLimitQtyEntity;
import com.beltarel.entity.shop.CartGroupType;
import com.beltarel.entity.shop.PrdCart;
import com.beltarel.entity.shop.PromoteStock;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.ui.MainTabActivity;
import com.beltarel.ui.SettingMainActivity;
import com.beltarel.utils.CommonUtils;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.AlwaysMarqueeTextView;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnCheckedChangeListener so the select-all checkbox reports to onCheckedChanged. The
 * setOnClickListener(this) calls in initViews need BaseActivity to supply View.OnClickListener,
 * and this class overrides its onClick.
 */
public class ShoppingCartFreeOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Map childSelectionMap;


    //全选框
    private CheckBox selectAllCheckBox;

    //合计金额
    private TextView totalTv;

    //TIPS
    TextView tipsTv;

    //底部的结算RL
    private RelativeLayout submitOrderLay;

    //购物车为空时的布局
    RelativeLayout cartEmptyLay;

    //底部的价格合计和结算RL
    LinearLayout goodsPriceTotalSubmitLay;

    //底部的提示滚动Layout
    LinearLayout promptLay;

    //中间容器的FL
    FrameLayout cartContentLay;

    private Button cartEmptyBt;

    AlwaysMarqueeTextView promptTv;

    private PrefsHelper settingStore;

    private ImageLoader imageLoader;

    /**
     * Prefix joined with each product's prd_url to form the image address. It is read from the
     * "setting" prefs in initViews and is empty until then.
     */
    private String fileServerUrl = "";

    /**
     * Toggled by the action-bar state text in onClick. getChildView reads it on every bind to show
     * either the display layout or the edit layout, so flipping it only needs
     * notifyDataSetChanged.
     */
    private boolean editMode = false;

    /**
     * Created non-cancelable in initViews and shown when checkout starts from the submit layout.
     */
    LoadingDialog loadingDialog = null;

    // 声明adapter适配器
    CartAdapter cartAdapter;

    // 声明列表组件
    ExpandableListView listView11;

    String message;

    /**
     * Sum of discounted price times quantity over checked items, rebuilt from zero by
     * recalculateTotal. onClick starts checkout only while this is above zero.
     */
    double totalPrice = 0d;

    //商品列表
    List<CartGroupType> cartGroups;

    //从数据库读取的商品列表
    List<CartGroupType> serverCartGroups;


    //促销变价
    List<PromoteStock> promoteStocks = null;
    /**
     * Holds the result of the latest localDataManager.checkStockQty call. PromoteStockTask,
     * CheckoutTask and SubmitResultTask write it from the background, and each of the first two
     * picks its message code by whether it came back null.
     */
    List<PromoteStock> checkedPromoteStocks = null;

    /**
     * Receives every result message posted by the Runnables below. It is constructed with a
     * reference to this activity.
     */
    private Handler handler22 = new ShoppingCartFreeOrderHandler(this);

    /**
     * 构造促销变价实时JSON
     */
    private String buildPromoteStockJson() {
        // Builds one PromoteStock per item of the first group only, setting just the goods id, and
        // serializes the list with Gson. For two items with prd_no A1 and B2, the output is a JSON
        // array of two objects carrying those ids. cartGroups must hold at least one group, or
        // get(0) throws IndexOutOfBoundsException.
        List promoteStocks = new ArrayList<PromoteStock>();
        for (int i = 0; i < cartGroups.get(0).getChildrenCount(); i++) {
            PromoteStock promoteStock = new PromoteStock();
            promoteStock.setGoodsId(cartGroups.get(0).getChildItem(i).getPrd_no());
            promoteStocks.add(promoteStock);
        }
        Gson gson = new Gson();
        return gson.toJson(promoteStocks);
    }

    /**
     * 构造限购数量检查JSON
     */
    String buildCheckLimitQtyJson(List<PromoteStock> checkPromoteStocks) {
        // Collects only the checked items of the first group, each with its goods id and an
        // integer quantity, adds the shop id and serializes the entity with Gson. The quantity is
        // parsed from prd_puramt, so a value such as "2.5" or null makes Integer.parseInt throw.
        // Like buildPromoteStockJson, it needs at least one group.
        CheckLimitQtyEntity checkLimitQtyEntity = new CheckLimitQtyEntity();
        ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity> limitQtyItemEntities = new ArrayList<CheckLimitQtyEntity.LimitQtyItemEntity>();
        for (int i = 0; i < cartGroups.get(0).getChildrenCount(); i++) {
            if (cartGroups.get(0).getChildItem(i).getIsChecked() == 1) { //必须是选中的
                CheckLimitQtyEntity.LimitQtyItemEntity limitQtyItemEntity = new CheckLimitQtyEntity.LimitQtyItemEntity();
                limitQtyItemEntity.setGoodsId(cartGroups.get(0).getChildItem(i).getPrd_no());
                limitQtyItemEntity.setQty(Integer.parseInt(cartGroups.get(0).getChildItem(i).getPrd_puramt()));
                limitQtyItemEntities.add(limitQtyItemEntity);
                // If no item in the first group is checked, setGoods is never called and the goods
                // field keeps the entity's default value.
                checkLimitQtyEntity.setGoods(limitQtyItemEntities);
            }
        }
        checkLimitQtyEntity.setShopId(localDataManager.getShopId());
        Gson gson = new Gson();
        return gson.toJson(checkLimitQtyEntity);
    }

    /**
     * 当购物车发生变化时，重新计算各个小计，合计
     */
    public void recalculateTotal() {
        //计算本次最终价格
        totalPrice = 0;
        // Rebuilds the grand total over every group and item, adding price times quantity only for
        // checked rows. For example, a checked item at "12.50" with quantity "3" adds 37.5, and an
        // unchecked one adds nothing. Prices go through Double.parseDouble and quantities through
        // Integer.parseInt, so a null or non-numeric string throws here.
        for (int i = 0; i < cartGroups.size(); i++) {  // type
            for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) { // item 某一种类型下的item
                PrdCart prdCart = cartGroups.get(i).getChildren().get(j);
                if (prdCart.getIsChecked() == 1) { //必须选中计算在内
                    totalPrice += Double.parseDouble(prdCart.getPrd_dis_price()) * Integer.parseInt(prdCart.getPrd_puramt());
                }
            }
        }
        // Guarded because buildCheckLimitQtyJson reads cartGroups.get(0), which would throw on an
        // empty list.
        if (!cartGroups.isEmpty()) {
            buildCheckLimitQtyJson(promoteStocks);
        }
        // Shows the sum with a yuan sign, rounded by CommonUtils to two decimals.
        totalTv.setText("￥" + CommonUtils.roundToTwoDecimals(totalPrice));
    }

    /**
     * 购物车列表适配器
     */
    public class CartAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
        private Context context;
        /**
         * This is the same list object the activity assigns in initAdapter, so the adapter sees
         * the activity's changes to it. getGroupCount and getChildrenCount read it directly, and
         * the adapter must be notified after any change.
         */
        List<CartGroupType> cartGroups;
        final ShoppingCartFreeOrderActivity activity = ShoppingCartFreeOrderActivity.this;

        public CartAdapter(Context context, List<CartGroupType> cartGroups) {
            this.context = context;
            this.cartGroups = cartGroups;
        }

        /**
         * Flips one item's checked flag and persists it by prd_no. It then sets the group flag to
         * 1 only if no item in the group is left at 0. recalculateTotal runs before
         * notifyDataSetChanged so the total text and the redrawn rows agree. The arguments are
         * child position first and group second, the reverse of the framework callbacks.
         */
        public void toggleChildCheck(int childPosition, int groupPositon) {
            PrdCart prdCart = cartGroups.get(groupPositon).getChildItem(childPosition);
            prdCart.toggle();
            //更新选中状态或选中个数
            new ShopDao(ShoppingCartFreeOrderActivity.this).updateCartChecked(prdCart.getPrd_no(), prdCart.getIsChecked());
            //获取当前列表的子元素的个数
            int conChildrenCount = cartGroups.get(groupPositon).getChildrenCount();
            boolean isAllSel = true;
            for (int i = 0; i < conChildrenCount; i++) {
                //判断子元素中是否有任何未选中
                if (cartGroups.get(groupPositon).getChildItem(i).getIsChecked() == 0) {
                    isAllSel = false;
                }
            }
            if (isAllSel) {
                cartGroups.get(groupPositon).setIsChecked(1);
            } else {
                cartGroups.get(groupPositon).setIsChecked(0);
            }
            recalculateTotal();
            // 通知ExpandableListView底层数据改变了，并且刷新view
            notifyDataSetChanged();
        }

        /**
         * Captures both positions when the row is bound. getChildView installs a new instance on
         * every bind, so a recycled row always toggles the item it currently shows.
         */
        class ChildCheckListener implements View.OnClickListener {
            private int groupPosition;
            private int childPosition;

            ChildCheckListener(int groupPosition, int childPosition) {
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }

            @Override
            public void onClick(View v) {
                toggleChildCheck(childPosition, groupPosition);
            }
        }

        // 返回某个指定的二级列表项
        public Object getChild(int groupPosition, int childPosition) {
            return cartGroups.get(groupPosition).getChildItem(childPosition);
        }

        // 返回二级列表项ID
        public long getChildId(int groupPosition, int childPosition) {
            // The id is the child's position within its group, so it is unique only inside that
            // group.
            return childPosition; // 手动设置了此项从0开始
        }

        // 二级列表中每项的实际view
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates cart_child_layout only when no recycled view is offered and caches its
            // subviews in a ChildViewHolder stored as the view's tag. Every bind after that reuses
            // the holder and must set each view's state explicitly, because a recycled row keeps
            // whatever the previous item left in it.
            ChildViewHolder cvh = null;
            final PrdCart prdCart = cartGroups.get(groupPosition).getChildItem(childPosition);
            if (convertView == null) {
                cvh = new ChildViewHolder();
                convertView = layoutInflater.inflate(R.layout.cart_child_layout, null, false);
                cvh.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                cvh.cartHotImage = (ImageView) convertView.findViewById(R.id.cart_hot_image);
                cvh.cartDiscountTv = (TextView) convertView.findViewById(R.id.cart_discount_tv);
                cvh.goodsNameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
                cvh.validityTv = (TextView) convertView.findViewById(R.id.validity_tv);
                cvh.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                cvh.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
                cvh.disPriceTv = (TextView) convertView.findViewById(R.id.dis_price_tv);
                cvh.shopCountTv = (TextView) convertView.findViewById(R.id.shop_count_tv);
                cvh.subtotalLay = (RelativeLayout) convertView.findViewById(R.id.subtotal_lay);
                //编辑模式/显示模式2种layout
                cvh.contentLay = (RelativeLayout) convertView.findViewById(R.id.content_lay);
                cvh.editLay = (RelativeLayout) convertView.findViewById(R.id.edit_lay);
                cvh.cartPlusIv = (ImageView) convertView.findViewById(R.id.cart_plus_iv);
                cvh.cartSubIv = (ImageView) convertView.findViewById(R.id.cart_sub_iv);
                cvh.cartCountTv = (TextView) convertView.findViewById(R.id.cart_count_tv);
                cvh.shopCountTv = (TextView) convertView.findViewById(R.id.shop_count_tv);
                cvh.cartDelIv = (ImageView) convertView.findViewById(R.id.cart_del_iv);
                cvh.subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
                cvh.stockTv = (TextView) convertView.findViewById(R.id.stock_tv);
                cvh.saleUnitTv = (TextView) convertView.findViewById(R.id.sale_unit_tv);
                cvh.oriPriceTv = (TextView) convertView.findViewById(R.id.ori_price_tv);
                cvh.promotionGoodsIv = (ImageView) convertView.findViewById(R.id.promotion_goods_iv);
                cvh.disPriceLay = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                convertView.setTag(cvh);
            } else {
                cvh = (ChildViewHolder) convertView.getTag();
            }

            // saleInfoType picks the badge. Values 1 to 4 each show a flag drawable in the image
            // view. Value 5 shows saleInfoValue followed by 折 when that value is non-null. Any
            // other value, including 0, hides both. Every branch sets both views' visibility, so a
            // badge never carries over to a recycled row.
            if (prdCart.getSaleInfoType() != 0) {
                System.out.println("saleInfos.getSaleInfoType()" + prdCart.getSaleInfoType());
                System.out.println("saleInfos.getSaleInfoType()" + prdCart.getSaleInfoValue());
                if (prdCart.getSaleInfoType() == 1) {
                    cvh.cartHotImage.setVisibility(View.VISIBLE);
                    cvh.cartDiscountTv.setVisibility(View.GONE);
                    cvh.cartHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_new));
                } else if (prdCart.getSaleInfoType() == 2) {
                    cvh.cartHotImage.setVisibility(View.VISIBLE);
                    cvh.cartDiscountTv.setVisibility(View.GONE);
                    cvh.cartHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_chaodi));
                } else if (prdCart.getSaleInfoType() == 3) {
                    cvh.cartHotImage.setVisibility(View.VISIBLE);
                    cvh.cartDiscountTv.setVisibility(View.GONE);
                    cvh.cartHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_drop));
                } else if (prdCart.getSaleInfoType() == 4) {
                    cvh.cartHotImage.setVisibility(View.VISIBLE);
                    cvh.cartDiscountTv.setVisibility(View.GONE);
                    cvh.cartHotImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_flag_te));
                } else if (prdCart.getSaleInfoType() == 5) {
                    if (prdCart.getSaleInfoValue() != null) {
                        cvh.cartHotImage.setVisibility(View.GONE);
                        cvh.cartDiscountTv.setVisibility(View.VISIBLE);
                        cvh.cartDiscountTv.setText(prdCart.getSaleInfoValue() + "折");
                    } else {
                        cvh.cartHotImage.setVisibility(View.GONE);
                        cvh.cartDiscountTv.setVisibility(View.GONE);
                    }
                } else {
                    cvh.cartHotImage.setVisibility(View.GONE);
                    cvh.cartDiscountTv.setVisibility(View.GONE);
                }
            } else {
                cvh.cartHotImage.setVisibility(View.GONE);
                cvh.cartDiscountTv.setVisibility(View.GONE);
            }


            // The validity line appears only when validityScope is non-null; otherwise it is
            // hidden so a recycled row drops the previous item's text.
            if (prdCart.getValidityScope() != null) {
                cvh.validityTv.setVisibility(View.VISIBLE);
                cvh.validityTv.setText("剩余效期 " + prdCart.getValidityScope());
            } else {
                cvh.validityTv.setVisibility(View.GONE);
            }
            cvh.goodsNameTv.setText(prdCart.getPrd_name());
            cvh.cartCountTv.setText(prdCart.getPrd_puramt());
            cvh.shopCountTv.setText("×" + prdCart.getPrd_puramt());
            cvh.disPriceTv.setText("￥" + prdCart.getPrd_dis_price());
            cvh.oriPriceTv.setText(prdCart.getPrd_price() + "");
            // The original price is drawn struck through to contrast with the discounted price
            // shown above it.
            cvh.oriPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            cvh.saleUnitTv.setText(" / " + prdCart.getPkgUnit());
            cvh.stockTv.setText("库存: " + prdCart.getPrd_stock() + prdCart.getPkgUnit());


            // Compares the price strings exactly, so "10" and "10.00" count as a price change and
            // the original-price block shows. A null discounted price throws here.
            if (prdCart.getPrd_dis_price().equals(prdCart.getPrd_price())) {  //无变价
                cvh.disPriceLay.setVisibility(View.GONE);
            } else {
                cvh.disPriceLay.setVisibility(View.VISIBLE);
            }

            // A null or empty prd_url falls back to the bundled placeholder. Otherwise
            // fileServerUrl and prd_url are joined through the shared stringBuilder and loaded
            // asynchronously into the row's image view.
            if (prdCart.getPrd_url() == null || "".equals(prdCart.getPrd_url())) {
                cvh.goodsImage.setImageResource(R.drawable.product_detail_defult);
            } else {

                //获取网络图片
                imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder, fileServerUrl + "", prdCart.getPrd_url()), null, cvh.goodsImage);
            }

            //显示促销变价状态
            if (prdCart.getPrd_catem() >= 39 && prdCart.getPrd_catem() <= 43) {
                // The promotion marker shows for prd_catem from 39 to 43 inclusive; for example,
                // 41 shows it and 44 hides it.
                cvh.promotionGoodsIv.setVisibility(View.VISIBLE);
            } else {
                cvh.promotionGoodsIv.setVisibility(View.GONE);
            }

            // Set on every bind because the view may be recycled. A click listener, not a
            // checked-change listener, handles the box, so this setChecked does not trigger a
            // toggle.
            if (prdCart.getIsChecked() == 1) {
                cvh.checkBox.setChecked(true);
            } else {
                cvh.checkBox.setChecked(false);
            }

            // The display layout and the edit layout are mutually exclusive per row, and the
            // activity-wide editMode decides which one shows.
            if (editMode) {
                cvh.contentLay.setVisibility(View.GONE);
                cvh.editLay.setVisibility(View.VISIBLE);
            } else {
                cvh.contentLay.setVisibility(View.VISIBLE);
                cvh.editLay.setVisibility(View.GONE);
            }
            // Only the last child of a group computes the group's subtotal into its subtotalTv
            // through showGroupSubtotal.
            if (getChildrenCount(groupPosition) - 1 == childPosition) {
                cvh.subtotalLay.setVisibility(View.GONE);
                showGroupSubtotal(groupPosition, cvh.subtotalTv);
            } else {
                cvh.subtotalLay.setVisibility(View.GONE);
            }
            cvh.goodsSpecTv.setText(prdCart.getPrd_spec());

            // The minus, plus and delete listeners are rebuilt on each bind with the current
            // holder and item, with this adapter as their first argument. The delete listener also
            // receives the group position.
            cvh.cartSubIv.setOnClickListener(new QtyMinusClickListener(this, cvh, prdCart));
            cvh.cartPlusIv.setOnClickListener(new QtyPlusClickListener(this, cvh, prdCart));
            cvh.cartDelIv.setOnClickListener(new PrdRemoveClickListener(this, cvh, prdCart, groupPosition));
            // Clicking the checkbox and tapping the row (onChildClick) both end in
            // toggleChildCheck, so the two paths behave the same.
            cvh.checkBox.setOnClickListener(new ChildCheckListener(groupPosition, childPosition));
            return convertView;
        }

        // 获取指定二级列表中项的个数
        public int getChildrenCount(int groupPosition) {
            return cartGroups.get(groupPosition).getChildrenCount();
        }

        // 返回某个指定的一级列表项
        public Object getGroup(int groupPosition) {
            return cartGroups.get(groupPosition);
        }

        // 返回一级列表个数
        public int getGroupCount() {
            return cartGroups.size();
        }

        // 返回一级列表ID
        public long getGroupId(int groupPosition) {
            return groupPosition; // 手动设置了此项从0开始
        }

        // 一级列表中每项的实际view
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Binds one group header through a cached GroupViewHolder in the same recycle-and-tag
            // way as getChildView.
            GroupViewHolder groupHolder = null;
            CartGroupType groupType = (CartGroupType) getGroup(groupPosition);
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                convertView = layoutInflater.inflate(R.layout.cart_group_layout, null, false);
                groupHolder.groupCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                groupHolder.weekTv = (TextView) convertView.findViewById(R.id.week_tv);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            // Shows the free-order label when order_ype is "1". Otherwise it picks a weekday name
            // from patch_week_no "1" to "6". Any other value sets no text, so the header keeps
            // whatever text its recycled view already had.
            if ("1".equals(groupType.getOrder_ype())) {
                groupHolder.weekTv.setText(getResources().getString(R.string.free_order));
            } else if ("1".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期一");
            } else if ("2".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期二");
            } else if ("3".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期三");
            } else if ("4".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期四");
            } else if ("5".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期五");
            } else if ("6".equals(groupType.getPatch_week_no())) {
                groupHolder.weekTv.setText("星期六");
            }
            List<PrdCart> childs = cartGroups.get(groupPosition).getChildren();
            int childSize = childs.size();
            // The group checkbox, and the group's flag that its click toggles, are checked only
            // when every child is checked. A group with no children shows as checked.
            int isAllSelect = 1;
            for (int i = 0; i < childSize; i++) {
                PrdCart child = childs.get(i);
                int choose = child.getIsChecked();
                if (choose == 0) {
                    isAllSelect = 0;
                }
            }
            // Writing the computed flag back keeps the group's own state in step with its
            // children. GroupCheckListener toggles that flag, so it must reflect the current
            // children when a click arrives.
            groupType.setIsChecked(isAllSelect);
            if (isAllSelect == 1) {
                groupHolder.groupCheckBox.setChecked(true);
            } else {
                groupHolder.groupCheckBox.setChecked(false);
            }
            // A fresh listener per bind keeps the captured group position matched to the header
            // the recycled view now shows.
            groupHolder.groupCheckBox.setOnClickListener(new GroupCheckListener(groupPosition));
            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        // 二级列表项是否可选
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // 添加子元素的监听器
        public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
            // Tapping anywhere on a child row toggles it the same way as its checkbox. Returning
            // true marks the click as handled.
            toggleChildCheck(childPosition, groupPosition);
            return true;
        }

        /**
         * Inverts the group's flag, copies the new value onto every item in the group and persists
         * each one by prd_no, then recalculates and refreshes. getGroupView has just set the flag
         * from the children, so a partly checked group (flag 0) becomes fully checked on click,
         * and a fully checked one becomes fully unchecked.
         */
        class GroupCheckListener implements View.OnClickListener {
            private int groupPosition;

            GroupCheckListener(int groupPosition) {
                this.groupPosition = groupPosition;
            }

            @Override
            public void onClick(View v) {
                // 设置一级列表项的状态
                // 当前一级列表项的复选状态取反
                cartGroups.get(groupPosition).toggle();
                // 获取当前类别的二级列表中的元素个数
                int childCount = cartGroups.get(groupPosition).getChildrenCount();
                // 当前一级列表项的选中状态
                int groupCheckedState = cartGroups.get(groupPosition).getIsChecked();
                for (int i = 0; i < childCount; i++) {
                    // 新的一级列表选中状态赋值给二级列表中的所有项目
                    if (1 == groupCheckedState) {
                        //更新
                        PrdCart prdCart = cartGroups.get(groupPosition).getChildItem(i);
                        prdCart.setIsChecked(1);
                        new ShopDao(ShoppingCartFreeOrderActivity.this).updateCartChecked(prdCart.getPrd_no(), prdCart.getIsChecked());
                    } else {
                        PrdCart prdCart = cartGroups.get(groupPosition).getChildItem(i);
                        prdCart.setIsChecked(0);
                        new ShopDao(ShoppingCartFreeOrderActivity.this).updateCartChecked(prdCart.getPrd_no(), prdCart.getIsChecked());
                    }
                }

                // 通知ExpandableListView底层数据改变了，并且刷新view
                recalculateTotal();
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Computes the same price-times-quantity sum as recalculateTotal, limited to the checked items
     * of one group. For example, checked items at 5.00×2 and 3.20×1 give 13.2 before rounding. The
     * same parse exceptions apply.
     */
    public void showGroupSubtotal(int groupPosition, TextView tv) {
        double subtotal = 0d;
        for (int i = 0; i < cartGroups.get(groupPosition).getChildrenCount(); i++) {
            PrdCart prdCart = cartGroups.get(groupPosition).getChildren().get(i);  // type下对应的某一条小计
            if (prdCart.getIsChecked() == 1) {
                //必须选中计算在内
                subtotal += Double.parseDouble(prdCart.getPrd_dis_price()) * Integer.parseInt(prdCart.getPrd_puramt());
            }
        }
        tv.setText("￥" + CommonUtils.roundToTwoDecimals(subtotal));
    }

    /**
     * Caches the subviews of one inflated child row so rebinding avoids findViewById. Instances
     * live only as view tags set in getChildView.
     */
    static class ChildViewHolder {
        ImageView goodsImage;
        ImageView cartHotImage;
        TextView cartDiscountTv;
        TextView goodsNameTv;
        CheckBox checkBox;
        TextView validityTv;
        TextView goodsSpecTv;
        TextView disPriceTv;
        TextView oriPriceTv;
        TextView shopCountTv;
        RelativeLayout subtotalLay;
        RelativeLayout contentLay;
        RelativeLayout editLay;
        ImageView cartPlusIv;
        ImageView cartSubIv;
        ImageView cartDelIv;
        TextView stockTv;
        TextView saleUnitTv;
        TextView cartCountTv;
        TextView subtotalTv;
        RelativeLayout  disPriceLay;
        ImageView promotionGoodsIv;  //促销变价

        private ChildViewHolder() {
        }
    }

    /**
     * Caches the label and checkbox of one inflated group header, stored as the header view's tag.
     */
    private static class GroupViewHolder {
        // 一级列表For Text:
        TextView weekTv;
        // 一级列表For CheckBox:
        CheckBox groupCheckBox;
    }

    /**
     * Reads versionCode for this package from the package manager. If any exception is thrown, the
     * method returns 0.
     */
    private int getVersionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return v;
    }


    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. It must
     * also run before initAdapter, which uses listView11. onCreate keeps both orders.
     */
    protected void initViews() {

        initActionBar(6);
        initActionBar(16);
        loadingDialog = new LoadingDialog(this, "商品检查中...");
        // Non-cancelable, so the back key cannot dismiss it while a check runs; it has to be
        // dismissed in code.
        loadingDialog.setCancelable(false);

        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBox);
        totalTv = (TextView) findView(R.id.total_tv);
        tipsTv = (TextView) findView(R.id.tips_tv);
        // The logged-in user must already be set when the views are built.
        tipsTv.setText("(最少起订量为 " + app.getUserEntity().getLowOrder() + "元)");
        cartContentLay = (FrameLayout) findView(R.id.cart_content_lay);
        submitOrderLay = (RelativeLayout) findView(R.id.submit_order_lay);
        cartEmptyLay = (RelativeLayout) findView(R.id.cart_empty_lay);
        cartEmptyBt = (Button) findView(R.id.cart_empty_bt);
        goodsPriceTotalSubmitLay = (LinearLayout) findView(R.id.goods_price_total_submit_lay);
        promptLay = (LinearLayout) findView(R.id.prompt_lay);
        promptTv = (AlwaysMarqueeTextView) findView(R.id.prompt_tv);

        listView11 = (ExpandableListView) findView(R.id.listView);

        // Clicks on the submit layout and the empty-cart button route to this activity's onClick.
        // Changes to the select-all box route to onCheckedChanged.
        submitOrderLay.setOnClickListener(this);
        cartEmptyBt.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);


        imageLoader = new ImageLoader(this, 2);
        settingStore = new PrefsHelper(this, "setting");

        // Loaded before initAdapter runs, so fileServerUrl is already set when the first child row
        // binds and prepends it to image paths.
        fileServerUrl = (String) settingStore.get("fileSerUrl",
                String.class);
        titleText.setText(getResources().getString(R.string.shopping_cart));

        //取消左侧的展开图标
        listView11.setGroupIndicator(null);
    }

    //初始化 ADAPTER
    public void initAdapter() {
        // Creates fresh empty lists and hands the same cartGroups object to the adapter. Code that
        // refills the cart must mutate this list or rebuild the adapter, because assigning a new
        // list to the field would leave the adapter on the old one.
        childSelectionMap = new HashMap();

        cartGroups = new ArrayList<CartGroupType>();

        promoteStocks = new ArrayList<PromoteStock>();

        cartAdapter = new CartAdapter(
                ShoppingCartFreeOrderActivity.this, cartGroups);
        listView11.setAdapter(cartAdapter);
        // The list is still empty here, so this loop expands nothing.
        for (int i = 0; i < cartAdapter.getGroupCount(); i++) {
            listView11.expandGroup(i);
        }
        // The adapter handles child clicks through its onChildClick.
        listView11.setOnChildClickListener(cartAdapter);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies the select-all state to every item in every group and persists each one through
        // ShopDao. Group flags are left for getGroupView to recompute from the children on the
        // refresh that follows. Unlike the row checkboxes, this listener also fires when
        // setChecked changes the box from code, which would rewrite every item.
        if (isChecked) {
            for (int i = 0; i < cartGroups.size(); i++) {  // type
                for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) { // item 某一种类型下的item
                    cartGroups.get(i).getChildren().get(j).setIsChecked(1);
                    PrdCart prdCart = cartGroups.get(i).getChildItem(j);
                    prdCart.setIsChecked(1);
                    new ShopDao(this).updateCartChecked(prdCart.getPrd_no(), prdCart.getIsChecked());
                }
            }
        } else {
            for (int i = 0; i < cartGroups.size(); i++) {  // type
                for (int j = 0; j < cartGroups.get(i).getChildrenCount(); j++) { // item 某一种类型下的item
                    cartGroups.get(i).getChildren().get(j).setIsChecked(0);
                    PrdCart prdCart = cartGroups.get(i).getChildItem(j);
                    prdCart.setIsChecked(0);
                    new ShopDao(this).updateCartChecked(prdCart.getPrd_no(), prdCart.getIsChecked());
                }
            }
        }
        recalculateTotal();
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.my_setting_layout_pay:
                navigateTo(context, SettingMainActivity.class);
                break;
            case R.id.my_account_lay:
                // With no user entity, the shop id is treated as empty and the unbound-shop toast
                // shows. Otherwise the id comes from localDataManager.
                String shopIdentifiedId = app.getUserEntity() == null ? ""
                        : localDataManager.getShopId();

                //没绑定，提示去绑定
                if (TextUtils.isEmpty(shopIdentifiedId)) {
                    LogUtils.showCustomToast(this.getApplicationContext(),
                            "未绑定店铺！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.cart_empty_bt:
                //跳转到主页
                ((MainTabActivity) activityStack.findActivity(MainTabActivity.class)).setupActionBar(1);
                break;
            case R.id.submit_order_lay:
                //去支付
                if (totalPrice > 0) {
                    // The dialog is shown before CheckoutTask starts. CheckoutTask itself only
                    // posts a message code when it finishes.
                    loadingDialog.show();
                    loadingDialog.setMessage("结算中...");
                    TaskExecutor.execute(new CheckoutTask());
                } else {
                    ToastUtils.show(ShoppingCartFreeOrderActivity.this, "您未选择任何商品", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.actionbar_state_tv:
                // Flips editMode and the action-bar label together. The refresh that follows makes
                // every visible row swap between its display and edit layouts.
                if (!editMode) {
                    stateText.setText("完成");
                    editMode = true;
                } else {
                    stateText.setText("编辑");
                    editMode = false;
                }
                //刷新布局
                cartAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shopping_cart);
        // initViews must come before initAdapter, because initAdapter uses listView11, which
        // initViews looks up.
        initViews();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // The image loader was created with this activity in initViews, so it is stopped before
        // the activity is torn down.
        imageLoader.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is reloaded from the database on every resume, not only on first creation. The
        // null check skips the reload if the list view was never found.
        if (listView11 != null) {
            TaskExecutor.execute(new LocalCartTask());
        }
    }

    //从数据库取数据
    private class LocalCartTask implements Runnable {

        public LocalCartTask() {

        }

        public void run() {
            // Runs off the UI thread, so it only stores the DAO result in serverCartGroups and
            // posts a code. A null result and a non-null list, even an empty one, post different
            // codes.
            serverCartGroups = new ShopDao(ShoppingCartFreeOrderActivity.this).getCartGroups();
            if (null == serverCartGroups) {
                ViewUtils.sendMessage(handler22, 65538);
            } else {
                ViewUtils.sendMessage(handler22, 65537);
            }
        }
    }

    /**
     * 加载更新购物车
     */
    class CartRefreshTask implements Runnable {

        @Override
        public void run() {
            // Asks localDataManager.isExistDelivery. It posts the ResponseBean with one code, or
            // null with a different code when the call returns null.
            ResponseBean responseBean = localDataManager.isExistDelivery();
            if (null == responseBean) {
                ViewUtils.sendMessageWithObject(handler22, 1048592, null);
            } else {
                ViewUtils.sendMessageWithObject(handler22, 65545, responseBean);
            }
        }
    }

    /**
     * 加载更新购物车
     */
    class CartLoadTask implements Runnable {

        @Override
        public void run() {
            // Makes the same call as CartRefreshTask but posts its own pair of codes, so the
            // handler can tell which Runnable sent the result.
            ResponseBean responseBean = localDataManager.isExistDelivery();
            if (null == responseBean) {
                ViewUtils.sendMessageWithObject(handler22, 65544, null);
            } else {
                ViewUtils.sendMessageWithObject(handler22, 65543, responseBean);
            }

        }
    }

    /**
     * 更新购物车促销变价
     */
    class PromoteStockTask implements Runnable {

        public PromoteStockTask() {

        }

        @Override
        public void run() {
            // Sends the first group's goods ids for a stock check and keeps the returned list in
            // the shared checkedPromoteStocks field. buildPromoteStockJson reads cartGroups on
            // this background thread and needs at least one group.
            String jsonStr = buildPromoteStockJson();
            checkedPromoteStocks = localDataManager.checkStockQty(jsonStr);
            if (null == checkedPromoteStocks) {
                ViewUtils.sendMessage(handler22, 65540);
            } else {
                //促销变价
                ViewUtils.sendMessage(handler22, 65539);
            }

        }
    }

    /**
     * 提交购物车
     */
    private class CheckoutTask implements Runnable {

        public CheckoutTask() {

        }

        public void run() {
            // Performs the same stock check as PromoteStockTask but posts a distinct pair of
            // codes. It is started from the submit click after the loading dialog shows.
            String stockJson = buildPromoteStockJson();
            checkedPromoteStocks = localDataManager.checkStockQty(stockJson);
            if (null == checkedPromoteStocks) {
                ViewUtils.sendMessage(handler22, 65542);
            } else {
                ViewUtils.sendMessage(handler22, 65541);
            }
        }
    }

    /**
     * 提交购物车
     */
    class SubmitResultTask implements Runnable {

        String stockJson;

        /**
         * The JSON is supplied by the caller rather than rebuilt here, so it reflects the cart at
         * the moment this object was created.
         */
        public SubmitResultTask(String stockJson) {
            this.stockJson = stockJson;
        }

        public void run() {
            // An empty message goes out first, before the blocking checkStockQty and checkLimitQty
            // calls.
            handler22.sendEmptyMessage(1048583);
            checkedPromoteStocks = localDataManager.checkStockQty(stockJson);
            // The limit check sends the same JSON that was just used for the stock check, together
            // with the app's version code as a string.
            String result = localDataManager.checkLimitQty(stockJson, getVersionCode() + "");
            LogUtils.logDebugUtil("result == " + result);
            // A null result and a non-null result post different codes, and the result itself
            // travels as the message object in both cases.
            if (null == result) {
                ViewUtils.sendMessageWithObject(handler22, 1048579, result);
            } else {
                ViewUtils.sendMessageWithObject(handler22, 1048580, result);
            }
        }
    }
}
