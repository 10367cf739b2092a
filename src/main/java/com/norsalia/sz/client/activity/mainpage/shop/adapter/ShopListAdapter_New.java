/*
 * Backs a shop list: each row shows a shop's logo, name, address, distance, popularity and sales
 * counts, up to three photo thumbnails and a strip of activity icons. Rows are inflated once and
 * reused through an ItemViewHolder kept in the view's tag. getView rebinds every field from the
 * QueryShopModel at that position and empties the dynamic image containers before refilling them.
 * The logo is loaded with Picasso; thumbnails and icons are NetworkImageViews fed by a Volley
 * ImageLoader over the shared request queue and BitmapCache. Taps open the shop detail screen, a
 * full-screen image pager or a map of the shop, and refleashShopList appends further models to the
 * same list.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.AsyncImageLoader;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shop.ShopAddressMap;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shop.model.QueryShopModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商家列表adapter
 *
 */
public class ShopListAdapter_New extends BaseAdapter {
    /**
     * Used to inflate thumbnails and start activities; the click handlers cast it to Activity, so
     * the adapter needs an Activity context.
     */
    private Context context;
    // 所有数据
    private ArrayList<QueryShopModel> shopModels;
    // 数据布局类
    private LayoutInflater mInflater;
    //图片加载工具类
    private AsyncImageLoader loader;
    /**
     * Shared bitmap cache singleton that backs imLoader, so thumbnails already fetched are reused
     * across rows.
     */
    private BitmapCache bitmapCache;
    /**
     * Volley loader handed to every NetworkImageView this adapter creates.
     */
    private ImageLoader imLoader;

    public ShopListAdapter_New(Context context, ArrayList<QueryShopModel> shopModels) {
        this.context = context;
        this.loader = new AsyncImageLoader(context);
        loader.setCache2File(false);
        this.shopModels = shopModels;
        mInflater = LayoutInflater.from(context);
        bitmapCache = BitmapCache.getInstance(context);
        // Builds the Volley loader on the application-wide request queue rather than a queue of
        // its own.
        imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
    }

    /**
     * 刷新shopList
     *
     * @param shopModels
     */
    public void refleashShopList(ArrayList<QueryShopModel> shopModels) {
        // Appends rather than replaces, so each call adds a further page after the rows already
        // shown, in the given order.
        for (QueryShopModel shopModel : shopModels) {
            this.shopModels.add(shopModel);
        }
        // Tells the list to re-query getCount and rebind the visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shopModels != null ? shopModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty or null list; for a non-empty list the position is passed
        // straight to get.
        return shopModels != null && shopModels.size() > 0 ? shopModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder lets a recycled row skip the findViewById lookups; it is created only with a
        // freshly inflated view and read back from the tag otherwise.
        ItemViewHolder itemViewHolder;
        View itemView;
        // 缓存为空
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            // 填充xml
            itemView = mInflater.inflate(R.layout.main_page_shop_item_new, null);
            // 找到相对应的布局
            itemViewHolder.shopImg = (ImageView) itemView.findViewById(R.id.shop_img);
            itemViewHolder.shopName = (TextView) itemView.findViewById(R.id.shop_name);
            itemViewHolder.shopDistance = (TextView) itemView.findViewById(R.id.shop_distance);
            itemViewHolder.shopAddress = (TextView) itemView.findViewById(R.id.shop_address);
            itemViewHolder.messageNum = (TextView) itemView.findViewById(R.id.message_num);
            itemViewHolder.collectNum = (TextView) itemView.findViewById(R.id.collect_text);
            itemViewHolder.img_layout = (LinearLayout) itemView.findViewById(R.id.img_layout);
            itemViewHolder.discount_img_layout = (LinearLayout) itemView.findViewById(R.id.discount_img_layout);
            itemViewHolder.activity_layout = (LinearLayout) itemView.findViewById(R.id.activity_layout);
            itemViewHolder.img_num_txt = (TextView) itemView.findViewById(R.id.img_num_txt);
            itemViewHolder.addressIcon = (ImageView) itemView.findViewById(R.id.address_icon);
            // Stores the holder on the row so the else branch can recover it when the list hands
            // this view back as convertView.
            itemView.setTag(itemViewHolder);
        } else {
            itemView = convertView;
            itemViewHolder = (ItemViewHolder) itemView.getTag();
        }

