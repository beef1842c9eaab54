/*
 * Shows a top-of-screen product category browser with dropdown filters above a fragment that lists
 * the items. onCreate builds the views, the popup and the fragment, then onSetup parses the stored
 * category JSON on a background Runnable and reports the result to handler15. handler15 and the
 * listener classes are expected to fill categories, call buildTabs and update
 * selectedCategoryIndex and selectedSubIndex. onClick then rebuilds the shared popupItems list
 * from those indexes each time a dropdown opens. onResume refreshes the fragment and starts a
 * second background check whose result also goes to handler15.
 */
package com.beltarel.ui.classify;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.classify.FreeOrderClassifyFragment;
import com.beltarel.entity.Categorie;
import com.beltarel.entity.shop.FreeOrderPrdCateTab;
import com.beltarel.entity.shop.FreeOrderPromote;
import com.beltarel.entity.shop.ResponseBean;
import com.beltarel.utils.Consts;
import com.beltarel.utils.DateUtils;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.ViewUtils;
import com.beltarel.widget.AlwaysMarqueeTextView;
import com.beltarel.widget.LoadingDialog;
import com.beltarel.widget.RightLineScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeOrderMainActivity extends BaseActivity implements View.OnClickListener {

    public FreeOrderClassifyFragment classifyFragment;

    private static int maxVisibleTabs = 6;
    /**
     * Zero means "not measured yet", so the scroll view's height and half height are measured
     * lazily on first use and then reused.
     */
    private int cachedHeight = 0, cachedHalfHeight = 0;
    private HashMap<Integer, FreeOrderClassifyFragment> fragmentCache = new HashMap<Integer, FreeOrderClassifyFragment>();

    /**
     * Parallel arrays with one slot per entry in categories, filled by buildTabs, so any category
     * index addresses its tab's layout, text, underline and root view.
     */
    private LinearLayout[] tabLayouts;
    private TextView[] tabTexts;
    private View[] tabLines;
    View[] tabViews;
    RightLineScrollView scrollView;
    private LayoutInflater inflater;
    private View shadowView;
    private PopupWindow popupWindow;
    private ListView popupList = null;
    /**
     * One list shared by the classify, rank and date dropdowns; each opening clears it and refills
     * it, and PopupAdapter renders whatever it currently holds.
     */
    List<FreeOrderPrdCateTab> popupItems = null;
    LinearLayout promptLayout;
    AlwaysMarqueeTextView promptText;

    RadioButton classifyRb, rankRb;

    private RadioButton searchIv;

    PopupAdapter popupAdapter;

    List<Categorie> categories;
    Map<String, String> categoryNames;
    private List<Categorie> tempCategories;
    private Map<String, List<FreeOrderPrdCateTab.FreeOrderPrdCateTab1>> itemsByCategory;
    /**
     * Index into categories for the highlighted tab; every dropdown reads the category at this
     * position.
     */
    int selectedCategoryIndex = 0;
    /**
     * Zero stands for the header row of the classify dropdown; a value n refers to
     * getItems().get(n - 1) of the selected category.
     */
    int selectedSubIndex = 0;
    String selectedTitle;
    private String sortKey = "0";
    private int lastSelected = -1;
    int popupSelection = -1, rankSelection = -1;
    private int dateSelection = -1, dateFilter = -1;
    LoadingDialog loadingDialog = null;

    private List<FreeOrderPromote> promoList;

    LinearLayout mainLayout;

    /**
     * Uses the laid-out bounds, so it returns 0 until the view has been through layout.
     */
    private int getViewHeight(View view) {
        return view.getBottom() - view.getTop();
    }

    /**
     * Resets every other tab to a transparent background, dark text and no underline, then
     * highlights tab i. i must be a valid index into the arrays built by buildTabs.
     */
    final void setupActionBar(int i) {
        for (int j = 0; j < tabTexts.length; j++) {
            if (j != i) {
                tabLayouts[j].setBackgroundResource(android.R.color.transparent);
                tabTexts[j].setBackgroundResource(android.R.color.transparent);
                tabTexts[j].setTextColor(0xFF252525);
                tabLines[j].setVisibility(View.GONE);
            }
        }
        tabLayouts[i].setBackgroundResource(R.color.white_color);
        tabTexts[i].setBackgroundResource(R.color.white_color);
        tabTexts[i].setTextColor(0xFF69692D);
        tabLines[i].setVisibility(View.VISIBLE);
    }

    final void scrollToTab(int i) {
        // Centers the tab in the scroll view: its top, minus half the viewport, plus half its own
        // height. With top 300, viewport height 400 and tab height 60 the target is 300 - 200 + 30
        // = 130.
        int j = tabViews[i].getTop() - getHalfHeight() + getViewHeight(tabViews[i]) / 2;
        scrollView.smoothScrollTo(0, j);
    }

    final void hidePopup() {
        // Dismisses the popup and fades out the dimming shadow view that onClick shows when a
        // dropdown opens.
        popupWindow.dismiss();
        shadowView.setVisibility(View.GONE);
        Animation shadowAnim = AnimationUtils.loadAnimation(this,
                R.anim.outdowntoup);
        shadowView.startAnimation(shadowAnim);
    }

    /**
     * Rebuilds the four parallel arrays from categories and appends one inflated tab per category
     * to the scroll view, then selects and centers the first tab. categories must be non-empty, or
     * the final calls index past the arrays.
     */
    final void buildTabs() {
        tabLayouts = new LinearLayout[categories.size()];
        tabTexts = new TextView[categories.size()];
        tabViews = new View[categories.size()];
        tabLines = new View[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            View tabView = inflater.inflate(
                    R.layout.item_b_top_nav_layout, null);
            // The view id is set to the category index, so the shared click listener can tell from
            // the view which tab was pressed.
            tabView.setId(i);
            tabView.setOnClickListener(tabClickListener);
            final LinearLayout textLayout = (LinearLayout) tabView
                    .findViewById(R.id.text_layout);
            final TextView nameText = (TextView) tabView
                    .findViewById(R.id.text);
            nameText.setText(categories.get(i).getName());

            final ImageView promotionIv = (ImageView) tabView
                    .findViewById(R.id.promotion_iv);
            final ImageView navLine = (ImageView) tabView
                    .findViewById(R.id.navi_line_iv);
            // Only category number "33" shows the promotion badge on its tab.
            if ("33".equals(categories.get(i).getNo())) {
                promotionIv.setVisibility(View.VISIBLE);
            } else {
                promotionIv.setVisibility(View.GONE);
            }
            // Tabs for category numbers "41", "10", "99" and "98" are still created and stored but
            // hidden, which keeps array indexes aligned with positions in categories.
            if("41".equals(categories.get(i).getNo())) {
                tabView.setVisibility(View.GONE);
            }else if("10".equals(categories.get(i).getNo())) {
                tabView.setVisibility(View.GONE);
            }else if("99".equals(categories.get(i).getNo())) {
                tabView.setVisibility(View.GONE);
            }else if("98".equals(categories.get(i).getNo())) {
                tabView.setVisibility(View.GONE);
            }else {
                tabView.setVisibility(View.VISIBLE);
            }
            scrollView.addView(tabView);
            tabLayouts[i] = textLayout;
            tabTexts[i] = nameText;
            tabViews[i] = tabView;
            tabLines[i] = navLine;
        }

        setupActionBar(0);
        scrollToTab(0);

    }

    /**
     * Integer division, so an odd height rounds down: a height of 401 gives 200.
     */
    private int getHalfHeight() {
        if (cachedHalfHeight == 0) {
            this.cachedHalfHeight = getScrollHeight() / 2;
        }

        return cachedHalfHeight;
    }

    /**
     * If the scroll view has not been laid out, the result is 0 and nothing is cached, so the next
     * call measures again.
     */
    private int getScrollHeight() {
        if (this.cachedHeight == 0) {
            int i = scrollView.getBottom();
            int j = scrollView.getTop();
            this.cachedHeight = i - j;
        }
        return cachedHeight;
    }

    /**
     * Parses the cached category JSON into a four-level tree (category, item, sub-item, leaf),
     * each level read from the "name", "no" and "items" keys, and passes the result to handler15.
     */
    private class CategoryLoader implements Runnable {

        public CategoryLoader() {
        }

        @Override
        public void run() {
            // A null string skips parsing entirely, and tempCategories keeps its previous value
            // (null on the first run).
            String json = localDataManager.getCategories();
            if (json != null) {
                try {
                    JSONArray jsons = new JSONArray(json);
                    // The list is created before the loop, so a JSONException partway through
                    // leaves the categories parsed so far in it, and those are still sent if there
                    // is at least one.
                    tempCategories = new ArrayList<Categorie>();
                    for (int i = 0; i < jsons.length(); i++) {
                        JSONObject categoryObj = jsons.getJSONObject(i);
                        Categorie category = new Categorie();
                        category.setName(categoryObj.getString("name"));
                        category.setNo(categoryObj.getString("no"));

                        // 提取子分类
                        JSONArray itemsArray = categoryObj
                                .getJSONArray("items");
                        List<Categorie.Item> items = new ArrayList<Categorie.Item>();

                        for (int j = 0; j < itemsArray.length(); j++) {
                            JSONObject itemObj = itemsArray.getJSONObject(j);
                            Categorie.Item item = new Categorie.Item();
                            item.setName(itemObj.getString("name"));
                            item.setNo(itemObj.getString("no"));

                            JSONArray itemes = itemObj.getJSONArray("items");
                            List<Categorie.Item.Items> item2s = new ArrayList<Categorie.Item.Items>();
                            for (int k = 0; k < itemes.length(); k++) {
                                JSONObject item2Obj = itemes.getJSONObject(k);
                                Categorie.Item.Items item2 = new Categorie.Item.Items();
                                item2.setName(item2Obj.getString("name"));
                                item2.setNo(item2Obj.getString("no"));

                                JSONArray itemxs = item2Obj
                                        .getJSONArray("items");
                                List<Categorie.Item.Items.Itemx> item3s = new ArrayList<Categorie.Item.Items.Itemx>();
                                for (int l = 0; l < itemxs.length(); l++) {
                                    JSONObject item3obj = itemxs.getJSONObject(l);
                                    Categorie.Item.Items.Itemx item3 = new Categorie.Item.Items.Itemx();
                                    item3.setName(item3obj.getString("name"));
                                    item3.setNo(item3obj.getString("no"));
                                    item3s.add(item3);
                                }
                                item2.setItemxs(item3s);
                                item2s.add(item2);
                            }
                            item.setItemes(item2s);
                            items.add(item);
                        }
                        category.setItems(items);
                        tempCategories.add(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.logDebugUtil("tempCategories == " + tempCategories);
            // Message 65538 carries the parsed list when it is non-empty; an empty or null result
            // sends 65539 with no payload.
            if (null != tempCategories && !tempCategories.isEmpty()) {
                ViewUtils.sendMessageWithObject(handler15, 65538,
                        tempCategories);
            } else {
                ViewUtils.sendMessageWithObject(handler15, 65539,
                        null);
            }

        }

    }

    private View.OnClickListener tabClickListener = new CategoryTabClickListener(
            this);

    @Override
    public void onSetup() {
        // Category loading runs off the calling thread; its result reaches the activity only
        // through handler15.
        TaskExecutor.execute(new CategoryLoader());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Replaces whatever is in R.id.id_content with a new fragment and keeps a reference in
     * classifyFragment, which onResume uses.
     */
    public void initFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        classifyFragment = new FreeOrderClassifyFragment();
        fragmentTransaction.replace(R.id.id_content, classifyFragment);
        fragmentTransaction.commit(); // 提交修改；
    }

    /**
     * Builds the single PopupWindow reused by all three dropdowns, with a full-width list backed
     * by PopupAdapter and popupItems. It must run after popupItems and inflater exist, because the
     * adapter reads both.
     */
    public void initPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popwindow,
                null, false);
        popupList = (ListView) contentView.findViewById(R.id.lv);
        popupList.setDividerHeight(1);
        popupList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        popupAdapter = new PopupAdapter();
        popupList.setAdapter(popupAdapter);

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        System.out.println("11111111111111111111");
        // Outside touches dismiss the window, and the dismiss listener is attached so the activity
        // can react whenever the popup closes.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(
                FreeOrderMainActivity.this));
        System.out.println("333333333333333333333");
        contentView.setOnTouchListener(new PopupTouchListener2(this));
    }

    /**
     * Finds the views and wires the classify, rank and search buttons to onClick. It also creates
     * the empty categories list that the classify branch checks.
     */
    protected void initViews() {
        scrollView = (RightLineScrollView) findViewById(R.id.tools_scrlllview);
        mainLayout = (LinearLayout) findViewById(R.id.main_lay);
        shadowView = findView(R.id.bg_shadow);
        inflater = LayoutInflater.from(this);
        loadingDialog = new LoadingDialog(this, "检查商品批次...");
        categories = new ArrayList<Categorie>();
        promoList = new ArrayList<FreeOrderPromote>();
        classifyRb = (RadioButton) findView(R.id.classify_rb);
        rankRb = (RadioButton) findView(R.id.rank_rb);
        searchIv = (RadioButton) findView(R.id.search_iv);
        promptLayout = (LinearLayout) findView(R.id.prompt_lay);
        promptText = (AlwaysMarqueeTextView) findView(R.id.prompt_tv);
        classifyRb.setOnClickListener(this);
        rankRb.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        initLoadingViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.classify_rb:
                // Nothing opens until the category tree has been loaded into categories.
                if (categories.isEmpty()) {
                    break;
                }
                // Each button toggles: a hidden popup is rebuilt and shown, and a showing popup is
                // dismissed.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    popupItems.clear();

                    FreeOrderPrdCateTab freeOrderTopTab = new FreeOrderPrdCateTab();
                    freeOrderTopTab.setType(0);
                    // Integer.parseInt throws NumberFormatException if a category number is not
                    // numeric, and the same holds for every parse in the branches below.
                    freeOrderTopTab.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getNo()));
                    // For category 33 the header row is preselected and the rank button is hidden;
                    // any other category clears the selection and shows the rank button.
                    if (Integer.parseInt(categories.get(selectedCategoryIndex).getNo()) == 33) {
                        popupSelection = 0;
                        freeOrderTopTab.setCateName("全部剩余效期");
                        rankRb.setVisibility(View.GONE);
                    } else {
                        popupSelection = -1;
                        freeOrderTopTab.setCateName("全部中类");
                        rankRb.setVisibility(View.VISIBLE);
                    }
                    // Row 0 is always the header, so sub-item i of the selected category lands at
                    // row i + 1. That offset is why selectedSubIndex n maps back to
                    // getItems().get(n - 1).
                    popupItems.add(freeOrderTopTab);
                    for (int i = 0; i < categories.get(selectedCategoryIndex).getItems().size(); i++) {
                        FreeOrderPrdCateTab freeOrderPrdCateTab = new FreeOrderPrdCateTab();
                        freeOrderPrdCateTab.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getItems().get(i).getNo()));
                        freeOrderPrdCateTab.setCateName(categories.get(selectedCategoryIndex).getItems().get(i).getName());
                        freeOrderPrdCateTab.setType(0);
                        itemsByCategory = new HashMap<String, List<FreeOrderPrdCateTab.FreeOrderPrdCateTab1>>();
                        List<FreeOrderPrdCateTab.FreeOrderPrdCateTab1> freeOrderPrdCateTab1List = new ArrayList<FreeOrderPrdCateTab.FreeOrderPrdCateTab1>();
                        // Each sub-item row carries its own children as FreeOrderPrdCateTab1
                        // entries; itemsByCategory maps the sub-item number to the same list.
                        for (int j = 0; j < categories.get(selectedCategoryIndex).getItems().get(i).getItemes().size(); j++) {
                            FreeOrderPrdCateTab.FreeOrderPrdCateTab1 freeOrderPrdCateTab1 = new FreeOrderPrdCateTab.FreeOrderPrdCateTab1();
                            freeOrderPrdCateTab1.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getItems().get(i).getItemes().get(j).getNo()));
                            freeOrderPrdCateTab1.setCateName(categories.get(selectedCategoryIndex).getItems().get(i).getItemes().get(j).getName());
                            freeOrderPrdCateTab1List.add(freeOrderPrdCateTab1);
                        }
                        itemsByCategory.put(categories.get(selectedCategoryIndex).getItems().get(i).getNo(), freeOrderPrdCateTab1List);
                        freeOrderPrdCateTab.setFreeOrderPrdCateTab1s(freeOrderPrdCateTab1List);
                        popupItems.add(freeOrderPrdCateTab);
                    }
                    popupAdapter.notifyDataSetChanged();
                    // The popup drops down under the pressed button, and the shadow view fades in
                    // behind it.
                    popupWindow.showAsDropDown(view, 0, 0);
                    shadowView.setVisibility(View.VISIBLE);
                    Animation shadowAnim = AnimationUtils.loadAnimation(this,
                            R.anim.inuptodown);
                    shadowView.startAnimation(shadowAnim);
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.rank_rb:
                // The rank dropdown never starts with a preselected row.
                popupSelection = -1;
                if (popupWindow == null || !popupWindow.isShowing()) {
                    popupItems.clear();
                    FreeOrderPrdCateTab freeOrderTopTab = new FreeOrderPrdCateTab();
                    freeOrderTopTab.setType(2);
                    // For category "33" no row is added, so the popup opens with an empty list.
                    if (!categories.get(selectedCategoryIndex).getNo().equals("33")) {
                        freeOrderTopTab.setCateName("全部小类");
                        popupItems.add(freeOrderTopTab);

                        // With the header sub-item selected (0), only the header row is shown,
                        // numbered with the category itself. Otherwise it lists the leaves of
                        // sub-item selectedSubIndex - 1; for example, selectedSubIndex 2 reads
                        // getItems().get(1).
                        if (selectedSubIndex == 0) {
                            freeOrderTopTab.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getNo()));
                        } else {
                            freeOrderTopTab.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getItems().get(selectedSubIndex - 1).getNo()));
                            for (int i = 0; i < categories.get(selectedCategoryIndex).getItems().get(selectedSubIndex - 1).getItemes().size(); i++) {
                                FreeOrderPrdCateTab freeOrderPrdCateTab = new FreeOrderPrdCateTab();
                                freeOrderPrdCateTab.setCateNo(Integer.parseInt(categories.get(selectedCategoryIndex).getItems().get(selectedSubIndex - 1).getItemes().get(i).getNo()));
                                freeOrderPrdCateTab.setCateName(categories.get(selectedCategoryIndex).getItems().get(selectedSubIndex - 1).getItemes().get(i).getName());
                                freeOrderPrdCateTab.setType(2);

                                popupItems.add(freeOrderPrdCateTab);
                            }
                        }
                    }

                    popupAdapter.notifyDataSetChanged();
                    popupWindow.showAsDropDown(view, 0, 0);
                    shadowView.setVisibility(View.VISIBLE);
                    Animation shadowAnim = AnimationUtils.loadAnimation(this,
                            R.anim.inuptodown);
                    shadowView.startAnimation(shadowAnim);
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.date_rb:
                if (popupWindow == null || !popupWindow.isShowing()) {
                    popupItems.clear();
                    FreeOrderPrdCateTab freeOrderTopTab = new FreeOrderPrdCateTab();
                    freeOrderTopTab.setType(2);
                    // The header uses -1 as its number, which keeps it apart from the weekday rows
                    // numbered by their index.
                    freeOrderTopTab.setCateNo(-1);
                    freeOrderTopTab.setCateName("全部");
                    popupItems.add(freeOrderTopTab);
                    int currentWeek = DateUtils.getCurrentWeekDay();
                    // Lists the weekdays from the current one through the last constant of
                    // Consts.WeekDay, each numbered by its position. If getCurrentWeekDay returns
                    // 3 and the enum has seven values, rows 3 to 6 follow the header.
                    for (int i = currentWeek; i < Consts.WeekDay.values().length; i++) {
                        FreeOrderPrdCateTab freeOrderTopTab1 = new FreeOrderPrdCateTab();
                        freeOrderTopTab1.setType(2);
                        freeOrderTopTab1.setCateNo(i);
                        freeOrderTopTab1.setCateName(Consts.WeekDay.values()[i].getName());
                        popupItems.add(freeOrderTopTab1);
                    }
                    popupAdapter.notifyDataSetChanged();
                    popupWindow.showAsDropDown(view, 0, 0);
                    shadowView.setVisibility(View.VISIBLE);
                    Animation shadowAnim = AnimationUtils.loadAnimation(this,
                            R.anim.inuptodown);
                    shadowView.startAnimation(shadowAnim);
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.search_iv:
                Intent search_iv_intent = new Intent();
                search_iv_intent.setClass(FreeOrderMainActivity.this, ClassifySearchActivity.class);
                startActivity(search_iv_intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_order_main);
        // Setup order matters: popupItems must exist before initPopup builds the adapter, and
        // views, popup and fragment exist before onSetup starts loading categories.
        this.activity = this;
        popupItems = new ArrayList<FreeOrderPrdCateTab>();
        categoryNames = new HashMap<String, String>();
        initViews();
        initPopup();
        initFragment();
        onSetup();
    }

    /**
     * Runs on every resume, not just the first, so the fragment views are refreshed and the
     * delivery check is repeated each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (classifyFragment != null) {
            classifyFragment.showViews();
        }

        TaskExecutor.execute(new ResponseNotifier());

    }

    /**
     * Renders popupItems for whichever dropdown was last opened, reusing row views through
     * PopupHolder.
     */
    class PopupAdapter extends BaseAdapter {

        final FreeOrderMainActivity activity = FreeOrderMainActivity.this;

        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return popupItems != null && popupItems.size() > 0 ? popupItems
                    .size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return popupItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            PopupHolder popupHolder;
            if (convertView == null) {
                popupHolder = new PopupHolder();
                convertView = inflater.inflate(R.layout.item_pop, null);
                popupHolder.nameText = (TextView) convertView
                        .findViewById(R.id.name_tv);
                popupHolder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.choise_iv);
                convertView.setTag(popupHolder);
            } else {
                popupHolder = (PopupHolder) convertView.getTag();
            }
            // Type 0 rows (classify dropdown) always show their name. Type 2 rows (rank and date
            // dropdowns) show the fixed label whenever selectedSubIndex is 0, and their own name
            // otherwise.
            if (popupItems.get(arg0).getType() == 0) {
                popupHolder.nameText.setText(popupItems.get(arg0).getCateName());
            } else if (popupItems.get(arg0).getType() == 2) {
                if (selectedSubIndex == 0) {
                    popupHolder.nameText.setText("全部小类");
                } else {
                    popupHolder.nameText.setText(popupItems.get(arg0).getCateName());
                }
            }

            // A fresh listener is attached on every bind, because a recycled row can stand for a
            // different position than before.
            convertView.setOnClickListener(new CateTabSelectListener(this,
                    arg0));
            return convertView;
        }
    }

    class PopupHolder {
        TextView nameText;
        ImageView checkIcon;
    }

    /**
     * Posts 65555 with the response when isExistDelivery() returns one. Otherwise it posts 65556 with no
     * payload.
     */
    private class ResponseNotifier implements Runnable {
        /**
         * The result reaches the activity only through handler15 messages.
         */
        @Override
        public void run() {
            ResponseBean response = localDataManager.isExistDelivery();
            LogUtils.logDebugUtil("response == " + response);
            if (null == response) {
                ViewUtils.sendMessageWithObject(handler15, 65556,
                        null);
            } else {
                ViewUtils.sendMessageWithObject(handler15,
                        65555, response);
            }
        }
    }

    /**
     * Message target for both background Runnables in this class; created when the activity is
     * constructed.
     */
    private Handler handler15 = new FreeOrderMainHandler(
            this);

}
