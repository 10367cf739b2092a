/*
 * Shows a user's collected group-buy goods as a list of rows, each with a picture, title, current
 * price, struck-through old price, a computed discount and an action strip (orpLayout) holding
 * delete and cancel texts. Rows are recycled through an ItemViewHolder kept in the view tag.
 * Tapping delete stores that row's group key and position on one shared confirm dialog and shows
 * it. Confirming runs CancelGroupCollectAsyncTask through doSomething, and a result of "0" removes
 * the stored position, redraws and sends message 0 to the handler. delViewMaps ties each shown
 * position to its action strip so the cancel text can hide it.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CancelGroupCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.UserGroupGoodModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupCollectListAdapter extends BaseAdapter implements
		NewCustomDialog.ToDoListener, CancelGroupCollectAsyncTask.CancelGroupCollectListener {
	private LayoutInflater mInflater;
	private ArrayList<UserGroupGoodModel> userFavGoodsModels;
	private BitmapCache bitmapCache;
	private ImageLoader imLoader;
	private Context context = null;
	private Handler mHandler;
	/**
	 * Maps a position to the orpLayout currently bound to it. getView keeps it in step with view
	 * recycling, and getDelView and cancelOnClick read it.
	 */
	private Map<Integer, View> delViewMaps;
	/**
	 * One dialog serves every row. It carries the key and position from the click in
	 * DeleteGoodsOnClick to doSomething and cancelGroupCollectResult.
	 */
	private NewCustomDialog customDialog;
	
	@SuppressLint("UseSparseArrays")
	public GroupCollectListAdapter(Context context,
                                   ArrayList<UserGroupGoodModel> userFavGoodsModels,
                                   Handler mHandler) {
		this.userFavGoodsModels = userFavGoodsModels;
		this.mInflater = LayoutInflater.from(context);
		this.bitmapCache = BitmapCache.getInstance(context);
		// Volley loader on the app-wide request queue, backed by the shared BitmapCache and used
		// for every row picture.
		this.imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
		this.context = context;
		this.mHandler = mHandler;
		this.customDialog = new NewCustomDialog(context,R.style.myDialogTheme);
		this.customDialog.setToDoListener(this);
		this.delViewMaps = new HashMap<>();
		this.customDialog.setContentText("您确定要取消对该商品的收藏吗?");
	}

	
	/**
	 * Appends objs to the same list object the adapter was built with, which is the caller's list,
	 * then redraws. An empty objs still triggers a redraw.
	 */
	public void refleashList(ArrayList<UserGroupGoodModel> objs){
		for(UserGroupGoodModel obj:objs){
			userFavGoodsModels.add(obj);
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return userFavGoodsModels.size();
	}

	public Object getItem(int position) {
		return userFavGoodsModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Returns the action strip bound to pos, or null if no row currently shows that position.
	 */
	public View getDelView(int pos){
		return delViewMaps.get(pos);
	}
	
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.group_collect_list_item, null);
			itemViewHolder.itemImg = (NetworkImageView) convertView
					.findViewById(R.id.item_img);
			itemViewHolder.itemImg.setErrorImageResId(R.drawable.goods_shop_list_default_img);
			itemViewHolder.itemImg.setDefaultImageResId(R.drawable.goods_shop_list_default_img);
			itemViewHolder.itemDesc = (TextView) convertView
					.findViewById(R.id.item_des);
			itemViewHolder.itemNowPrice = (TextView) convertView
					.findViewById(R.id.itemNowPrice);
			itemViewHolder.itemOldPrice = (TextView) convertView
					.findViewById(R.id.itemOldPrice);
			itemViewHolder.discount = (TextView) convertView
					.findViewById(R.id.discount);
			itemViewHolder.deleteImg = (ImageView)convertView.findViewById(R.id.del_goods_img);
			itemViewHolder.isShow = (TextView)convertView.findViewById(R.id.isshow_text);
			itemViewHolder.orpLayout = (LinearLayout)convertView.findViewById(R.id.orp_layout);
			itemViewHolder.canText = (TextView)convertView.findViewById(R.id.cancel_text);
			itemViewHolder.delText = (TextView)convertView.findViewById(R.id.del_text);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		
		// Each position maps to the layout currently showing it. A recycled layout drops the
		// position it showed before.
		delViewMaps.values().remove(itemViewHolder.orpLayout);
		delViewMaps.put(position, itemViewHolder.orpLayout);
		
		UserGroupGoodModel userFavGoodsModel = userFavGoodsModels.get(position);
		String title = userFavGoodsModel.getGroupname();
		String imgUrl = userFavGoodsModel.getGrouppic();
		// Computed even when imgUrl is empty, but only used in the non-empty branch below.
		String newImgUrl = Tools.getSmallPicUrl(imgUrl, 1);
		String onSale = userFavGoodsModel.getOnsale();
		String status = userFavGoodsModel.getStatus();

		itemViewHolder.itemDesc.setText(title);
		itemViewHolder.itemNowPrice.setText("¥" + userFavGoodsModel.getPrice());
		itemViewHolder.itemOldPrice.setText("¥" + userFavGoodsModel.getOldprice());

		// The check is on the raw URL. A null or empty URL shows the default drawable and makes no
		// network request.
		if ((imgUrl != null) && (!imgUrl.equals(""))) {
			itemViewHolder.itemImg.setImageUrl(newImgUrl, imLoader);
		} else{
			itemViewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		// setFlags replaces the paint's flags outright, so the result is exactly strike-through
		// plus anti-aliasing. Reapplying it on a recycled row changes nothing.
		itemViewHolder.itemOldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加中划线
		// The key rides on the view tag and the position on the listener. Both are rebound on
		// every call because the row may have been recycled from another position.
		itemViewHolder.delText.setTag(userFavGoodsModel.getGroupkey());
		itemViewHolder.delText.setOnClickListener(new DeleteGoodsOnClick(position));
		
		
		itemViewHolder.canText.setTag(position);
		itemViewHolder.canText.setOnClickListener(new cancelOnClick());
		

		setGroupStatus(onSale, status, itemViewHolder);
		
		// The discount is in tenths. A price of 8 over an old price of 10 gives 0.8 × 10 = 8.0,
		// formatted as "8.0", whose ".0" is cut to show "8折". A price of 75 over 100 gives "7.5折".
		// A price that fails to parse is caught here: a toast appears and the discount text keeps
		// its previous value.
		try {
			float discountNum = (Float.parseFloat(userFavGoodsModel.getPrice()) / Float.parseFloat(userFavGoodsModel
					.getOldprice())) * 10;
			DecimalFormat df = new DecimalFormat("0.0");
			String discountStr = df.format(discountNum);
			if(discountStr.endsWith(".0")){
				itemViewHolder.discount.setText(discountStr.subSequence(0, discountStr.lastIndexOf("."))+"折");
			}else{
				itemViewHolder.discount.setText(discountStr+"折");
			}
		} catch (Exception e) {
			Toast.makeText(context, "价格有误", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 设置拼团状态
	 */
	private void setGroupStatus(String onsale, String status,ItemViewHolder itemViewHolder) {
		// Either flag at "0" gives the normal colours and hides isShow. Otherwise the current
		// price and the discount go grey and isShow appears. Both strings must be non-null.
		if (status.equals("0") || onsale.equals("0")) {
			itemViewHolder.itemNowPrice.setTextColor(ContextCompat.getColor(context,R.color.orange_color));
			itemViewHolder.discount.setTextColor(ContextCompat.getColor(context,R.color.dark_red));
			itemViewHolder.isShow.setVisibility(View.GONE);
		} else {
			itemViewHolder.itemNowPrice.setTextColor(ContextCompat.getColor(context,org.xtwl.xfjy.base.R.color.light_gray));
			itemViewHolder.discount.setTextColor(ContextCompat.getColor(context,org.xtwl.xfjy.base.R.color.light_gray));
			itemViewHolder.isShow.setVisibility(View.VISIBLE);
		}
	}
	

	class ItemViewHolder {
		NetworkImageView itemImg;
		TextView itemDesc;
		TextView saleCoun;
		TextView itemNowPrice;
		TextView itemOldPrice;
		TextView discount;
		ImageView deleteImg;
		LinearLayout orpLayout;
		TextView isShow;
		TextView canText;
		TextView delText;
	}
	
	class DeleteGoodsOnClick implements View.OnClickListener {

		int pos = 0;

		public DeleteGoodsOnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Only records the row's key and position and shows the dialog. Nothing is removed
			// until the task reports back.
			customDialog.setObjectKey((String)v.getTag());
			customDialog.setPos(pos);
			customDialog.show();
		}
	}


	@Override
	public void doSomething() {
		customDialog.dismiss();
		CancelGroupCollectAsyncTask cancelGroupCollectAsyncTask = new CancelGroupCollectAsyncTask(context,CommonApplication.USER_KEY,customDialog.getObjectKey());
		cancelGroupCollectAsyncTask.setCancelGroupCollectListener(this);
		cancelGroupCollectAsyncTask.execute(new Void[]{null});
	}


	@Override
	public void cancelGroupCollectResult(String resultCode) {
		// Only code "0" changes the list: it removes the position stored at click time, redraws
		// and sends empty message 0 to the handler. Any other code leaves everything as it is.
		if(resultCode.equals("0")){
			userFavGoodsModels.remove(customDialog.getPos());
			notifyDataSetChanged();
			mHandler.sendEmptyMessage(0);
		}
	}
	
	private class cancelOnClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The tag holds the row's position, set in getView. The strip mapped to that position
			// is hidden.
			int pos = (Integer)v.getTag();
			delViewMaps.get(pos).setVisibility(View.GONE);
		}
		
	}
}
