/*
 * Backs an expandable shopping-cart list in which each group row is a shop header from grouds and
 * its children are that shop's goods lines, found in chiles by shop key. Binding reads check
 * flags, quantities, prices and a per-shop edit flag from the models. User actions flow outward:
 * checkbox taps go to the ischeck and isChildcheck callbacks along with the live collections, and
 * quantity taps change the model and call numChange. The edit toggle and the delete dialog start
 * ModIfyShoppingCartAsyncTask, whose result removes deleted lines, drops emptied shops, rebinds
 * the list and posts messages to the handler. The callbacks are called without null checks, so the
 * three setters must run before the user can tap rows.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ModifyModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ModIfyShoppingCartAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ModIfyShoppingCartAsyncTask.ModifyShoppingCartListener;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog.ToDoListener;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingExpanCartAdapter extends BaseExpandableListAdapter{
	Context context;
	/**
	 * Ordered shop headers, one per group position. Every header's shop key must have a list in
	 * chiles, because getChildrenCount and getChild read that list without a null check.
	 */
	List<GroupFatherBean >grouds;
	/**
	 * Maps a shop key to its goods lines. loadMore and the delete result change these lists in
	 * place, so callers holding the map from getChilds see the same changes.
	 */
	Map<String, List<GroupBean>>chiles;
	ischeck ischeck;
	isChildcheck isChildcheck;
	NumChangeListener numChangeListener;
	private NewCustomDialog customDialog;
	/**
	 * Per-shop edit mode, keyed by shop key. getGroupView adds each entry lazily as false, and
	 * true makes that shop's children show the delete layout instead of the info layout.
	 */
	private Map<String, Boolean> isShowDeleteMap =  new HashMap<String, Boolean>();
	private Handler mHandler;
	/**
	 * Shop keys already loaded. loadMore uses it to choose between adding a new group and
	 * appending to an existing one, and a shop's key is removed when its last line is deleted.
	 */
	private List<String> keys;
	/**
	 * One 20dp by 20dp size object, converted to pixels once here and shared by every activity
	 * icon view.
	 */
	private LinearLayout.LayoutParams layoutParams;
	public ShoppingExpanCartAdapter (Context context,List<String> keys,List<GroupFatherBean >grouds,Map<String, List<GroupBean>>chiles,Handler mHandler) {
		this.context=context;
		this.grouds=grouds;
		this.chiles=chiles;
		this.keys = keys;
		this.mHandler = mHandler;
		layoutParams = new LinearLayout.LayoutParams(Tools.dip2px(context, 20), Tools.dip2px(context, 20));
		// A single confirmation dialog serves all delete taps. The delete button stores the target
		// shop key, line and position on it before showing it, and the confirm handler reads them
		// back.
		customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		customDialog.setToDoListener(new ToDoListener() {
			
			@Override
			public void doSomething() {
				// Sends the stored line alone with flag 0, which the result handler treats as a
				// delete. The position travels as a string.
				List<GroupBean> groups = new ArrayList<GroupBean>();
				groups.add(customDialog.getGroupBean());
				modifyShoppingCart(groups, customDialog.getObjectKey(), 0, customDialog.getPos()+"");
				customDialog.dismiss();
			}
		});
		customDialog.setContentText("是否删除该商品?");
	}

	public void setischek (ischeck ischeck) {
		this.ischeck=ischeck;
	}

	public void setisChildchek (isChildcheck isChildcheck) {
		this.isChildcheck=isChildcheck;
	}

	public void setNumChangeListener (NumChangeListener numChangeListener) {
		this.numChangeListener=numChangeListener;
	}

	/**
	 * Called after a child checkbox tap, once the adapter has already set that line's flag in
	 * chiles.
	 */
	public interface isChildcheck {
		public void ischekgroup (int groupPostion,int chilePosition,boolean ischeck,Map<String, List<GroupBean>> chiles,List<GroupFatherBean >grouds);
	}

	/**
	 * Called after a group checkbox tap, with the live group and child collections so the listener
	 * can update them.
	 */
	public interface ischeck {
		public void ischekgroup (int grougPostion,boolean ischeck,Map<String, List<GroupBean>> chiles,List<GroupFatherBean >grouds);
	}

	/**
	 * numChange runs after a stepper has written the new quantity into the model.
	 */
	public interface NumChangeListener {
		public void refreshCartNum();
		public void numChange();
	}

	public List<GroupFatherBean> getGroups () {
		return grouds;
	}

	public Map<String, List<GroupBean>> getChilds () {
		return chiles;
	}

	/**
	 * Merges another page of cart data. Example: keys [A] and tempkeys [A, B] append the new lines
	 * of A to A's existing list, and add B as a new last group whose check state is isSelectAll. A
	 * new key needs at least one line in tempChiles, because its shop key and name are taken from
	 * element 0.
	 */
	public void loadMore (List<String> tempkeys,boolean isSelectAll,Map<String, List<GroupBean>> tempChiles){
		for (String key : tempkeys) {
			if(!keys.contains(key)){
				GroupFatherBean gfb = new GroupFatherBean();
				gfb.setIscheck(isSelectAll);
				gfb.setShopKey(tempChiles.get(key).get(0).getShoppingCartGoodsModel().getShopKey());
				gfb.setShopName(tempChiles.get(key).get(0).getShoppingCartGoodsModel().getShopName());
				grouds.add(gfb);
				keys.add(key);
				chiles.put(key, tempChiles.get(key));
			}else{
				// newBeans is the list object already stored in chiles, so adding to it updates
				// the shop in place.
				List<GroupBean> tempBeans = tempChiles.get(key);
				List<GroupBean> newBeans = chiles.get(key);

				for(int i=0;i<tempBeans.size();i++){
					GroupBean tempBean = tempBeans.get(i);
					newBeans.add(tempBean);
				}
				chiles.put(key, newBeans);
			}

		}
		// Rebinds the views so that new groups and appended children appear.
		notifyDataSetChanged();
	}


	@Override
	public int getGroupCount () {
		return grouds.size();
	}


	/**
	 * Children are counted through the group's shop key, not by position.
	 */
	@Override
	public int getChildrenCount (int groupPosition) {
		String shopKey = grouds.get(groupPosition).getShopKey();
		int count = chiles.get(shopKey).size();
		return count;
	}


	@Override
	public Object getGroup (int groupPosition) {
		return grouds.get(groupPosition);
	}


	@Override
	public Object getChild (int groupPosition,int childPosition) {
		String shopKey = grouds.get(groupPosition).getShopKey();
		return chiles.get(shopKey).get(childPosition);
	}


	/**
	 * Ids are plain positions and hasStableIds is false, so removing a shop changes the ids of the
	 * groups after it.
	 */
	@Override
	public long getGroupId (int groupPosition) {
		return groupPosition;
	}


	@Override
	public long getChildId (int groupPosition,int childPosition) {
		return childPosition;
	}


	@Override
	public boolean hasStableIds () {
		return false;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getGroupView (final int groupPosition,boolean isExpanded,View convertView,ViewGroup parent) {
		ViewHolder viewholder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from (context).inflate (R.layout.shopping_cart_item_head, null);
			viewholder=new ViewHolder ();
			convertView.setTag (viewholder);
			viewholder.goods_type=(TextView) convertView.findViewById (R.id.goods_type);
			viewholder.check_box=(CheckBox) convertView.findViewById (R.id.check_box);
			viewholder.edit_text = (TextView) convertView.findViewById(R.id.edit_text);
			viewholder.activity_icon_layout = (LinearLayout) convertView.findViewById(R.id.activity_icon_layout);
			viewholder.icon_line = convertView.findViewById(R.id.icon_line);
		} else {
			viewholder=(ViewHolder) convertView.getTag ();
		}
		// Keeps the checkbox from taking focus away from the list row, so the row can still handle
		// its own clicks.
		viewholder.check_box.setFocusable(false);
		final String shopKey = grouds.get(groupPosition).getShopKey();
		String activityIcons = grouds.get(groupPosition).getActivityIcons();
		// A recycled header may still hold the icons of another shop, so they are cleared before
		// the new ones are added.
		viewholder.activity_icon_layout.removeAllViews();
		final List<GroupBean> groupBeans = chiles.get(shopKey);
		// activityIcons is a comma-separated list of image URLs. Null, empty or the literal text
		// "null" hides both the icon strip and its divider.
		if(activityIcons!=null&&!activityIcons.equals("")&&!activityIcons.equals("null")){
			viewholder.activity_icon_layout.setVisibility(View.VISIBLE);
			viewholder.icon_line.setVisibility(View.VISIBLE);
			String[] icons = activityIcons.split(",");
			for(int i=0;i<icons.length;i++){
				ImageView imageView = new ImageView(context);
				String url = icons[i];
				// Picasso rejects an empty path, so a blank entry is replaced by a dummy value,
				// and the load then fails to the error drawable.
				if(url==null||url.equals("")){
					url="error";
				}
				Picasso.with(context).load(url).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(imageView);;
				imageView.setLayoutParams(layoutParams);
				// Pixel padding leaves gaps only between icons. With three icons the paddings are
				// (0,0,5,0), (5,0,5,0) and (5,0,0,0), and a single icon takes the first case.
				if(i==0){
					imageView.setPadding(0, 0, 5, 0);
				}else if(i==icons.length-1){
					imageView.setPadding(5, 0, 0, 0);
				}else{
					imageView.setPadding(5, 0, 5, 0);
				}
				viewholder.activity_icon_layout.addView(imageView);
			}
		}else{
			viewholder.activity_icon_layout.setVisibility(View.GONE);
			viewholder.icon_line.setVisibility(View.GONE);
		}

		if(!isShowDeleteMap.containsKey(shopKey)){
			isShowDeleteMap.put(shopKey, false);
		}
		String shopName = grouds.get(groupPosition).getShopName();
		viewholder.goods_type.setText(shopName);
		if (grouds.get(groupPosition).isIscheck()) {
			viewholder.check_box.setChecked(true);
		} else {
			viewholder.check_box.setChecked(false);
		}
		viewholder.goods_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
			}
		});
		viewholder.check_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged (CompoundButton buttonView,boolean isChecked) {

			}
		});

		// A click listener is used instead of a checked-change listener, so the setChecked calls
		// above during binding never fire the callback. On uncheck the adapter leaves the group's
		// own flag for the callback to change.
		viewholder.check_box.setOnClickListener (new OnClickListener () {

					@Override
					public void onClick (View v) {
						CheckBox checkBox = (CheckBox) v;
						if (checkBox.isChecked ()) {
							grouds.get (groupPosition).setIscheck (true);
							ischeck.ischekgroup (groupPosition, true, chiles, grouds);
						} else {
							ischeck.ischekgroup (groupPosition, false, chiles, grouds);
						}
					}
				}
				);
		// The label works as a toggle. When it reads 完成 the shop is in edit mode, and tapping it
		// first saves every line of the shop with flag 1, sending the quantities changed by the
		// steppers, then leaves edit mode. notifyDataSetChanged rebinds the children so they
		// switch between the edit and info layouts.
		viewholder.edit_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView editText = (TextView) v;
				String text = editText.getText().toString();
				if(text.equals("完成")){
					modifyShoppingCart(groupBeans, shopKey, 1, "");//修改一下购物车
				}
				if(isShowDeleteMap.get(shopKey)){
					isShowDeleteMap.put(shopKey, false);
					editText.setText("编辑");
				}else{
					isShowDeleteMap.put(shopKey, true);
					editText.setText("完成");
				}
				notifyDataSetChanged();
			}
		});
		// The label comes from the map, not from the recycled view, so each shop shows its own
		// mode.
		if(isShowDeleteMap.get(shopKey)){
			viewholder.edit_text.setText("完成");
		}else{
			viewholder.edit_text.setText("编辑");
		}
		return convertView;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getChildView (final int groupPosition,final int childPosition,final boolean isLastChild,View convertView,ViewGroup parent) {
		ViewHolderChile viewholder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from (context).inflate (R.layout.shopping_cart_expan_child, null);
			viewholder=new ViewHolderChile();
			convertView.setTag (viewholder);
			viewholder.child_check_box = (CheckBox) convertView.findViewById(R.id.child_check_box);
			viewholder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			viewholder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			viewholder.edit_num = (TextView) convertView.findViewById(R.id.edit_num);
			viewholder.delete_button = (TextView) convertView.findViewById(R.id.delete_button);
			viewholder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			viewholder.edit_num_down = (ImageView) convertView.findViewById(R.id.edit_num_down);
			viewholder.edit_num_up = (ImageView) convertView.findViewById(R.id.edit_num_up);
			viewholder.child_check_box = (CheckBox) convertView.findViewById(R.id.child_check_box);
			viewholder.guige_text = (TextView) convertView.findViewById(R.id.guige_text);
			viewholder.cd_line = convertView.findViewById(R.id.cd_line);
			viewholder.mj_txt = (TextView) convertView.findViewById(R.id.mj_txt);
			viewholder.qcd_txt = (TextView) convertView.findViewById(R.id.qcd_txt);
			viewholder.info_layout=(LinearLayout) convertView.findViewById(R.id.info_layout);
			viewholder.orp_layout=(LinearLayout) convertView.findViewById(R.id.orp_layout);
			viewholder.qs_txt=(TextView) convertView.findViewById(R.id.qs_txt);
			viewholder.item_old_price=(TextView) convertView.findViewById(R.id.item_old_price);
			viewholder.item_num=(TextView) convertView.findViewById(R.id.item_num);
		} else {
			viewholder=(ViewHolderChile) convertView.getTag ();

		}
		// itemBeans and groupbeans are the same list, looked up by this group's shop key.
		List<GroupBean> itemBeans =  chiles.get(grouds.get(groupPosition).getShopKey());
		viewholder=(ViewHolderChile) convertView.getTag ();
		viewholder.child_check_box.setFocusable(false);
		viewholder.delete_button.setFocusable(false);
		viewholder.edit_num_down.setFocusable(false);
		viewholder.edit_num_up.setFocusable(false);
		final List<GroupBean> groupbeans =  chiles.get(grouds.get(groupPosition).getShopKey());

		// Shop-level delivery and discount texts are stored on the first line of each shop and
		// drawn only under the last child, as a footer. The divider appears if either text is
		// shown.
		String distridesc = groupbeans.get(0).getShoppingCartGoodsModel().getDistridesc();
		String discountdesc = groupbeans.get(0).getShoppingCartGoodsModel().getDiscountdesc();
		if(childPosition==groupbeans.size()-1){
			viewholder.cd_line.setVisibility(View.GONE);
			if(distridesc!=null&&!distridesc.equals("")&&!distridesc.equals("null")){
				viewholder.qs_txt.setVisibility(View.VISIBLE);
				viewholder.cd_line.setVisibility(View.VISIBLE);
				viewholder.qs_txt.setText(distridesc+"");
			}else{
				viewholder.qs_txt.setVisibility(View.GONE);
			}

			if(discountdesc!=null&&!discountdesc.equals("")&&!discountdesc.equals("null")){
				viewholder.mj_txt.setVisibility(View.VISIBLE);
				viewholder.cd_line.setVisibility(View.VISIBLE);
				viewholder.mj_txt.setText(discountdesc+"");
			}else{
				viewholder.mj_txt.setVisibility(View.GONE);
			}

			// The link is hidden only when both isdispatchmerge and ismerge differ from "0". For
			// example, "1" and "0" show it, and tapping it opens ShopDetailNew2 for this shop.
			// Both values must be non-null here.
			if(!groupbeans.get(0).getShoppingCartGoodsModel().getIsdispatchmerge().equals("0")&&!groupbeans.get(0).getShoppingCartGoodsModel().getIsmerge().equals("0")){
				viewholder.qcd_txt.setVisibility(View.GONE);
			}else{
				viewholder.qcd_txt.setVisibility(View.VISIBLE);
				// setFlags replaces all paint flags with underline alone, which clears
				// anti-aliasing, so the next line turns it back on.
				viewholder.qcd_txt.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
				viewholder.qcd_txt.getPaint().setAntiAlias(true);//抗锯齿
				viewholder.qcd_txt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String shopKey = grouds.get(groupPosition).getShopKey();
						Intent shopIntent = new Intent(context,ShopDetailNew2.class);
						shopIntent.putExtra("shopKey", shopKey);
						context.startActivity(shopIntent);
					}
				});
			}
		}else{
			viewholder.qs_txt.setVisibility(View.GONE);
			viewholder.mj_txt.setVisibility(View.GONE);
			viewholder.qcd_txt.setVisibility(View.GONE);
			viewholder.cd_line.setVisibility(View.GONE);
		}

		final ShoppingCartGoodsModel shoppingCartGoodsModel = groupbeans.get(childPosition).getShoppingCartGoodsModel();
		viewholder.item_num.setText("数量:"+shoppingCartGoodsModel.getNum());
		// Prices are compared as strings, so "10" and "10.00" count as different and show the
		// struck-through old price. INVISIBLE keeps the row's width when the old price is hidden.
		if(!shoppingCartGoodsModel.getOldPrice().equals(shoppingCartGoodsModel.getSkuPrice())){
			viewholder.item_old_price.setVisibility(View.VISIBLE);
			viewholder.item_old_price.setText("￥"+shoppingCartGoodsModel.getOldPrice());
			viewholder.item_old_price.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );//中划线
		}else{
			viewholder.item_old_price.setVisibility(View.INVISIBLE);
		}
		viewholder.item_title.setText(shoppingCartGoodsModel.getGoodsname());

		String newUrl = Tools.getSmallPicUrl(shoppingCartGoodsModel.getGoodspicurl(),1);
		Picasso.with(context).load(newUrl).error(R.drawable.goods_shop_list_default_img).placeholder(R.drawable.goods_shop_list_default_img).into(viewholder.item_img);
		viewholder.edit_num.setText(shoppingCartGoodsModel.getNum());
		viewholder.item_title.setText(shoppingCartGoodsModel.getGoodsname());
		viewholder.item_price.setText(shoppingCartGoodsModel.getSkuPrice());
		if(shoppingCartGoodsModel.getSpecification()!=null&&!shoppingCartGoodsModel.getSpecification().equals("")&&!shoppingCartGoodsModel.getSpecification().equals("null")){
			viewholder.guige_text.setVisibility(View.VISIBLE);
			viewholder.guige_text.setText(shoppingCartGoodsModel.getSpecification());
		}else{
			viewholder.guige_text.setVisibility(View.GONE);
		}
		
		// Stores the shop key, the line and its position on the shared dialog, then shows it. The
		// actual removal happens only after the user confirms and the server answers.
		viewholder.delete_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick (View v) {
				customDialog.setObjectKey(shoppingCartGoodsModel.getShopKey());
				customDialog.setGroupBean(groupbeans.get(childPosition));
				customDialog.setPos(childPosition);
				customDialog.show();
				
			}
		});
		
		// In edit mode the delete layout replaces the info layout, and the title shrinks to one
		// line. A shop with no map entry yet is treated as not editing.
		if(isShowDeleteMap.containsKey(shoppingCartGoodsModel.getShopKey())){
			boolean isShowDelete = isShowDeleteMap.get(shoppingCartGoodsModel.getShopKey());
			if(isShowDelete){
				viewholder.orp_layout.setVisibility(View.VISIBLE);
				viewholder.info_layout.setVisibility(View.GONE);
				viewholder.item_title.setMaxLines(1);
				viewholder.item_title.setEllipsize(TruncateAt.END);
			}else{
				viewholder.orp_layout.setVisibility(View.GONE);
				viewholder.item_title.setMaxLines(2);
				viewholder.info_layout.setVisibility(View.VISIBLE);
				viewholder.item_title.setEllipsize(TruncateAt.END);
			}
		}else{
			viewholder.orp_layout.setVisibility(View.GONE);
			viewholder.item_title.setMaxLines(2);
			viewholder.item_title.setEllipsize(TruncateAt.END);
			viewholder.info_layout.setVisibility(View.VISIBLE);
		}


		if (itemBeans.get(childPosition).isIscheck()) {
			viewholder.child_check_box.setChecked(true);
		} else {
			viewholder.child_check_box.setChecked(false);
		}
		// The model flag is set before the callback, so the listener sees the new state when it
		// reads chiles.
		viewholder.child_check_box.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick (View v) {
				String shopKey = grouds.get(groupPosition).getShopKey();

				CheckBox checkBox = (CheckBox) v;
				boolean ischeck= checkBox.isChecked ();

				if (ischeck) {
					chiles.get(shopKey).get(childPosition).setIscheck(true);
					isChildcheck.ischekgroup(groupPosition, childPosition, true, chiles, grouds);
				} else {
					chiles.get(shopKey).get(childPosition).setIscheck(false);
					isChildcheck.ischekgroup(groupPosition, childPosition, false, chiles, grouds);
				}
			}
		}
				);

		// Each stepper carries this row's quantity view as its tag, so its handler reads the
		// current text even after the row is recycled.
		viewholder.edit_num_down.setTag(viewholder.edit_num);
		viewholder.edit_num_up.setTag(viewholder. edit_num );

		// Lowers the quantity but stops at 1, so "3" becomes 2 and "1" stays 1. Only the model and
		// the label change here, and the server receives the new value when the shop's edit toggle
		// is tapped. The text must parse as an int.
		viewholder.edit_num_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//修改数量
				TextView editNum = (TextView) v.getTag();
				String strNum = editNum.getText().toString();
				int num = Integer.parseInt(strNum);
				if(num==1){
					num=1;
				}else{
					num--;
				}
				shoppingCartGoodsModel.setNum(num+"");
				editNum.setText(num+"");
				numChangeListener.numChange();
			}
		});
		// Raises the quantity with no upper limit checked here, updating the model and label the
		// same way as the down stepper.
		viewholder.edit_num_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//修改数量
				TextView editNum = (TextView) v.getTag();
				String strNum = editNum.getText().toString();
				int num = Integer.parseInt(strNum);
				num++;
				shoppingCartGoodsModel.setNum(num+"");
				editNum.setText(num+"");
				numChangeListener.numChange();
			}
		});
		return convertView;
	}

	/**
	 * Sends the models of the given lines with a flag: 0 comes from the delete dialog and 1 from
	 * the edit toggle. A null result shows a network-failure toast, and a result code other than
	 * "0" shows the server's description.
	 */
	private void modifyShoppingCart (List<GroupBean> groupBeans, String shopKey, final int flag, final String childPosition) {
		// Holds the submitted lines for the result handler, which needs the exact object that was
		// deleted.
		final List<GroupBean> sentBeans = groupBeans;
		ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
		for(int i=0;i<groupBeans.size();i++){
			shoppingCartGoodsModels.add(groupBeans.get(i).getShoppingCartGoodsModel());
		}
		ModIfyShoppingCartAsyncTask modIfyShoppingCartAsyncTask = new ModIfyShoppingCartAsyncTask(context, shoppingCartGoodsModels,shopKey,flag,childPosition);
		modIfyShoppingCartAsyncTask.setModifyShoppingCartListener(new ModifyShoppingCartListener() {

			@Override
			public void modifyShoppingCartResult(ModifyModel modifyModel,int flag,String shopKey,String childPosition) {

				// The shop's list is looked up again when the result arrives, because other
				// results may have changed it in the meantime.
				List<GroupBean> groupBeans = chiles.get(shopKey);
				if(modifyModel!=null){
					if(modifyModel.getResultcode().equals("0")){

						switch (flag) {
						case 0:
							// The item sent with the request is removed by identity, so earlier
							// deletions that shifted the list do not affect which item goes.
							groupBeans.remove(sentBeans.get(0));
							// Once a shop's last line is gone, its list, its key and its header
							// are all removed, so the three collections stay in step.
							if(groupBeans.size()==0){
								chiles.remove(shopKey);
								keys.remove(shopKey);
								for(int i=0;i<grouds.size();i++){
									if(grouds.get(i).getShopKey().equals(shopKey)){
										grouds.remove(grouds.get(i));
									}
								}
							}
							// The handler gets message 0 when no shops remain, and message 8 after
							// every successful result.
							if(grouds.size()==0){
								mHandler.sendEmptyMessage(0);
							}
							break;

						default:
							break;
						}
						// Copies the server's updated discount and merge state onto the shop's
						// first remaining line, where getChildView reads the footer. This happens
						// only when the discount is non-empty and the shop still has lines.
						if(modifyModel.getDiscountdesc()!=null&&!modifyModel.getDiscountdesc().equals("")&&groupBeans.size()>0){
							ShoppingCartGoodsModel shoppingCartGoodsModel = groupBeans.get(0).getShoppingCartGoodsModel();
							shoppingCartGoodsModel.setIsmerge(modifyModel.getIsmerge());
							shoppingCartGoodsModel.setDiscountdesc(modifyModel.getDiscountdesc());
						}
						notifyDataSetChanged();
						mHandler.sendEmptyMessage(8);
						return;
					}else{
						Tools.showToast(context, modifyModel.getResultdesc());
					}
				}else{
					Tools.showToast(context, "操作失败，请检查网络");
				}
			}
		});
		modIfyShoppingCartAsyncTask.execute();
	}

	/**
	 * Caches the header's child views in the row tag, so recycled rows skip findViewById.
	 */
	@SuppressWarnings("unused")
	public static class ViewHolder {
		private CheckBox check_box;
		private TextView goods_type;
		private TextView edit_text;
		private LinearLayout activity_icon_layout;
		private View icon_line;
	}
	/**
	 * Caches the child row's views in the same way as ViewHolder.
	 */
	@SuppressWarnings("unused")
	public static class ViewHolderChile {

		private TextView guige_text;
		private CheckBox child_check_box;
		private TextView item_title;
		private TextView item_price;
		private TextView edit_num;
		private TextView delete_button;
		private ImageView item_img;
		private ImageView edit_num_up;
		private ImageView edit_num_down;
		private View cd_line;
		private TextView mj_txt;
		private TextView qcd_txt;
		private LinearLayout orp_layout;
		private LinearLayout info_layout;
		private TextView qs_txt;
		private TextView item_old_price;
		private TextView item_num;
	}

	/**
	 * Every child row can be selected, so the list delivers child clicks.
	 */
	@Override
	public boolean isChildSelectable (int groupPosition,int childPosition) {
		return true;
	}
}
