/*
 * Lists a user's collected shops with logo, name, address and a status notice, plus a per-row
 * action strip with delete and cancel texts. Each position gets its own inflated row, cached in
 * viewMaps, and its action strip is recorded in delViewMaps. Delete stores the shop key on a
 * shared confirm dialog. Confirming runs DeleteShopsCollectAsyncTask, and a result of "0" sends
 * message 1 to the handler without changing the list itself.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.net.DeleteShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.UserShopCollectModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class ShopCollectAdapter extends BaseAdapter implements NewCustomDialog.ToDoListener {
	private LayoutInflater mInflater;
	private ArrayList<UserShopCollectModel> userFavShopsModels;
	private Context context = null;
	private Handler mHandler;
	private Map<Integer, View> delViewMaps; 
	// Maps a position to the row view built for it. getView reuses this map instead of
	// convertView, so a position always gets the same view object.
	private Map<Integer, View> viewMaps;
	private NewCustomDialog customDialog;
	// Returns the action strip recorded for pos, or null if that position has not been shown yet.
	public View getDelView(int pos){
		return delViewMaps.get(pos);
	}
	public ShopCollectAdapter(Context context,
			ArrayList<UserShopCollectModel> userFavGoodsModels, Handler mHandler) {
		this.userFavShopsModels = userFavGoodsModels;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mHandler = mHandler;

		this.customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		this.customDialog.setToDoListener(this);
		this.customDialog.setContentText("您确定要取消对该商家的收藏吗?");
		this.delViewMaps = new HashMap<>();
		this.viewMaps = new HashMap<>();
	}
	
	// Appends to the list passed to the constructor and redraws. Views already cached in viewMaps
	// stay tied to their positions.
	public void refleashList(ArrayList<UserShopCollectModel> objs){
		for(UserShopCollectModel obj:objs){
			userFavShopsModels.add(obj);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return userFavShopsModels.size();
	}

	public Object getItem(int position) {
		return userFavShopsModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		// convertView is ignored. The first call for a position inflates and caches a row, and
		// later calls take that cached row and rebind its data.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.user_shop_collect_item, null);
			itemViewHolder.shopImg = (ImageView)itemView.findViewById(R.id.shop_img);
			itemViewHolder.shopTitle = (TextView)itemView.findViewById(R.id.shop_title);
			itemViewHolder.shopAddress = (TextView)itemView.findViewById(R.id.shop_address);
			itemViewHolder.isshow_text = (TextView)itemView.findViewById(R.id.isshow_text);
			itemViewHolder.orpLayout = (LinearLayout) itemView.findViewById(R.id.orp_layout);
			itemViewHolder.delText = (TextView)itemView.findViewById(R.id.del_text);
			itemViewHolder.canText = (TextView)itemView.findViewById(R.id.cancel_text);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		
		// Recorded only once per position. Since each position keeps its own view, the stored
		// strip still belongs to that position on later calls.
		if(!delViewMaps.containsKey(position)){
			delViewMaps.put(position, itemViewHolder.orpLayout);
		}

		UserShopCollectModel userFavShopsModel = userFavShopsModels
				.get(position);
		String name = userFavShopsModel.getShopname();
		String address = userFavShopsModel.getShopaddress();
		String newImgUrl = Tools.getSmallPicUrl(userFavShopsModel.getShoplogo(), 1);
		String status = userFavShopsModel.getStatus();
		// A null or empty name clears the title. A null or empty address shows a placeholder text
		// instead.
		if((name!=null)&&(!name.equals(""))){
			itemViewHolder.shopTitle.setText(name);
		}else {
			itemViewHolder.shopTitle.setText("");
		}
		if((address!=null)&&(!address.equals(""))){
			itemViewHolder.shopAddress.setText(address);
		}else {
			itemViewHolder.shopAddress.setText("地址：暂无");
		}
		// Picasso shows the default drawable while loading and again if loading fails.
		Picasso.with(context).load(newImgUrl)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.shopImg);
		// Only status "1" shows the notice. A null status or any other value hides it.
		if(status!=null&&status.equals("1")){
			itemViewHolder.isshow_text.setVisibility(View.VISIBLE);
		}else {
			itemViewHolder.isshow_text.setVisibility(View.GONE);
		}
		
		itemViewHolder.delText.setTag(userFavShopsModel.getShopkey());
		itemViewHolder.delText.setOnClickListener(new DeleteGoodsOnClick(position));
		
		
		itemViewHolder.canText.setTag(position);
		itemViewHolder.canText.setOnClickListener(new cancelOnClick());

		return itemView;
	}


	@Override
	public void doSomething() {
		customDialog.dismiss();
		DeleteShopsCollectAsyncTask deleteShopsCollectAsyncTask = new DeleteShopsCollectAsyncTask(context,CommonApplication.USER_KEY, customDialog.getObjectKey());
		deleteShopsCollectAsyncTask.setDeleteShopsCollectListener(new DeleteShopsCollectAsyncTask.DeleteShopsCollectListener() {
			@Override
			public void deleteShopsCollectResult(String resultCode) {
				// On "0", only message 1 goes to the handler; this adapter's list is not changed
				// here. Other codes do nothing.
				if(resultCode.equals("0")){
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		deleteShopsCollectAsyncTask.execute(new Void[] { null });
	}

	class ItemViewHolder {
		ImageView shopImg;
		TextView shopTitle;
		TextView shopAddress;
		TextView shopDesc;
		TextView isshow_text;
		LinearLayout orpLayout;
		TextView delText;
		TextView canText;
	}

	class DeleteGoodsOnClick implements View.OnClickListener {

		int pos;

		public DeleteGoodsOnClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			customDialog.setObjectKey((String)v.getTag());
			customDialog.setPos(pos);
			customDialog.show();
		}
	}
	
	private class cancelOnClick implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The tag holds the row's position. getView records a strip for that same position
			// before setting the tag, so the lookup finds an entry and hides it.
			int pos = (Integer)v.getTag();
			delViewMaps.get(pos).setVisibility(View.GONE);
		}
		
	}

}