        // Every field below is set on every call, because a recycled row still shows the values of
        // whatever shop it last displayed.
        final QueryShopModel shopModel = shopModels.get(position);
        // 获取参数
        String name = shopModel.getShop_name();
        String address = shopModel.getShop_address();
        String shopPicUrl = shopModel.getShop_pic();
        String shopDistance = shopModel.getDist();
        itemViewHolder.shopDistance.setText(shopDistance);
        String messageStr = shopModel.getSale_number();
        String collectNum = shopModel.getVisit_cou();
        String contidionImgs = shopModel.getShop_pics();

        //设置参数
        if (shopModel.getLoc() == null || shopModel.getLoc().equals("") || shopDistance == null || shopDistance.equals("") || shopDistance.equals("null")) {
            itemViewHolder.shopDistance.setText("距离:未知");
        } else {
            itemViewHolder.shopDistance.setText("距离:" + String.format("%.2f", Double.valueOf(shopDistance)) + "Km");
        }
        // Popularity comes from the visit count and falls back to 0 when absent.
        if (collectNum != null) {
            itemViewHolder.collectNum.setText("人气：" + collectNum);
        } else {
            itemViewHolder.collectNum.setText("人气：" + 0);
        }
        // Sales come from the sale number and fall back to 0 when absent.
        if (messageStr != null) {
            itemViewHolder.messageNum.setText("销售：" + messageStr);
        } else {
            itemViewHolder.messageNum.setText("销售：" + 0);
        }
        itemViewHolder.shopAddress.setText("地址:" + address);
        itemViewHolder.shopName.setText(name);

