/*
 * Shows promotion goods grouped by week in an expandable list. onCreateView inflates the layout
 * once and calls hideViews to build the helpers and the adapter; showViews then clears the
 * selections and hands a LoadDataTask to helper. The task queries ShopDao with the arguments from
 * setQueryArgs, stores the result in loadedGroups and posts a code to ClassifyHandler, which
 * copies the result into groups, refreshes the adapter and expands every group. Each row carries a
 * CartPlusListener and a CartMinusListener, which share selectionMap with the adapter so that
 * counts survive row recycling.
 */
package com.beltarel.classify;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseFragment;
import com.beltarel.db.ShopDao;
import com.beltarel.entity.shop.PrdPromote;
import com.beltarel.entity.shop.PrdPromoteWeek;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyFragment extends BaseFragment {

	/**
	 * Paging and query arguments. In this class they are set only by setQueryArgs and read by
	 * LoadDataTask, so setQueryArgs has to run before showViews.
	 */
	private int pageSize, startIndex, endIndex;
	/**
	 * Base address read from the "setting" preferences in hideViews and put in front of each
	 * product image path.
	 */
	private String fileServerUrl = "";
	private List<String> weekTitles;

    private ImageLoader imageLoader;
	private PrefsHelper prefs;
	private String promoteWeekNo, categoryId;

	/**
	 * Puts the fragment in its loading state: the progress image is shown, while the list and the
	 * other progress views stay hidden until ClassifyHandler reports a result.
	 */
	private void hideMoveToTop() {
		progressImage.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.GONE);
		progressContainer.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

    ClassifyAdapter listAdapter;
    /**
     * groups backs the adapter. loadedGroups receives the task's result and is copied into groups
     * only by the handler, so the adapter's list is replaced from the handler and not from the
     * task.
     */
    List<PrdPromoteWeek> groups;
    List<PrdPromoteWeek> loadedGroups;
    /**
     * Maps a promotion id to the count text shown in its row. The plus and minus listeners write
     * it, and getChildView reads it.
     */
    Map<Integer, String> selectionMap;
	ExpandableListView listView2;
	boolean dataLoaded;
	private Handler handler2 = new ClassifyHandler(this);

	/** set query arguments **/
    public void setQueryArgs(String categoryId, int startIndex,
                             String promoteWeekNo, int pageSize, int endIndex) {
        this.categoryId = categoryId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.pageSize = pageSize;
        this.promoteWeekNo = promoteWeekNo;
    }

	@Override
	public void onLoadData() {
		
	}
	
	private boolean viewCreated;
	
	@Override
	protected void loadData() {
		if (viewCreated && visibleToUser && dataLoaded) {
		}
	}
	
	/**
	 * sets up the helpers and the expandable list
	 */
	public void hideViews() {
		// rootView has to be inflated before this runs, because the list is looked up inside it
		// below; onCreateView calls this right after inflating.
		imageLoader = new ImageLoader(getActivity(), 2);
		this.prefs = new PrefsHelper(getActivity(), "setting");
		fileServerUrl = (String) prefs.get("fileSerUrl", String.class);
		weekTitles = new ArrayList<String>();
		selectionMap = new HashMap<Integer, String>();
		
		for (int i = 0; i < 1; i++)
			weekTitles.add("周一推荐");

		initialized = false;

		cachedFragment = this;

		groups = new ArrayList<PrdPromoteWeek>();

		initViews();

		refreshCallback = new BaseFragment.ExtendedEmptyRefreshCallback();

		listView2 = (ExpandableListView) rootView.findViewById(R.id.listView);
		// No group indicator is drawn, and groups cannot be closed anyway, since
		// GroupCollapseListener re-expands them.
		listView2.setGroupIndicator(null);
		listAdapter = new ClassifyAdapter();
		listView2.setAdapter(listAdapter);
		for (int i = 0; i < listAdapter.getGroupCount(); i++)
			listView2.expandGroup(i);
		listView2.setOnGroupCollapseListener(new GroupCollapseListener(this));
		listView2.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * shows the progress view and starts loading the week promotions
	 */
	public void showViews() {
		// listView2 is assigned only in hideViews. If the view was never created, this returns
		// before touching the views or selectionMap, which would also still be null.
		if (listView2 == null)
			return;
		hideMoveToTop();
		// Old counts are dropped before the reload, so every row shows 0 until the user changes it
		// again.
		selectionMap.clear();
        helper.execute(new LoadDataTask());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so hideViews and the setup run only the first
		// time.
		if (rootView == null) {
			rootView = inflator.inflate(R.layout.fragment_classify, null);
			hideViews();
			viewCreated = true;
			loadData();
			
		} else {
			// A reused rootView may still be attached to the container from an earlier call. A
			// view can have only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		
		return rootView;
	}

    /**
     * worker that loads the week promotions
     */
    private class LoadDataTask implements Runnable {

        public LoadDataTask() {

        }

        @Override
        public void run() {
            // A week number of "-1" uses getWeekPromotesByFather with startIndex; any other value
            // uses getWeekPromotesByCate with that week number. Both calls pass pageSize and
            // endIndex.
            if ("-1".equals(promoteWeekNo))
                loadedGroups = new ShopDao(getActivity()).getWeekPromotesByFather(categoryId, startIndex, pageSize,
                        endIndex);
            else
                loadedGroups = new ShopDao(getActivity()).getWeekPromotesByCate(categoryId, promoteWeekNo, pageSize,
                        endIndex);
            // Only a null result sends the failure code. An empty list is treated as a success and
            // shows no groups.
            if (loadedGroups == null) {
                // load failed
                ViewUtils.sendMessage(handler2, 65539);
            } else {
                // groups loaded
                ViewUtils.sendMessage(handler2, 65538);
            }
        }

    }

	/**
	 * Adapter to display promotion goods in a week category
	 *
	 */
	class ClassifyAdapter extends BaseExpandableListAdapter {

		final ClassifyFragment fragment = ClassifyFragment.this;

		public ClassifyAdapter() {
		}

		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getPrdPromotes().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			// Recycled rows keep their ChildHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.item_goods, null, false);
				holder.goodsImage = (ImageView)convertView.findViewById(R.id.goods_image);
                holder.goodsName = (TextView)convertView.findViewById(R.id.goods_name_tv);
                holder.priceCash = (TextView)convertView.findViewById(R.id.price_cash_tv);
                holder.disPrice = (TextView)convertView.findViewById(R.id.dis_price_tv);
                holder.shopCount = (TextView)convertView.findViewById(R.id.shop_count_tv);
                holder.goodsSpec = (TextView)convertView.findViewById(R.id.goods_spec_tv);
                holder.plusButton = (ImageView)convertView.findViewById(R.id.shop_plus_iv);
                holder.subButton = (ImageView)convertView.findViewById(R.id.shop_sub_iv);
				
                convertView.setTag(holder);
			} else {
				holder = (ChildHolder)convertView.getTag();
			}
				
			PrdPromote promote = groups.get(groupPosition).getPrdPromotes().get(childPosition);

            // A null or empty image path shows the default drawable; otherwise the path is joined
            // to fileServerUrl and handed to imageLoader.
            if (promote.getPrd_url() == null || "".equals(promote.getPrd_url()))
                holder.goodsImage.setImageResource(R.drawable.product_detail_defult);
            else
                imageLoader.displayImage(FormatUtils.concatStrings(buffer, fileServerUrl+"",
                        promote.getPrd_url()), null, holder.goodsImage);
			
			// Listeners are replaced on every bind, because a recycled holder may have shown
			// another promotion; each new pair captures the current one.
			holder.plusButton.setOnClickListener(new CartPlusListener(this, holder, promote));
			holder.subButton.setOnClickListener(new CartMinusListener(this, holder, promote));
			holder.goodsName.setText(promote.getPrd_name());
            holder.goodsSpec.setText(promote.getPrd_spec());
            holder.disPrice.setText(promote.getPrd_price());
			// Counts come from selectionMap rather than from the recycled view's old text, so a
			// row shows 0 unless the user has changed its promotion.
			if (selectionMap.containsKey(promote.getPrd_promote_id()))
				holder.shopCount.setText(selectionMap.get(promote.getPrd_promote_id()) + "");
			else
				holder.shopCount.setText("0");
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getPrdPromotes().size();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.item_classify, null, false);
				holder.titleView = (TextView)convertView.findViewById(R.id.toptype);
                convertView.setTag(holder);
			} else {
				holder = (GroupHolder)convertView.getTag();
			}
			
			holder.titleView.setText(groups.get(groupPosition).getTitle());

			return convertView;
		}

		/**
		 * Ids are positions, which change when groups is replaced, so they are not declared
		 * stable.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	static class ChildHolder {
		ImageView goodsImage;
        TextView goodsName, goodsSpec, priceCash, disPrice, shopCount;
        ImageView plusButton, subButton;

        private ChildHolder() {
        }
	}

	private static class GroupHolder {
		TextView titleView;
	}

	@Override
	public void onDestroy() {
		// onCreateView, which creates the loader, may not have run
		if (imageLoader != null) {
			imageLoader.stop();
		}
		super.onDestroy();
	}
}
