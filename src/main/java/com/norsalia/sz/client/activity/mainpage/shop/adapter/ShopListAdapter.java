/*
 * Binds a list of searched shop models to list rows, showing name, address, distance, popularity,
 * sales, minimum order and delivery fee, opening state, a new-shop badge and up to two discount
 * rows per shop. getView inflates each row once per position, keeps it in a position-keyed map and
 * rebinds the row's data on every call. addActivity fills the discount area, and one shared expand
 * listener rebuilds it with all rows or two, reading its state from view tags. Taps open the shop
 * detail screen or a map of the shop's location, and GoodsOnClick opens the image pager for a set
 * of picture URLs.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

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
import com.norsalia.sz.client.activity.mainpage.model.SearchShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.ShopAddressMap;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint("InflateParams")
public class ShopListAdapter extends BaseAdapter {
    // 按位置缓存的列表项视图
    private Map<Integer, View> convertViews;
    private LayoutInflater mInflater;
    private AsyncImageLoader loader;
    private Context context;
    /**
     * Holds the constructor's list itself, so appending through refleashShopList also changes the
     * caller's list; a null list makes getCount return 0.
     */
    private ArrayList<SearchShopModel> shopModels;

    @SuppressLint("UseSparseArrays")
	public ShopListAdapter(Context context, ArrayList<SearchShopModel> shopModels) {
        this.context = context;
        this.convertViews = new HashMap<Integer, View>();
        this.loader = new AsyncImageLoader(context);
        loader.setCache2File(false);
        this.shopModels = shopModels;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the new models after the existing ones instead of replacing them, then notifies the
     * list; rows already cached for earlier positions are kept and are rebound from the data on
     * the next getView.
     */
    public void refleashShopList(ArrayList<SearchShopModel> shopModels) {
    	for (SearchShopModel shopModel : shopModels) {
    		this.shopModels.add(shopModel);
		}
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return (shopModels != null) ? shopModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null or empty list; a position past the end still throws from
        // ArrayList.get.
        return (shopModels != null && shopModels.size() > 0) ? shopModels.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }
    /**
     * Stored as the row's tag so a cached row reaches its child views without another
     * findViewById.
     */
    private class ItemViewHolder {
        ImageView shop_img,fg, new_shop_img;
        TextView shop_name, reqi_text, xl_text,juli_txt,qisong_text,address_txt,business_txt;
        LinearLayout discount_layout, click_layout;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	final ItemViewHolder itemViewHolder;
        // The recycled convertView passed in by the list is not used; rows are keyed by position
        // instead, so each position inflates its row once and the map grows with every position
        // shown.
        if (convertViews.get(position) == null) {
        	itemViewHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.shop_list_item, null);
            
            convertViews.put(position, convertView);
            
            itemViewHolder.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
            itemViewHolder.shop_name= (TextView) convertView.findViewById(R.id.shop_name);
            itemViewHolder.reqi_text= (TextView) convertView.findViewById(R.id.reqi_text);
            itemViewHolder.xl_text= (TextView) convertView.findViewById(R.id.xl_text);
            itemViewHolder.juli_txt= (TextView) convertView.findViewById(R.id.juli_txt);
            itemViewHolder.qisong_text= (TextView) convertView.findViewById(R.id.qisong_text);
            itemViewHolder.address_txt= (TextView) convertView.findViewById(R.id.address_txt);
            itemViewHolder.discount_layout=(LinearLayout)convertView.findViewById(R.id.discount_layout);
            itemViewHolder.fg=(ImageView)convertView.findViewById(R.id.fg);
            itemViewHolder.business_txt=(TextView)convertView.findViewById(R.id.business_txt);
            itemViewHolder.new_shop_img= (ImageView) convertView.findViewById(R.id.new_shop_img);
            itemViewHolder.click_layout=(LinearLayout)convertView.findViewById(R.id.click_layout);
            convertView.setTag(itemViewHolder);
        }else {
        	convertView = convertViews.get(position);
        	itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
        // Data is bound again on every call, cached rows included.
        final SearchShopModel shopModel = shopModels.get(position);
        String name = shopModel.getShop_name();
        String address = shopModel.getShop_address();
        String shopPicUrl = shopModel.getShop_pic();
        String shopDistance = shopModel.getDist();
        String messageStr = shopModel.getSale_number();
        String collectNum = shopModel.getVisit_cou();
        // Distance is hidden when the shop has no location or the distance is missing, empty or
        // the text "null".
        if(shopModel.getLoc()==null||shopModel.getLoc().equals("")||shopDistance==null||shopDistance.equals("")||shopDistance.equals("null")){
        	itemViewHolder.juli_txt.setVisibility(View.GONE);
        }else{
        	itemViewHolder.juli_txt.setVisibility(View.VISIBLE);
        	// Rounds to two decimals with a US locale first so the parse sees a dot; e.g. "1.234"
        	// becomes 1.23 and shows "1.23km", while "1.004" becomes 1.00, fails the
        	// greater-than-1 test and shows "1000m".
        	Float distance=Float.parseFloat(String.format(Locale.US,"%.2f",new Double(shopDistance)));
        	if(distance>1){
        		itemViewHolder.juli_txt.setText(String.format("%.2f",new Double(shopDistance))+"km");
        	}else{
        		// At 1 or below the value is shown in whole metres, e.g. "0.5" gives "500m".
        		itemViewHolder.juli_txt.setText((int)(distance*1000)+"m");
        	}
        }
        // A missing popularity or sales count is shown as 0.
        if (collectNum != null) {
            itemViewHolder.reqi_text.setText("人气："+ collectNum);
        }else{
        	itemViewHolder.reqi_text.setText("人气：0");
        }
        if (messageStr != null) {
            itemViewHolder.xl_text.setText("销售："+ messageStr);
        }else{
        	itemViewHolder.xl_text.setText("销售：0");
        }

        itemViewHolder.address_txt.setText(address+"");
        itemViewHolder.shop_name.setText(name);

        // The same default drawable serves as both placeholder and error image for the shop
        // picture.
        Picasso.with(context).load(Tools.getSmallPicUrl(shopPicUrl, 2)).error(R.drawable.goods_shop_list_default_img).placeholder(R.drawable.goods_shop_list_default_img).into(itemViewHolder.shop_img);
		itemViewHolder.click_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent appriseIntent = new Intent(context, ShopDetailNew2.class);
                appriseIntent.putExtra("shopKey", shopModel.getShop_key());
                // The context must be an Activity here, since it is cast for the animated start.
                CommonApplication.startActvityWithAnim((Activity) context, appriseIntent);
            }
        });
        // A value of "0" shows the new-shop badge; equals is called on the getter's result, so it
        // must not be null here.
        if (shopModel.getIs_new_shop().equals("0")) {
			itemViewHolder.new_shop_img.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.new_shop_img.setVisibility(View.GONE);
		}
        itemViewHolder.address_txt.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View arg0) {
                String loc=shopModel.getLoc();
                // Expects loc as "lat,lng": the part before the first comma is sent as lat and the
                // next as lng; a missing loc or one without a comma shows a failure toast instead
                // of opening the map.
                if(loc==null||loc.equals("")||!loc.contains(",")){
                    Tools.showToast(context, "商家位置获取失败");
                }else{
                String[] latlng=loc.split(",");
                String lat=latlng[0];
                String lng=latlng[1];
                Intent showMapIntent = new Intent(context,ShopAddressMap.class);
                showMapIntent.putExtra("lat", lat);
                showMapIntent.putExtra("lng", lng);
                showMapIntent.putExtra("name", shopModel.getShop_name());
                showMapIntent.putExtra("address", shopModel.getShop_address());
                context.startActivity(showMapIntent);
                }
            }
        });
        // A missing or empty starting price falls back to "0"; a delivery fee that is missing,
        // empty or "-1" counts as "0", so price "20" with fee "-1" shows the no-delivery-fee text.
        String startPrice="0";
        if(shopModel.getStarting_price()!=null&&!shopModel.getStarting_price().equals("")){
        	startPrice=shopModel.getStarting_price();
        }
        String dispatch="0";
    	if(shopModel.getDispatch_fee()!=null&&!shopModel.getDispatch_fee().equals("")&&!shopModel.getDispatch_fee().equals("-1")){
    		dispatch=shopModel.getDispatch_fee();
    	}   
        if(!dispatch.equals("0")){
        	itemViewHolder.qisong_text.setText(startPrice+"元起送/配送费"+dispatch+"元");
        }else{
        	itemViewHolder.qisong_text.setText(startPrice+"元起送/无配送费");
        }
		// Only when both flags are "0" is the hours label hidden; status other than "0" shows the
		// hours, and any is_in_business value other than "0" shows the temporarily-closed text.
		if (shopModel.getIs_in_business().equals("0")) {
			if (shopModel.getBusiness_status().equals("0")) {
				itemViewHolder.business_txt.setVisibility(View.GONE);
			}else{
				itemViewHolder.business_txt.setText("营业时间:"+shopModel.getBusiness_hours());
			}			
		} else {
			itemViewHolder.business_txt.setText("临时打烊");
		}
        // Any failure while building the discount rows, such as a missing description list,
        // hides the whole discount area instead of crashing the list.
        try{
			// Old discount rows are cleared first because the row view is reused for its position
			// on every rebind.
			itemViewHolder.discount_layout.removeAllViews();
			if((shopModel.getIcon()==null||shopModel.getIcon().equals(""))){
				itemViewHolder.fg.setVisibility(View.GONE);
				itemViewHolder.discount_layout.setVisibility(View.GONE);
			}else{
				itemViewHolder.fg.setVisibility(View.VISIBLE);
				itemViewHolder.discount_layout.setVisibility(View.VISIBLE);
				String[] icons = shopModel.getIcon().split(",");
				// Icons are split on single commas and descriptions on double commas, and the two
				// arrays are matched by index.
				String[] discournt_describes = shopModel.getDiscount_describe().split(",,");
				// At most two rows are shown at first; e.g. 5 icons give 2 rows, with the first
				// one showing the expander and the count of 5.
				if(icons.length<=2){
					addActivity(itemViewHolder.discount_layout,icons, discournt_describes,icons.length);
				}else{
					addActivity(itemViewHolder.discount_layout,icons, discournt_describes,2);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			itemViewHolder.fg.setVisibility(View.GONE);
			itemViewHolder.discount_layout.setVisibility(View.GONE);
		}
        return convertView;
    }

    /**
     * Inflates shownum discount rows into activity_lay, each with its icon and matching
     * description; shownum must not exceed icons.length, which both callers keep.
     */
    private void addActivity(LinearLayout activity_lay, String[] icons,String[] discournt_describes,int shownum) {
        for (int i = 0; i < shownum; i++) {
            View item_layout = (View) mInflater.inflate(R.layout.activity_item, null);
            LinearLayout expanable_layout = (LinearLayout) item_layout.findViewById(R.id.expanable_layout);
            ImageView arrow_img=(ImageView) item_layout.findViewById(R.id.allow_img);
            TextView activity_num_txt=(TextView) item_layout.findViewById(R.id.activity_num_txt);
            if (i == 0) {
                // The expander appears only on the first row and only when there are more than two
                // icons; its arrow points down while fewer rows than icons are shown and up once
                // all are shown.
                if (icons.length > 2) {
                    expanable_layout.setVisibility(View.VISIBLE);
                    expanable_layout.setClickable(true);
                    if (shownum < icons.length) {
        	arrow_img.setImageResource(R.drawable.down);
        } else {
            arrow_img.setImageResource(R.drawable.up);
        }
                } else {
                    expanable_layout.setVisibility(View.GONE);
                    expanable_layout.setClickable(false);
                }
                activity_num_txt.setText(icons.length + "个活动");
            } else {
                expanable_layout.setVisibility(View.GONE);
            }
            // Every row's expander carries the arrow, both arrays and the parent layout as tags so
            // the one shared listener can rebuild the area.
            expanable_layout.setTag(R.id.tag1,arrow_img);
            expanable_layout.setTag(R.id.tag2,icons);
            expanable_layout.setTag(R.id.tag3,discournt_describes);
            expanable_layout.setTag(R.id.tag4,activity_lay);
            expanable_layout.setOnClickListener(expanableClick);
            TextView activity_txt = (TextView) item_layout.findViewById(R.id.activity_name);
            ImageView activity_img = (ImageView) item_layout.findViewById(R.id.activity_img);
            String icon=icons[i];
            // When there are fewer descriptions than icons, the extra rows get empty text.
            String desc=i<discournt_describes.length?discournt_describes[i]:"";
            activity_txt.setText(desc);
            // Rows with an empty icon URL skip the image load.
            if(icon!=null&&!icon.equals("")){
                Picasso.with(context).load(icon).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(activity_img);
            }
            activity_lay.addView(item_layout);
        }
        
    }
    // 展开或收起活动列表
    private View.OnClickListener expanableClick=new View.OnClickListener() {
        
        // Toggles on the current child count: two rows or fewer means collapsed, so it rebuilds
        // with every icon; more means expanded, so it rebuilds with two. E.g. 5 icons go from 2
        // rows to 5 and back to 2.
        public void onClick(View arg0) {
            int size=2;
            LinearLayout activity_lay=(LinearLayout) arg0.getTag(R.id.tag4);
            ImageView arrow_img=(ImageView)arg0.getTag(R.id.tag1);
            String[] icons=(String[])arg0.getTag(R.id.tag2);
            String[] discournt_describes=(String[])arg0.getTag(R.id.tag3);
            if(activity_lay.getChildCount()<=2){
        	arrow_img.setImageResource(R.drawable.arrow_up_icon);
        	size=icons.length;
            }else{
        	arrow_img.setImageResource(R.drawable.arrow_down_icon);
        	if(icons.length>=2){
        	    size=2;
        	}else{
        	    size=icons.length;
        	}
            }
            // The area is cleared before rebuilding so rows are not appended to the old ones.
            activity_lay.removeAllViews();
            addActivity(activity_lay, icons, discournt_describes, size);
        }
    };
    /**
     * 点击商品打开大图
     * 
     */
    class GoodsOnClick implements View.OnClickListener {
    	/**
    	 * Starts as an empty array; the constructor replaces it with the given URLs.
    	 */
    	String[] picStrs = new String[0];
    	
    	public GoodsOnClick(String[] picStrs) {
    		super();
    		this.picStrs = picStrs;
    	}

    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(context, ImagePagerActivity.class);
            // Sends the picture URLs to the pager under the "image_urls" key.
            intent.putExtra("image_urls", picStrs);
            context.startActivity(intent);
    	}
    }
}
