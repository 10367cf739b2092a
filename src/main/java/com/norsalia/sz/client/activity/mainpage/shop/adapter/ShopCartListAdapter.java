/*
 * Binds shopping-cart lines to list rows showing name, specification, price and an editable
 * quantity with down and up buttons. A quantity change from the buttons or from typing updates the
 * line's num and posts a what=2 message carrying the line and its new count. It then starts a
 * ModIfyShoppingCartAsyncTask: a count of 1 or more sends the whole list with flag 1, and a count
 * of 0 or an empty field sends only that line with flag 0. When the task reports back, flag 0
 * removes the line and flag 1 writes the count back into the field. tempStr is shared by all rows
 * and holds the last count the adapter set, which lets the text watcher tell its own writes from
 * user edits.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ModifyModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ModIfyShoppingCartAsyncTask;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ShopCartListAdapter extends BaseAdapter{

	/**
	 * Held by reference, so clear() and removals change the caller's list as well.
	 */
	private ArrayList<ShoppingCartGoodsModel> list;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Last quantity text the adapter wrote; afterTextChanged ignores any text equal to it,
	 * whatever row it came from.
	 */
	private String tempStr = "";
	/**
	 * Single-line list reused for removal requests; it is cleared and refilled before each one.
	 */
	private ArrayList<ShoppingCartGoodsModel> tempList;
	/**
	 * Created on first use in showNoticeDialog1 and reused after that.
	 */
	private NewCustomDialog dialog;
	
	public ShopCartListAdapter(Context context,ArrayList<ShoppingCartGoodsModel> list , Handler mHandler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		this.list = list;
		tempList = new ArrayList<ShoppingCartGoodsModel>();
	}
	
	/**
	 * 清空购物车数据
	 */
	public void clear() {
		this.list.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.shop_cart_list_item, null);
			itemViewHolder.goods_name_txt = (TextView)convertView.findViewById(R.id.goods_name_txt);
			itemViewHolder.goods_scale_txt = (TextView)convertView.findViewById(R.id.goods_scale_txt);
			itemViewHolder.goods_price_txt = (TextView)convertView.findViewById(R.id.goods_price_txt);
			itemViewHolder.num_down_img = (ImageView)convertView.findViewById(R.id.num_down_img);
			itemViewHolder.num_up_img = (ImageView)convertView.findViewById(R.id.num_up_img);
			itemViewHolder.goods_num = (EditText)convertView.findViewById(R.id.goods_num);
			convertView.setTag(itemViewHolder);
		}else{
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}
		
		ShoppingCartGoodsModel goodsModel = list.get(pos);
		itemViewHolder.goods_name_txt.setText(goodsModel.getGoodsname());
		itemViewHolder.goods_scale_txt.setText(goodsModel.getSpecification());
		itemViewHolder.goods_price_txt.setText("¥"+goodsModel.getSkuPrice());
		// Detaching the old watcher before setText keeps the bind itself from firing
		// afterTextChanged and sending a modify request for the wrong row.
		if (itemViewHolder.numWatcher != null) {
			itemViewHolder.goods_num.removeTextChangedListener(itemViewHolder.numWatcher);
		}
		itemViewHolder.goods_num.setText(goodsModel.getNum()+"");
		// changeType 1 subtracts one and 0 adds one.
		itemViewHolder.num_down_img.setOnClickListener(new NumOnClick(1, itemViewHolder.goods_num, pos));
		itemViewHolder.num_up_img.setOnClickListener(new NumOnClick(0, itemViewHolder.goods_num, pos));
		
		final EditText edit = itemViewHolder.goods_num;
		// The previous watcher is removed on every bind, so a recycled EditText keeps only the
		// watcher tied to the pos it is currently bound with.
		itemViewHolder.numWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: the up button sets tempStr to "3", and the task later writes "3" into
				// the field; this check then sees "3" and sends nothing more.
				if(!s.toString().equals(tempStr)){
					if(!s.toString().equals("") && !s.toString().equals("0")){
						int num = Integer.parseInt(edit.getText().toString());
						Message msg = new Message();
						msg.what = 2;
						msg.obj = list.get(pos);
						msg.arg1 = num;
						mHandler.sendMessage(msg);
						tempStr = num + "";
						list.get(pos).setNum(num+"");
						//调用修改购物车的方法
						modifyShoppingCart(list,list.get(0).getShopKey(), 1, edit, num, pos);
					}else{
						// An empty field or "0" means removal: only this line is sent, with count
						// 0 and flag 0.
						tempList.clear();
						tempList.add(list.get(pos));
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 0;
						msg.obj = list.get(pos);
						mHandler.sendMessage(msg);
						modifyShoppingCart(tempList,tempList.get(0).getShopKey(), 0, edit, 0, pos);
					}
				}
			}
		};
		itemViewHolder.goods_num.addTextChangedListener(itemViewHolder.numWatcher);
		
		return convertView;
	}
	
	/**
	 * Sets the dialog's key each time; cancelling writes "1" back into the field.
	 */
	private void showNoticeDialog1(EditText edit,String key,final int pos){
		if(dialog == null){
			dialog = new NewCustomDialog(context, R.style.myDialogTheme);
			dialog.setContentText("是否删除该商品?");
		}
		dialog.setObjectKey(key);
		dialog.setCancelBtnListener(new NewCustomDialog.CancelBtnListener() {
			@Override
			public void cancel() {
				edit.setText("1");
			}
		});
		dialog.setToDoListener(new NewCustomDialog.ToDoListener() {
			@Override
			public void doSomething() {
			}
		});
		dialog.show();
	}
	
	/***
	 * 修改购物车
	 */
	private void modifyShoppingCart(ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels,String shopKey,final int flag,final EditText editText,final int num,final int pos){
		final ShoppingCartGoodsModel target = list.get(pos);
		// The request carries the list given by the caller, which is the whole cart for flag 1 or
		// just tempList for flag 0.
		ModIfyShoppingCartAsyncTask modIfyShoppingCartAsyncTask = new ModIfyShoppingCartAsyncTask(context,shoppingCartGoodsModels,shopKey,flag, "");
		modIfyShoppingCartAsyncTask.setModifyShoppingCartListener(new ModIfyShoppingCartAsyncTask.ModifyShoppingCartListener() {
			@Override
			public void modifyShoppingCartResult(ModifyModel modifyModel,int flag,String shopKey,String childPosition) {
				// Branches on the flag that the callback reports, not on this method's parameter
				// of the same name.
				switch (flag) {
					case 0:
						// The line was captured when the request started, so it is removed by
						// identity even if another row was removed first.
						list.remove(target);
						ShopCartListAdapter.this.notifyDataSetChanged();
						// Message 0 follows every removal, and message 1 is added once the cart
						// becomes empty.
						mHandler.sendEmptyMessage(0);
						if(list.size() == 0){
							mHandler.sendEmptyMessage(1);
						}
						break;
					case 1:
						// The watcher fires during this setText, but it does nothing because the
						// caller already set tempStr to num.
						editText.setText(num+"");
						tempStr = editText.getText().toString();
						mHandler.sendEmptyMessage(0);
						break;
				}
			}
		});
		modIfyShoppingCartAsyncTask.execute();
	}
	
	private class ItemViewHolder{
		TextView goods_name_txt;
		TextView goods_scale_txt;
		TextView goods_price_txt;
		ImageView num_down_img;
		ImageView num_up_img;
		EditText goods_num;
		/**
		 * Kept so the next bind can detach it.
		 */
		TextWatcher numWatcher;
	}
	
	private class NumOnClick implements View.OnClickListener{

		private int changeType = 0;
		private EditText editText;
		private int pos;
		
		NumOnClick(int changeType,EditText editText,int pos){
			this.changeType = changeType;
			this.editText = editText;
			this.pos = pos;
		}
		
		@Override
		public void onClick(View v) {
			int num = 0;
			// An empty field counts as 0, so the down button gives -1 and leads to removal.
			if (!editText.getText().toString().equals("")) {
				num = Integer.parseInt(editText.getText().toString());
			}
			switch (changeType) {
				case 0:
					num = num + 1;
					break;
				case 1:
					num = num - 1;
					break;
			}
			if(num >= 1){
				String limitnum = list.get(pos).getLimitnum();
				// A null, empty or "-1" limit means no limit. Example: with a limit of "5" and a
				// field of 5, the up button gives 6, which shows the toast and clamps num back to
				// 5, and the request is still sent with 5.
				if(limitnum != null && !limitnum.equals("") && !limitnum.equals("-1")){
					if(num > Integer.parseInt(limitnum)){
						Tools.showToast(context, "该商品每次最多限购"+limitnum+"件");
						num = Integer.parseInt(limitnum);
					}
				}
				list.get(pos).setNum(num+"");
				tempStr = num + "";
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = num;
				msg.obj = list.get(pos);
				mHandler.sendMessage(msg);
				//调用修改购物车的方法
				modifyShoppingCart(list,list.get(0).getShopKey(), 1, editText, num, pos);
			}else{
				tempList.clear();
				tempList.add(list.get(pos));
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 0;
				msg.obj = list.get(pos);
				mHandler.sendMessage(msg);
				//调用修改购物车的方法
				modifyShoppingCart(tempList,tempList.get(0).getShopKey(), 0, editText, 0, pos);
			}
		}
		
	}
	
}