        // Thumbnails are shown only for a non-empty shop_pics value other than "null"; it is read
        // as a comma-separated list of image URLs.
        if (contidionImgs != null && !contidionImgs.equals("") && !contidionImgs.equals("null")) {
            // Clears thumbnails left over from the shop this recycled row showed before, otherwise
            // they would accumulate.
            itemViewHolder.img_layout.removeAllViews();
            itemViewHolder.img_layout.setVisibility(View.VISIBLE);
            final String[] strs = contidionImgs.split(",");
            // The "共N张" counter appears only when there are more than three pictures, since at
            // most three are drawn; "a,b,c,d" shows three thumbnails and "共4张".
            if (strs.length > 3) {
                itemViewHolder.img_num_txt.setVisibility(View.VISIBLE);
                itemViewHolder.img_num_txt.setText("共" + strs.length + "张");
            } else {
                itemViewHolder.img_num_txt.setVisibility(View.GONE);
            }
			// Only indexes 0 to 2 produce a thumbnail; the rest of the array is still passed to
			// the pager on click.
			for (int i = 0, strsLength = strs.length; i < strsLength; i++) {
                if(i < 3){
                    String url = strs[i];
                    NetworkImageView networkImageView = new NetworkImageView(context);
                    networkImageView.setErrorImageResId(R.drawable.goods_shop_list_default_img);
                    networkImageView.setDefaultImageResId(R.drawable.goods_shop_list_default_img);
                    LinearLayout.LayoutParams lp;
                    if(strs.length >= 5){
                        // Each thumbnail is a third of the screen width wide and a fifth of it
                        // high, with weight 1 so the row shares space evenly.
                        lp = new LinearLayout.LayoutParams(CommonApplication.SEREEN_WIDTH / 3, CommonApplication.SEREEN_WIDTH / 5, 1.0f);
                    }else {
                        lp = new LinearLayout.LayoutParams(CommonApplication.SEREEN_WIDTH / 3, CommonApplication.SEREEN_WIDTH / 5, 1.0f);
                    }
                    lp.setMargins(10, 10, 10, 10);
                    networkImageView.setLayoutParams(lp);
                    networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Shows the default picture at once so a recycled or slow cell never shows a
                    // stale image.
                    networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
                    itemViewHolder.img_layout.addView(networkImageView);
                    if (url != null && !url.equals("")) {
                        // Requests the image through the shared Volley loader, with size argument
                        // 1 to Tools.getSmallPicUrl.
                        networkImageView.setImageUrl(Tools.getSmallPicUrl(url, 1), imLoader);
                    } else {
                        networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
                    }
                    // Copies the loop index into a final local so the click listener opens the
                    // pager at the picture that was tapped.
                    final int index = i;
                    networkImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            // Passes the full URL array, including pictures beyond the third, so
                            // the pager can page through all of them.
                            intent.putExtra("image_urls", strs);
                            intent.putExtra("image_index", index);
                            CommonApplication.startActvityWithAnim((Activity) context,intent);
                        }
                    });
                }
			}
        } else {
            // Without pictures both the thumbnail row and the counter are hidden; the stale
            // thumbnails are left in the hidden layout and cleared on the next bind that shows
            // pictures.
            itemViewHolder.img_layout.setVisibility(View.GONE);
            itemViewHolder.img_num_txt.setVisibility(View.GONE);
        }

        // Loads the logo with size argument 2, showing the default image while loading and on
        // error.
        Picasso.with(context).load(Tools.getSmallPicUrl(shopPicUrl, 2)).error(R.drawable.goods_shop_list_default_img).placeholder(R
                .drawable.goods_shop_list_default_img).into(itemViewHolder.shopImg);
        // Logo and name both open the shop detail screen with the shop key.
        itemViewHolder.shopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent appriseIntent = new Intent(context, ShopDetailNew2.class);
                appriseIntent.putExtra("shopKey", shopModel.getShop_key());
                CommonApplication.startActvityWithAnim((Activity) context,appriseIntent);
            }
        });
        itemViewHolder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent shopIntent = new Intent(context, ShopDetailNew2.class);
                shopIntent.putExtra("shopKey", shopModel.getShop_key());
                CommonApplication.startActvityWithAnim((Activity) context,shopIntent);
            }
        });
        itemViewHolder.addressIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The location is expected as "lat,lng"; a value such as "22.5,113.9" passes lat
                // "22.5" and lng "113.9" to the map screen.
                String loc = shopModel.getLoc();
                // Without a location or a comma, a toast is shown instead of opening the map.
                if (loc == null || loc.equals("") || !loc.contains(",")) {
                    Tools.showToast(context, "商家位置获取失败");
                } else {
                    String[] latlng = loc.split(",");
                    String lat = latlng[0];
                    String lng = latlng[1];
                    Intent showMapIntent = new Intent(context, ShopAddressMap.class);
                    showMapIntent.putExtra("lat", lat);
                    showMapIntent.putExtra("lng", lng);
                    showMapIntent.putExtra("name", shopModel.getShop_name());
                    showMapIntent.putExtra("address", shopModel.getShop_address());
                    // Starts the map with a plain startActivity, not the animated helper used by
                    // the other taps.
                    context.startActivity(showMapIntent);
                }
            }
        });

        String icons = shopModel.getIcon();
        // Activity icons follow the same rule as pictures: a non-empty comma-separated list other
        // than "null" fills the strip, otherwise the whole activity area is hidden.
        if(icons != null && !icons.equals("") && !icons.equals("null")){
            // Empties the icon strip first so icons from the previous shop on this recycled row
            // are removed.
            itemViewHolder.discount_img_layout.removeAllViews();
            itemViewHolder.activity_layout.setVisibility(View.VISIBLE);
            String[] strs = icons.split(",");
            for (String url:strs) {
                NetworkImageView networkImageView = new NetworkImageView(context);
                // Each icon is 50 by 50 pixels with weight 1, centred without scaling.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 50, 1.0f);
                lp.setMargins(10, 10, 10, 10);
                networkImageView.setLayoutParams(lp);
                networkImageView.setScaleType(ImageView.ScaleType.CENTER);
                if (url != null && !url.equals("")) {
                    networkImageView.setImageUrl(Tools.getSmallPicUrl(url, 1), imLoader);
                }
                itemViewHolder.discount_img_layout.addView(networkImageView);
            }
        }else{
            itemViewHolder.activity_layout.setVisibility(View.GONE);
        }
		return itemView;
    }

    /**
     * Opens the image pager with a whole picture array, without a start index and without the
     * launch animation.
     */
    class GoodsOnClick implements View.OnClickListener {
        String[] picStrs = new String[]{};

        public GoodsOnClick(String[] picStrs) {
            super();
            this.picStrs = picStrs;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", picStrs);
            context.startActivity(intent);
        }

    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    private class ItemViewHolder {
        ImageView shopImg;// 商家logo
        TextView shopName;
        TextView shopAddress;
        TextView shopDistance;
        TextView messageNum;
        TextView collectNum;
        LinearLayout img_layout;
        LinearLayout activity_layout;
        LinearLayout discount_img_layout;
        TextView img_num_txt;
        ImageView addressIcon;//商家地址
    }

}
