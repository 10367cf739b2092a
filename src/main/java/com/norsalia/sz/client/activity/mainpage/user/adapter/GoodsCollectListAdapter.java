/*
 * Shows a user's favourite goods with picture, name and price, and removes a favourite after the
 * user confirms in a shared dialog. Each row is inflated once per position and cached. Its
 * operation layout is recorded separately, so getDelView can return it by position. The delete
 * text carries the goods key as its tag; tapping it copies that key and the position into the
 * dialog, and the dialog's callback doSomething sends only the key to a delete task. A result of
 * "0" sends empty message 0 to the handler, while the cancel text hides that row's operation
 * layout.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.user.model.UserFavGoodsModel;
import com.norsalia.sz.client.activity.mainpage.user.net.DeleteGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.net.DeleteGoodsAsyncTask.DeleteGoodsListener;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog.ToDoListener;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class GoodsCollectListAdapter extends BaseAdapter implements DeleteGoodsListener,ToDoListener{

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<UserFavGoodsModel> userFavGoodsModels;
	private Handler mHandler;
	private NewCustomDialog customDialog;
	// Operation layouts keyed by position. Each is recorded on the first bind of its position and
	// never replaced.
	private Map<Integer,View> delViewMaps;
	// Row cache keyed by position. Each position keeps its own view for the adapter's lifetime
	// instead of sharing recycled convertViews.
	private Map<Integer,View> viewMaps;
	public GoodsCollectListAdapter(Context context,ArrayList<UserFavGoodsModel> userFavGoodsModels,Handler mHandler){
		this.context = context;
		this.userFavGoodsModels = userFavGoodsModels;
		this.mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		this.customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		this.customDialog.setToDoListener(this);
		this.customDialog.setContentText("您确定要取消对该商品的收藏吗?");
		this.delViewMaps = new HashMap<Integer,View>();
		this.viewMaps=new HashMap<Integer,View>();
	}
	
	// Appends the new favourites to the list shared with the caller and redraws once. An empty
	// argument changes nothing but still redraws.
	public void refleashList(ArrayList<UserFavGoodsModel> userFavGoodsModels){
		for(UserFavGoodsModel userFavGoodsModel : userFavGoodsModels){
			this.userFavGoodsModels.add(userFavGoodsModel);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return userFavGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return userFavGoodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public View getDelView(int pos){
		return this.delViewMaps.get(pos);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		// Reuse is decided by position, not by convertView. A cached position returns its own row,
		// and an uncached position inflates a new one.
		if(viewMaps.get(position)==null){
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_food_list_item, null);
			/**商品图片*/
			itemViewHolder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			
			/**菜品名称*/
			itemViewHolder.itemTitle = (TextView)convertView.findViewById(R.id.item_title);
			
			/**菜品描述*/
			itemViewHolder.itemDesc = (TextView)convertView.findViewById(R.id.item_desc);
			/**现价*/
			itemViewHolder.itemNowPrice = (TextView)convertView.findViewById(R.id.item_now_price);
			/**原价*/
			itemViewHolder.itemOldPrice = (TextView)convertView.findViewById(R.id.item_old_price);
			
			itemViewHolder.deleteImg=(ImageView)convertView.findViewById(R.id.del_goods_img);
			itemViewHolder.del_text=(TextView)convertView.findViewById(R.id.del_text);
			itemViewHolder.cancel_text=(TextView)convertView.findViewById(R.id.cancel_text);
			itemViewHolder.orpLayout=(LinearLayout) convertView.findViewById(R.id.orp_layout);
			convertView.setTag(itemViewHolder);
			viewMaps.put(position,convertView);
		}else{
			convertView=this.viewMaps.get(position);
			itemViewHolder=(ItemViewHolder)convertView.getTag();
		}
		if(!delViewMaps.containsKey(position)){
			delViewMaps.put(position,itemViewHolder.orpLayout);
		}
	
		UserFavGoodsModel userFavGoodsModel = userFavGoodsModels.get(position);
		
		String name = userFavGoodsModel.getGoodsname();
		
		String oldImgUrl = userFavGoodsModel.getGoodspic();
		
		// The URL returned by Tools.getSmallPicUrl is what gets loaded, not the stored goods
		// picture URL.
		String newImgUrl = Tools.getSmallPicUrl(oldImgUrl, 1);
		
		itemViewHolder.itemTitle.setText(name);
		// The price gets a yuan-sign prefix. Because of string concatenation, a null price would
		// print as "￥null".
		itemViewHolder.itemNowPrice.setText("￥" + userFavGoodsModel.getPrice());
		itemViewHolder.itemOldPrice.setVisibility(View.GONE);
		
		Picasso.with(this.context).
		load(newImgUrl).
		placeholder(R.drawable.goods_shop_list_default_img).
		error(R.drawable.goods_shop_list_default_img).
		into(itemViewHolder.itemImg);
		
		// setFlags replaces the paint's existing flags rather than adding to them, leaving only
		// strike-through and anti-aliasing set.
		itemViewHolder.itemOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
		// The goods key travels on the view tag, so the click listener can read it without holding
		// the model.
		itemViewHolder.del_text.setTag(userFavGoodsModel.getGoodskey());
		
		// A new listener on each bind captures this position. The dialog's position is set from
		// it, but doSomething sends only the key.
		itemViewHolder.del_text.setOnClickListener(new DeleteGoodsOnClick(position));
		
		// The tag holds the position as an Integer, which cancelOnClick unboxes to find this row's
		// operation layout.
		itemViewHolder.cancel_text.setTag(position);
		itemViewHolder.cancel_text.setOnClickListener(new cancelOnClick());
		
		return convertView;
	}
	
	/**
	 * 删除收藏商品
	 */
	
	class DeleteGoodsOnClick implements OnClickListener{
		int pos ;
		public DeleteGoodsOnClick(int pos){
			this.pos = pos;
		}
		public void onClick(View v) {
			
			
				// Overwrites the shared dialog state, so a confirm deletes the goods key from the
				// most recent tap. The tag must be a String, or the cast throws.
				customDialog.setObjectKey((String)v.getTag());
				customDialog.setPos(pos);
				
				customDialog.show();
			}
	}
	
	
	
	
	class ItemViewHolder{
		/**商品图片*/
		ImageView itemImg;
		/**商品删除标志*/
		ImageView deleteImg;
		/**商品删除文字*/
		TextView del_text;
		/**取消删除文字*/
		TextView cancel_text;
		/**删除操作布局*/
		LinearLayout orpLayout;
		/**商品名称*/
		TextView itemTitle;
		/**商品描述*/
		TextView itemDesc;
		/**现价*/
		TextView itemNowPrice;
		/**原价*/
		TextView itemOldPrice;
		/**商品销量*/
		TextView salesCount;
		/**商品评论数*/
		TextView commentCount;
		/**商户地址*/
		TextView itemAddress;
	}
	
	@Override
	public void doSomething() {
		customDialog.dismiss();
		// A new task is created for each confirmation, because an AsyncTask instance can execute
		// only once.
		DeleteGoodsAsyncTask deleteGoodsAsyncTask = new DeleteGoodsAsyncTask();
		deleteGoodsAsyncTask.setDeleteGoodsListener(this);
		deleteGoodsAsyncTask.setGoodskey(customDialog.getObjectKey());

		deleteGoodsAsyncTask.execute((Void)null);
		
	}

	@Override
	public void deleteResult(String resultCode) {
		// resultCode must be non-null here. Any code other than "0" is ignored and sends nothing
		// to the handler.
		if(resultCode.equals("0")){
			mHandler.sendEmptyMessage(0);
		}
	}
	
	private class cancelOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The position tag was set in getView. The layout for that position always exists,
			// because getView records it before it attaches this listener.
			int pos=(Integer) v.getTag();
			View view=delViewMaps.get(pos);
			view.setVisibility(View.GONE);
		}
		
	}
}
