/*
 * Adapts a list of orders in which each row shows order number, a payment status label, time, user
 * name and amount, plus a nested list of that order's goods. getView inflates at most one view per
 * position and keeps it in viewMaps, reusing it on later binds instead of convertView. The nested
 * list gets a WaitDealItemAdapter and a click listener that opens OrderManageDetailActivity for
 * that order. refreshList appends to the same list object given to the constructor.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealOrderModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AleadyDealListAdapter extends BaseAdapter {

	private LayoutInflater mInflater; 
	/**
	 * Stored by reference, so refreshList also grows the caller's list.
	 */
	private ArrayList<WaitDealOrderModel> orderListGoodsModels;
	/**
	 * Row views keyed by position; nothing removes entries, so each position keeps its first
	 * inflated view for the adapter's lifetime.
	 */
	private Map<Integer,View> viewMaps;
	private Context context; 
	@SuppressLint("UseSparseArrays")
	public AleadyDealListAdapter(Context context,ArrayList<WaitDealOrderModel> orderListGoodsModels) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.orderListGoodsModels = orderListGoodsModels;
		viewMaps = new HashMap<Integer,View>();
	}
	
	/**
	 * Appends each given order in sequence, then redraws; a null argument throws on size(), and an
	 * empty one only triggers a redraw.
	 */
	public void refreshList(ArrayList<WaitDealOrderModel> tempOrderListGoodsModels)
	{
		for (int i = 0; i < tempOrderListGoodsModels.size(); i++) {
			this.orderListGoodsModels.add(tempOrderListGoodsModels.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderListGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return orderListGoodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder ;
		View itemView;
		// convertView is ignored and the cache lookup alone decides whether to inflate; inflating
		// with a null parent drops the layout root's parent-dependent params.
		if(viewMaps.get(position)==null)
		{
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.already_deal_list_main, null);
			itemViewHolder.orderNumber = (TextView) itemView.findViewById(R.id.order_number);
			itemViewHolder.payStatus = (TextView) itemView.findViewById(R.id.payment_state);
			itemViewHolder.orderDate = (TextView) itemView.findViewById(R.id.order_date);
			itemViewHolder.nickName = (TextView) itemView.findViewById(R.id.nickname);
			itemViewHolder.payPrice = (TextView) itemView.findViewById(R.id.pay_price);
			itemViewHolder.goodsListView = (DefineListView) itemView.findViewById(R.id.shop_payment_list);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		}else
		{
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		
		WaitDealOrderModel myOrderListGoodsModel = orderListGoodsModels.get(position);
		// getPaystatus must not be null, since equals is called on it. Codes 0, 1, 2, 4 and 5 each
		// set a label, while any other code such as 3 sets none and leaves the view's previous
		// text.
		String payStatus = myOrderListGoodsModel.getPaystatus();
		itemViewHolder.orderNumber.setText(myOrderListGoodsModel.getOrdercode());
		if(payStatus.equals("0")){
			itemViewHolder.payStatus.setText("待付款");
		}
		if(payStatus.equals("1")){
			itemViewHolder.payStatus.setText("已付款/待发货");
		}
		if(payStatus.equals("2")){
			itemViewHolder.payStatus.setText("已发货");
		}
		if(payStatus.equals("4")){
			itemViewHolder.payStatus.setText("交易成功");
		}
		if(payStatus.equals("5")){
			itemViewHolder.payStatus.setText("交易关闭");
		}
		itemViewHolder.orderDate.setText(myOrderListGoodsModel.getPaytime());
		itemViewHolder.nickName.setText(myOrderListGoodsModel.getUsername());
		// The amount string is shown as-is after a currency sign, with no number formatting.
		itemViewHolder.payPrice.setText("￥"+myOrderListGoodsModel.getTransactionamount());
		
		ArrayList<WaitDealGoodsModel> goodsModels = myOrderListGoodsModel.getWaitGoodsModels();
		// Made once per cached view, so the goods adapter keeps the goods list from that
		// position's first bind.
		if(itemViewHolder.waitDealItemAdapter==null)
		{
			WaitDealItemAdapter waitPaymentItemAdapter = new WaitDealItemAdapter(context, goodsModels,myOrderListGoodsModel);
			itemViewHolder.waitDealItemAdapter = waitPaymentItemAdapter;
			
		}
		itemViewHolder.goodsListView.setAdapter(itemViewHolder.waitDealItemAdapter);
		// The order is stored as the goods list's tag so the click listener can find which order
		// was tapped.
		itemViewHolder.goodsListView.setOnItemClickListener(new MyOrderGoodsItemClickListener());
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);		
		return itemView;
	}

	/**
	 * Opens the detail screen for the order tagged on the clicked goods list, whichever goods row
	 * was tapped, passing its code and status. The context must be an Activity because it is cast
	 * for the animated start.
	 */
	class MyOrderGoodsItemClickListener implements android.widget.AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WaitDealOrderModel myOrderListGoodsModel = (WaitDealOrderModel) parent.getTag();
			Intent intent = new Intent(context,OrderManageDetailActivity.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("orderstatus", myOrderListGoodsModel.getPaystatus());
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}

	}
	/**
	 * Child views of one row, looked up once at inflation and kept as that row view's tag.
	 */
	private class ItemViewHolder{
		
		TextView orderNumber;
		TextView payStatus;
		TextView orderDate;
		TextView nickName;
		TextView payPrice;
		DefineListView goodsListView;
		/**
		 * Set on the first bind of this row and reused afterwards.
		 */
		private WaitDealItemAdapter waitDealItemAdapter;
	}
}
