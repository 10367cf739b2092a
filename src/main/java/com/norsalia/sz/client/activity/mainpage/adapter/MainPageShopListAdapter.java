/*
 * Backs a list of shops: getView inflates one row per position, caches it in convertViews by
 * position, and fills it from the MainShopModel at that index with distance, popularity, sales,
 * delivery pricing, business hours, badges and discount activities. refleashShopList appends
 * models to the same list and calls notifyDataSetChanged, so rows at existing positions keep their
 * cached views and are bound again. Taps on the row body or the shop name open ShopDetailNew2 with
 * the shop key, and a tap on the address opens ShopAddressMap when coordinates exist. addActivity
 * and expanableClick work as a pair: addActivity renders activity rows into a LinearLayout and
 * tags the header, and expanableClick reads those tags to switch between a two-item and a full
 * listing.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.AsyncImageLoader;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.model.MainShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.ShopAddressMap;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class MainPageShopListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<MainShopModel> shopModels;
	/**
	 * Rows keyed by list position. Once a position has a view, getView returns that same view
	 * instead of the convertView the list offers, so each position keeps its own inflated row and
	 * holder for the adapter's lifetime.
	 */
	private Map<Integer, View> convertViews;
	private Context context;
	private AsyncImageLoader loader;
	@SuppressLint("UseSparseArrays")
	public MainPageShopListAdapter(Context context,ArrayList<MainShopModel> shopModels){
		this.context = context;
		this.convertViews = new HashMap<Integer, View>();
		loader = new AsyncImageLoader(context);
		// Images fetched through this loader are not written to a file cache.
		loader.setCache2File(false);
		// The caller's list reference is stored, not copied, so refleashShopList appends into the
		// caller's list as well.
		this.shopModels = shopModels;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends every given model, in order, to the end of the list without filtering duplicates.
	 * The adapter must have been built with a non-null list, and a null argument throws when it is
	 * iterated. notifyDataSetChanged then makes the list view call getCount and getView again.
	 */
	public void refleashShopList(ArrayList<MainShopModel> shopModels){
		for(MainShopModel shopModel : shopModels){
			this.shopModels.add(shopModel);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return shopModels != null ? shopModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list, but an out-of-range position on a non-empty list still
		// throws from ArrayList.get.
		return shopModels != null && shopModels.size() > 0 ?  shopModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ItemViewHolder itemViewHolder;
		// On a cache miss the row is inflated and its views are found once. The holder is stored
		// as the row's tag so that later hits recover the views without findViewById.
		if(convertViews.get(position) == null){
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_shop_list_item, null);
			convertViews.put(position, convertView);
			itemViewHolder.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
			itemViewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			itemViewHolder.reqi_text = (TextView) convertView.findViewById(R.id.reqi_text);
			itemViewHolder.xl_text = (TextView) convertView.findViewById(R.id.xl_text);
			itemViewHolder.juli_txt = (TextView) convertView.findViewById(R.id.juli_txt);
			itemViewHolder.qisong_text = (TextView) convertView.findViewById(R.id.qisong_text);
			itemViewHolder.address_txt = (TextView) convertView.findViewById(R.id.address_txt);
			itemViewHolder.discount_list = (DefineListView)convertView.findViewById(R.id.discount_list);
			itemViewHolder.fg = (ImageView) convertView.findViewById(R.id.fg);
			itemViewHolder.business_txt = (TextView) convertView.findViewById(R.id.business_txt);
			itemViewHolder.new_shop_img = (ImageView) convertView.findViewById(R.id.new_shop_img);
			itemViewHolder.recommend_shop_img = (ImageView)convertView.findViewById(R.id.recommend_shop_img);
			itemViewHolder.recommend_txt = (TextView) convertView.findViewById(R.id.recommend_txt);
			itemViewHolder.click_layout = (LinearLayout) convertView.findViewById(R.id.click_layout);
			// Each row owns its own discount adapter, which is reused whenever the cached row is
			// bound again.
			itemViewHolder.mainPageShopDiscountListAdapter = new MainPageShopDiscountListAdapter(context);
			convertView.setTag(itemViewHolder);
		
		}else{
			convertView = convertViews.get(position);
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		
		// Only the first row shows the recommend label. Visibility is set on every bind because
		// the same cached row is bound again.
		if(position == 0){
			itemViewHolder.recommend_txt.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.recommend_txt.setVisibility(View.GONE);
		}
		
		final MainShopModel shopModel = shopModels.get(position);
		String name = shopModel.getShopname();
		String address = shopModel.getShopaddress();
		String shopPicUrl  = shopModel.getShoppic();
		String shopDistance = shopModel.getDistance();
		String saleNum = shopModel.getSalenum();
		String visit = shopModel.getVisit();
		// Empty, null or the literal text null hide the distance. Otherwise the value is parsed as
		// a float. Above 1 it prints two decimals with a km suffix, so 2.345 becomes 2.35km
		// (String.format uses the default locale). At or below 1 it is truncated to whole metres,
		// so 0.4567 becomes 456m. A non-numeric string makes parseFloat throw.
		if(shopDistance != null && !shopDistance.equals("") && !shopDistance.equals("null")){
			itemViewHolder.juli_txt.setVisibility(View.VISIBLE);
			Float distance = Float.parseFloat(shopDistance);
			if(distance > 1){
				itemViewHolder.juli_txt.setText(String.format("%.2f", distance)+"km");
			}else{
				itemViewHolder.juli_txt.setText((int)(distance*1000)+"m");
			}
			
		}else{
			itemViewHolder.juli_txt.setVisibility(View.GONE);
		}
		// A missing popularity or sales count shows 0 rather than the text null.
		if(visit != null){
			itemViewHolder.reqi_text.setText("人气："+visit);
		}else{
			itemViewHolder.reqi_text.setText("人气：0");
		}
		if(saleNum != null){
			itemViewHolder.xl_text.setText("销售："+saleNum);
		}else{
			itemViewHolder.xl_text.setText("销售：0");
		}
		
		// Concatenating with an empty string makes setText receive the text null rather than a
		// null reference when the address is missing.
		itemViewHolder.address_txt.setText(address+"");
		
		itemViewHolder.shop_name.setText(name);
		// Picasso loads the URL that Tools.getSmallPicUrl returns for the shop picture, resizes it
		// to fit inside 160 by 80 pixels, and shows the default image while loading and on
		// failure.
		Picasso.with(context)
		.load(Tools.getSmallPicUrl(shopPicUrl, 1))
		.resize(160, 80)
		.centerInside()
		.error(R.drawable.goods_shop_list_default_img)
		.placeholder(R.drawable.goods_shop_list_default_img)
		.into(itemViewHolder.shop_img);
		
		// The listener is replaced on every bind so that it captures the shopModel of the current
		// position. context must be an Activity for the cast passed to startActvityWithAnim to
		// succeed.
		itemViewHolder.click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentShop = new Intent(context,ShopDetailNew2.class);
		        intentShop.putExtra("shopKey", shopModel.getShopkey());
		        CommonApplication.startActvityWithAnim((Activity)context,intentShop);
			}
		});
		
		// A flag value of "0" shows the matching badge.
		if(shopModel.getIsnewshop().equals("0")){
			itemViewHolder.new_shop_img.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.new_shop_img.setVisibility(View.GONE);
		}
		if(shopModel.getIsrecommend().equals("0")){
			itemViewHolder.recommend_shop_img.setVisibility(View.VISIBLE);
		}else{
			itemViewHolder.recommend_shop_img.setVisibility(View.GONE);
		}
		// When both flags are "0", this block runs after the two above and leaves only the
		// recommend badge visible.
		if(shopModel.getIsnewshop().equals("0") && shopModel.getIsrecommend().equals("0")){
			itemViewHolder.recommend_shop_img.setVisibility(View.VISIBLE);
			itemViewHolder.new_shop_img.setVisibility(View.GONE);
		}
		
		itemViewHolder.shop_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentShop = new Intent(context,ShopDetailNew2.class);
		        intentShop.putExtra("shopKey", shopModel.getShopkey());
		        CommonApplication.startActvityWithAnim((Activity)context,intentShop);
			}
		});
		
		// A missing or empty latitude or longitude shows a toast instead of opening the map. The
		// coordinates are passed as strings, unparsed.
		itemViewHolder.address_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lat = shopModel.getShoplat();
				String lng = shopModel.getShoplong();
				if(lat != null && !lat.equals("") && lng != null && !lng.equals("")){
					Intent intent = new Intent(context,ShopAddressMap.class);
		            intent.putExtra("lat", lat);
		            intent.putExtra("lng", lng);
		            intent.putExtra("name", shopModel.getShopname());
		            intent.putExtra("address", shopModel.getShopaddress());
		            context.startActivity(intent);
				}else{
					Tools.showToast(context, "商家位置获取失败");
				}
				
			}
		});
		
		
			
			// The starting price defaults to 0 when it is missing or empty. A dispatch fee that is
			// missing, empty or -1 is treated as 0, and a 0 fee selects the no-delivery-fee text.
			// For example, price 20 with fee 5 shows both amounts, while fee -1 shows 20 with the
			// no-fee form.
			String startPrice = "0";
			if(shopModel.getStartingprice() != null && !shopModel.getStartingprice().equals("")){
					startPrice = shopModel.getStartingprice();
			}
			String dispatch = "0";
			if(shopModel.getDispatchfee() != null && !shopModel.getDispatchfee().equals("")&& !shopModel.getDispatchfee().equals("-1")){
					dispatch =  shopModel.getDispatchfee(); 
			}
			if(!dispatch.equals("0")){
				itemViewHolder.qisong_text.setText(startPrice+"元起送/配送费"+dispatch+"元");
			}else{
				itemViewHolder.qisong_text.setText(startPrice+"元起送/无配送费");
			}
			
			// Isinbusiness "0" takes the hours branch: businessstatus "0" hides the text, and any
			// other status shows the business hours. Any other isinbusiness value shows the
			// temporary-closure label.
			if(shopModel.getIsinbusiness().equals("0")){
				if(shopModel.getBusinessstatus().equals("0")){
					 itemViewHolder.business_txt.setVisibility(View.GONE);
				}else{
					 itemViewHolder.business_txt.setText("营业时间:"+shopModel.getBusinesshours());
				}
			}else{
				itemViewHolder.business_txt.setText("临时打烊");
			}
			
			// With activities present, the row's own discount adapter is loaded with them through
			// loadMore(false, ...) and attached to the discount list. Otherwise the divider image
			// and the list are hidden.
			if(shopModel.getActivityModels() != null && shopModel.getActivityModels().size() > 0){
				itemViewHolder.mainPageShopDiscountListAdapter.loadMore(false,shopModel.getActivityModels());
				itemViewHolder.discount_list.setAdapter(itemViewHolder.mainPageShopDiscountListAdapter);
			}else{
				itemViewHolder.fg.setVisibility(View.GONE);
				itemViewHolder.discount_list.setVisibility(View.GONE);
			}

		return convertView;
	}

	
	/**
	 * Opens ImagePagerActivity with the given picture URLs under the image_urls extra. The field
	 * starts as an empty array until the constructor replaces it.
	 */
	class GoodsOnClick implements View.OnClickListener{
		String[] picStrs = new String[0];
		public GoodsOnClick(String[] picStrs){
			this.picStrs = picStrs;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,  ImagePagerActivity.class);
			intent.putExtra("image_urls", picStrs);
			context.startActivity(intent);
		}
	}
		
	/**
	 * Views of one row, found once at inflation and kept as the row's tag, together with the row's
	 * own discount adapter.
	 */
	private class ItemViewHolder{
		TextView shop_name;
		TextView reqi_text;
		TextView xl_text;
		TextView juli_txt;
		ImageView shop_img;
		TextView qisong_text;
		TextView address_txt;
		DefineListView discount_list;
		ImageView fg;
		TextView business_txt;
		ImageView new_shop_img;
		ImageView recommend_shop_img;
		TextView recommend_txt;
		LinearLayout click_layout;
		MainPageShopDiscountListAdapter mainPageShopDiscountListAdapter;
	}
	
	/**
	 * Inflates length activity rows, taken from the front of activityModels, into layout, so
	 * length must not exceed the list size. Only the first row's header is shown, and only when
	 * there are more than two activities: a down arrow appears when fewer than all are shown, and
	 * an up arrow when all are. Every header carries the arrow, the full list and the layout as
	 * tags for expanableClick.
	 */
	private void addActivity(LinearLayout layout,ArrayList<ShopActivityModel> activityModels,int length){
		for(int i = 0;i < length; i ++){
			final ShopActivityModel activityModel = activityModels.get(i);
			View view = mInflater.inflate(R.layout.activity_item, null);
			LinearLayout expanable_layout = (LinearLayout) view.findViewById(R.id.expanable_layout);
			ImageView arrow_img = (ImageView) view.findViewById(R.id.allow_img);
			TextView activity_num_txt = (TextView) view.findViewById(R.id.activity_num_txt);

			if(i == 0){
				if(activityModels.size() > 2){
					expanable_layout.setVisibility(View.VISIBLE);
					expanable_layout.setClickable(true);
					if(length < activityModels.size()){
						arrow_img.setImageResource(R.drawable.down);
					}else{
						arrow_img.setImageResource(R.drawable.up);
					}
				}else{
					expanable_layout.setVisibility(View.GONE);
					expanable_layout.setClickable(false);
				}
				activity_num_txt.setText(activityModels.size()+"个活动");
			}else{
				expanable_layout.setVisibility(View.GONE);
			}
			expanable_layout.setTag(R.id.tag1, arrow_img);
			expanable_layout.setTag(R.id.tag2, activityModels);
			expanable_layout.setTag(R.id.tag4, layout);
			expanable_layout.setOnClickListener(expanableClick);
			
			
			TextView actName = (TextView) view.findViewById(R.id.activity_name);
			ImageView actImg = (ImageView) view.findViewById(R.id.activity_img);
			String url = activityModel.getIcon();
			String desc = activityModel.getDiscountdescribe();
			actName.setText(desc);
			if(url != null && !url.equals("")){
				Picasso.with(context)
				.load(url)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(actImg);
			}
			layout.addView(view);
		}
	}

	/**
	 * With two or fewer child rows, a tap rebuilds the full listing; with more, it collapses to at
	 * most two. For example, 5 activities with 2 shown become 5 after one tap and 2 again after
	 * the next.
	 */
	private View.OnClickListener expanableClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout activityLayout = (LinearLayout) v.getTag(R.id.tag4);
			ImageView arrow_img = (ImageView) v.getTag(R.id.tag1);
			ArrayList<ShopActivityModel> activityModels = (ArrayList<ShopActivityModel>) v.getTag(R.id.tag2);
			int num;
			if (activityLayout.getChildCount() <= 2) {
				arrow_img.setImageResource(R.drawable.arrow_up_icon);
				num = activityModels.size();
			}else{
				arrow_img.setImageResource(R.drawable.arrow_down_icon);
				
				if(activityModels.size() >= 2){
					num = 2;
				}else{
					num = activityModels.size();
				}
			}
			// All rows are removed first so that addActivity rebuilds from an empty layout instead
			// of appending to it.
			activityLayout.removeAllViews();
			addActivity(activityLayout, activityModels, num);
		}
	};
}
