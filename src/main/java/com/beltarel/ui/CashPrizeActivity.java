/*
 * Lets the user build a list of prize goods for cash exchange. The add button opens
 * CashPrizeDialog for a result, and onActivityResult keeps only the goods that came back checked
 * and shows them through PrizeGoodsAdapter. An edit mode shows a checkbox on each row so checked
 * rows can be removed. The adapter and the click handlers share the exchangeItems field and the
 * position-keyed checkedMap, so each time exchangeItems is replaced, refreshCheckedMap runs before
 * the list is redrawn. The back arrow, cancel and ok all hand the current list back to the caller.
 */
package com.beltarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.R;
import com.beltarel.base.BaseActivity;
import com.beltarel.entity.PrizeGoods;
import com.beltarel.utils.ImageLoader;
import com.beltarel.utils.FormatUtils;
import com.beltarel.utils.LogUtils;
import com.beltarel.utils.PrefsHelper;
import com.beltarel.widget.CashPrizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashPrizeActivity extends BaseActivity {
	private ListView listView7;//商品清单列表
	private Button addButton;//添加商品
	private ImageView backImg;//返回箭头
	
	private List<PrizeGoods> selectedGoods;//从选择页返回的商品列表
	private ImageLoader imageLoader;
	private PrefsHelper prefs;//配置文件
	private String severUrl="";//文件服务器url
	/**
	 * Replaced rather than mutated by onActivityResult and the remove action; the adapter reads
	 * this field on each call, so it shows whichever list was assigned last.
	 */
	List<PrizeGoods> exchangeItems;//ListView item
	private PrizeGoodsAdapter adapter;
	private LinearLayout editLayout;//编辑栏容器
	private TextView editText, removeText, finishText;
	/**
	 * Read by getView; the edit and finish actions toggle it and then call notifyDataSetChanged so
	 * the visible rows redraw their checkboxes.
	 */
	private boolean editMode = false;//是否为编辑模式
	private List<PrizeGoods> uncheckedGoods;//点击“删除”后，存放没有被选中的商品，即被选中的商品移除掉之后，列表剩余的商品
	/**
	 * Keys are list positions from 0 to size-1, not goods objects; getView reads it only in edit
	 * mode.
	 */
	HashMap<Integer, Boolean> checkedMap;//listview item checkbox选中状态的映射表
	
	/** return the unchecked items */
	private List<PrizeGoods> filterUnchecked(List<PrizeGoods> list) {
		// The result is also kept in the uncheckedGoods field. Example: A checked, B unchecked and
		// C checked give [B]; an empty input gives an empty list.
		uncheckedGoods = new ArrayList<PrizeGoods>();
		for (int j = 0; j < list.size(); j++) {
			LogUtils.logDebugUtil(list.get(j).isChecked()+"&*&*&*&*&*");
			if (!list.get(j).isChecked()) {
				uncheckedGoods.add(list.get(j));
			}
		}
		return uncheckedGoods;
	}
	
	/**
	 * Shows the edit bar and its edit button only when the list has at least one item; it leaves
	 * the remove and finish buttons as they are.
	 */
	private void setEditBarVisibility(List<PrizeGoods> list) {
		if (list.size() > 0) {
			editLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
		}else {
			editLayout.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
		}
	}
	/*将选中的商品抽取出来，并将所有商品设置为未选中后return.'*/
	private List<PrizeGoods> extractCheckedGoods(List<PrizeGoods> selectedGoods) {
		// This local list shadows the exchangeItems field, and the caller assigns the result to
		// the field. Checked flags are cleared on the input goods while they are copied, so [A
		// checked, B, C checked] yields [A, C], both unchecked, and the map rebuilt next starts
		// with every box clear.
		List<PrizeGoods> exchangeItems = new ArrayList<PrizeGoods>();
		for (int i = 0; i < selectedGoods.size(); i++) {
			if (selectedGoods.get(i).isChecked()) {
				selectedGoods.get(i).setChecked(false);
				exchangeItems.add(selectedGoods.get(i));
			}
		}
		return exchangeItems;
	}

	/**
	 * Caches a row's child views on the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView image,recomHotImage;
		TextView nameText,priceText,saleUnitText,qtyText,unitText;
		CheckBox checkBox;
		LinearLayout checkboxLayout;
	}

	/**
	 * Reads the outer exchangeItems field on each call, so after the field is replaced,
	 * notifyDataSetChanged is enough to show the new list.
	 */
	class PrizeGoodsAdapter extends BaseAdapter {
		final CashPrizeActivity activity = CashPrizeActivity.this;
		@Override
		public int getCount() {
			return exchangeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return exchangeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and view lookup happen only for a new row; a recycled row gets its holder
			// back from the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CashPrizeActivity.this).inflate(R.layout.item_prizegoods, null);
				holder.checkboxLayout = (LinearLayout) convertView.findViewById(R.id.prizegoods_checkbox_lay);
				holder.checkBox=(CheckBox) convertView.findViewById(R.id.prizegoods_checkBox);
				holder.image= (ImageView) convertView.findViewById(R.id.prizegoods_image);
				holder.recomHotImage = (ImageView) convertView.findViewById(R.id.prizegoods_recom_hot_image);
				holder.nameText= (TextView) convertView.findViewById(R.id.prizegoods_name_tv);
				holder.priceText=(TextView) convertView.findViewById(R.id.prizegoods_price_cash_tv);
				holder.saleUnitText=(TextView) convertView.findViewById(R.id.prizegoods_sale_unit_tv);
				holder.qtyText= (TextView) convertView.findViewById(R.id.prizegoods_goods_qty_tv);
				holder.unitText= (TextView) convertView.findViewById(R.id.prizegoods_goods_unit_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(exchangeItems != null && exchangeItems.size() > 0){
				PrizeGoods prizeGoods = exchangeItems.get(position);
				exchangeItems.get(position).getGoods();
				PrizeGoods.GoodsExchange goodsExchange = exchangeItems.get(position).getGoodsExchange();
				exchangeItems.get(position).getExchangeRuleRates();
				prizeGoods.getExchangeType();
				// A non-empty picture URL is appended to the file server url read in initViews.
				// Otherwise the default product drawable is set, which also replaces any image
				// left on a recycled row.
				if(prizeGoods.getGoods().getGoodsPicURL() != null && !"".equals(prizeGoods.getGoods().getGoodsPicURL())){
					imageLoader.displayImage(FormatUtils.concatStrings(stringBuilder,""+severUrl,prizeGoods.getGoods().getGoodsPicURL()), null, holder.image);
				}else holder.image.setImageResource(R.drawable.product_detail_defult);
				// The checkbox state comes from checkedMap by position, not from the goods object.
				// INVISIBLE rather than GONE keeps the row's layout the same in both modes.
				if (editMode == true) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(checkedMap.get(position));
				} else {
					holder.checkBox.setVisibility(View.INVISIBLE);
				}
				holder.nameText.setText(goodsExchange.getPname());
				// An exchange quantity equal to the empty string falls back to the goods quantity;
				// for example, exchangeQty "" with goodsQty 3 shows 3.
				if("".equals(prizeGoods.getExchangeQty())){
					holder.priceText.setText("" + prizeGoods.getGoodsQty());
				}else{
					holder.priceText.setText("" + prizeGoods.getExchangeQty());
				}
				holder.saleUnitText.setText(goodsExchange.getExchangeUnit()+"");
				holder.qtyText.setText(prizeGoods.getGoodsQty()+"");
				holder.unitText.setText(goodsExchange.getExchangeUnit());

				// A new listener is attached on every bind so a recycled row carries its current
				// position and goods.
				holder.checkboxLayout.setOnClickListener(new PrizeItemClickListener(this, position, prizeGoods));
			}
			return convertView;
		}
	}
	
	/***
	 * 根据exchangeItems中商品的选中状态重建checkedMap
	 */
	private void refreshCheckedMap() {
		// Positions shift after a removal, so the map is rebuilt from scratch rather than patched;
		// for example, removing row 0 of three moves the old row 1 to key 0.
		checkedMap.clear();//every time refresh after checked or delete
		LogUtils.logDebugUtil("prizeordersExchangeItems.size() == " + exchangeItems.size());
		for (int i = 0; i < exchangeItems.size(); i++) {
			checkedMap.put(i, exchangeItems.get(i).isChecked());
		}
	}
	
	/**
	 * Must run after setContentView, as onCreate does, because it looks up views. The file server
	 * url is read from the "setting" preferences only here, once per activity instance.
	 */
	protected void initViews() {
		imageLoader = new ImageLoader(context, 2);
		prefs = new PrefsHelper(context, "setting");
		severUrl = (String) prefs.get("fileSerUrl", String.class);
		// Starts empty, so finishWithResult returns an empty list if no goods were ever added.
		exchangeItems = new ArrayList<PrizeGoods>();
		checkedMap = new HashMap<Integer, Boolean>();
		backImg = (ImageView) findView(R.id.cashprize_back_img);
		addButton = (Button) findView(R.id.cashprize_add_btn);
		editLayout = (LinearLayout) findView(R.id.cashprize_edit_lay);
		editText = (TextView) findView(R.id.cashprize_edit_tv);
		removeText = (TextView) findView(R.id.cashprize_remove_tv);
		finishText = (TextView) findView(R.id.cashprize_finish_tv);
		findView(R.id.activitycashprize_cancel_lay).setOnClickListener(this);
		findView(R.id.activitycashprize_ok_lay).setOnClickListener(this);
		editText.setOnClickListener(this);
		removeText.setOnClickListener(this);
		finishText.setOnClickListener(this);
		listView7 = (ListView) findView(R.id.cashprize_list);
		backImg.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, and the request code is not checked. The adapter is first
		// created here and is replaced by a new one on each later result.
		switch (resultCode) {
		case 1:
			selectedGoods = (List<PrizeGoods>) data.getExtras().getSerializable("prizeGoods");
			
			// selectedGoods holds everything the picker returned; only the checked goods are kept.
			exchangeItems = extractCheckedGoods(selectedGoods);
			refreshCheckedMap();

			// 设置编辑栏可见性
			setEditBarVisibility(exchangeItems);

			adapter = new PrizeGoodsAdapter();
			listView7.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cashprize_back_img:
			finishWithResult();
			break;
		case R.id.cashprize_add_btn:
			Intent intent=new Intent(this,CashPrizeDialog.class);
			// Request code 0; the reply arrives in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.activitycashprize_cancel_lay:
			finishWithResult();
			break;
		case R.id.activitycashprize_ok_lay:
			finishWithResult();
			break;
		case R.id.cashprize_remove_tv:
			// Keeps only the unchecked rows. Edit mode stays on, so the checkboxes stay visible
			// over the shorter list.
			exchangeItems = filterUnchecked(exchangeItems);
			refreshCheckedMap();
			adapter.notifyDataSetChanged();
			break;
		case R.id.cashprize_edit_tv:
			// Entering edit mode swaps the edit button for remove and finish, and the redraw shows
			// the checkboxes.
			editLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			removeText.setVisibility(View.VISIBLE);
			finishText.setVisibility(View.VISIBLE);
			
			editMode = true;
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.cashprize_finish_tv:
			// Leaving edit mode brings the edit button back only if goods remain; after all rows
			// were removed, the whole bar is hidden.
			if (exchangeItems.size()>0) {
				editLayout.setVisibility(View.VISIBLE);
				editText.setVisibility(View.VISIBLE);
				removeText.setVisibility(View.GONE);
				finishText.setVisibility(View.GONE);
			}else {
				editLayout.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);
				removeText.setVisibility(View.GONE);
				finishText.setVisibility(View.GONE);
			}
			
			editMode = false;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashprize);
		initViews();
	}
	
	/**
	 * Back, cancel and ok all end here, so each returns the current list, including any removals,
	 * under the key prizeordersExchangeItems with result code 4.
	 */
	private void finishWithResult() {
		Intent it=new Intent();
		Bundle bu=new Bundle();
		bu.putSerializable("prizeordersExchangeItems", (Serializable)exchangeItems);
		it.putExtras(bu);
		setResult(4, it);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The image loader is stopped before the base class teardown runs.
		imageLoader.stop();
		super.onDestroy();
	}
}
