/*
 * Shows a list of orders as rows, and each row holds a nested strip of goods rows that is rebuilt
 * on every bind. getView keeps one row view per list position in viewMaps and fills it with the
 * shop name, the total item count, the amount paid, any discount and the order status. The pay
 * button opens the payment-type screen with the order code. The cancel button opens one shared
 * confirm dialog, and its doCancel callback runs CloseOrderAsyncTask. closeOrderResult shows the
 * result as a toast and, on success, sends message 1 to the handler the owner passed in.
 * getPayCheckResult opens the payment screen using the order code that the last pay click stored.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingPaymentType;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.PayCheckInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CloseOrderAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetPayCheckAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单信息adapter
 */
public class WaitPaymentListAdapter_New extends BaseAdapter implements
		CancelCollectDialog.DoCancelListener,
		CancelCollectDialog.CancelBtnListener, CloseOrderAsyncTask.CloseOrderListener,
		GetPayCheckAsyncTask.GetPayCheckListener {
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row views cached by list position. getView ignores convertView and returns the view stored
	 * for a position, so every row built stays in memory as long as the adapter does.
	 */
	private Map<Integer, View> viewMaps;
	/**
	 * Holds the caller's own list object. refreshList adds to this same list, so the caller's list
	 * grows as well.
	 */
	private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;
	private CancelCollectDialog cancelOrderDialog;
	/**
	 * Supplied by the owner. It gets empty message 1 after an order is closed successfully.
	 */
	private Handler mHandler;
	/**
	 * Order code stored by the last pay click and read by getPayCheckResult when it opens the
	 * payment screen.
	 */
	private String ordercode;


	@SuppressLint("UseSparseArrays")
	public WaitPaymentListAdapter_New(Context context, ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels,Handler mHandler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderListGoodsModels = myOrderListGoodsModels;
		this.viewMaps = new HashMap<>();
		this.mHandler = mHandler;
	}

	/**
	 * Appends rather than replaces. For example, 10 orders plus 5 new ones gives getCount 15, and
	 * all of them redraw after notifyDataSetChanged.
	 */
	public void refreshList(ArrayList<MyOrderListGoodsModel> tempOrderListGoodsModels) {
		for(int i=0;i<tempOrderListGoodsModels.size();i++){
			myOrderListGoodsModels.add(tempOrderListGoodsModels.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myOrderListGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return myOrderListGoodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		// A position seen before gets its cached view back with its holder from the tag, so the
		// findViewById lookups run only once per position.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.waiting_payment_list_main_new, null);
			itemViewHolder.itemType = (TextView)itemView.findViewById(R.id.shop_name);
			itemViewHolder. goodsNum = (TextView)itemView.findViewById(R.id.goods_number);
			itemViewHolder.goodsPrice = (TextView)itemView.findViewById(R.id.goods_price);
			itemViewHolder.goToPay = (TextView)itemView.findViewById(R.id.goto_apprise);
			itemViewHolder.payState = (TextView)itemView.findViewById(R.id.payment_state);
			itemViewHolder.group_icon = (TextView)itemView.findViewById(R.id.group_icon);
			itemViewHolder.cancelOrder = (TextView)itemView.findViewById(R.id.cancel_order);
			itemViewHolder.reductionPrice=(TextView)itemView.findViewById(R.id.reduction_price);
			itemViewHolder.reductionText=(TextView)itemView.findViewById(R.id.reduction_text);
			itemViewHolder.goodsListView = (LinearLayout)itemView.findViewById(R.id.order_goods_layout);
			itemView.setTag(itemViewHolder);
			this.viewMaps.put(position, itemView);
		} else {
			itemView = this.viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}

		MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels.get(position);
		ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel.getGoodsModels();
		String totalMoney = myOrderListGoodsModel.getTransactionamount();
		// The discount string is parsed as a float. "0.00" hides the label and the amount, with
		// INVISIBLE keeping their space, while "5.5" shows "¥5.5". A value that can't be parsed
		// throws NumberFormatException.
		if((Float.valueOf(myOrderListGoodsModel.getDiscountmoney()))>0){
			itemViewHolder.reductionText.setVisibility(View.VISIBLE);
			itemViewHolder.reductionPrice.setVisibility(View.VISIBLE);
			itemViewHolder.reductionPrice.setText("¥" +myOrderListGoodsModel.getDiscountmoney());
		}else{
			itemViewHolder.reductionText.setVisibility(View.INVISIBLE);
			itemViewHolder.reductionPrice.setVisibility(View.INVISIBLE);
		}
		// Adds up purchasenum over all goods. Quantities "2" and "3" give the text "共计5件商品",
		// meaning 5 items in total.
		int num = 0;
		for(int i = 0; i<goodsModels.size();i++){
			num = num + Integer.parseInt(goodsModels.get(i).getPurchasenum());
		}
		itemViewHolder. goodsNum.setText("共计"+num+"件商品");
		itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
		itemViewHolder.goodsPrice.setText("实付：¥"+totalMoney);
		String tradeStr = myOrderListGoodsModel.getTradetype();
		if(tradeStr!=null&&tradeStr.equals("1")){
			itemViewHolder.group_icon.setVisibility(View.VISIBLE);
		}
		// Status "0" sets the text to awaiting payment. Status "1" sets it to paid and relabels
		// the button as confirm receipt. Any other status leaves both texts as they are.
		int orderStatus = Integer.parseInt(myOrderListGoodsModel.getOrderuserstatus());
		if(orderStatus==0){
			itemViewHolder.payState.setText("待付款");
		}
		if(orderStatus==1){
			itemViewHolder.payState.setText("已付款");
			itemViewHolder.goToPay.setText("确认收货");
		}
		// The order model goes into the view tag so that the shared listener classes can find the
		// clicked order from the view alone.
		itemViewHolder.goToPay.setOnClickListener(new GoToPayListener());
		itemViewHolder.goToPay.setTag(myOrderListGoodsModel);

		itemViewHolder.cancelOrder.setOnClickListener(new CancelOrderListener());
		itemViewHolder.cancelOrder.setTag(myOrderListGoodsModel);
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);
		// Cleared before refilling, because a cached row would otherwise pile up duplicate goods
		// rows each time it is bound.
		itemViewHolder.goodsListView.removeAllViews();
		if (goodsModels != null && goodsModels.size() != 0) {
			for(int i=0;i<goodsModels.size();i++){
				MyOrderGoodsModel myOrderGoodsModel= goodsModels.get(i);
				// Each goods row is inflated again on every bind and gets the goods model as its
				// tag.
				View view = mInflater.inflate(R.layout.waiting_payment_list_item, null);
				view.setId(0);
				view.setTag(myOrderGoodsModel);
				TextView goods_old_price = (TextView)view.findViewById(R.id.goods_old_price);
				ImageView itemImg = (ImageView)view.findViewById(R.id.goods_img);
				TextView itemName = (TextView)view.findViewById(R.id.goods_name);
				TextView itemPrice = (TextView)view.findViewById(R.id.goods_price);
				TextView itemNum = (TextView)view.findViewById(R.id.goods_num);
				TextView itemSpec = (TextView)view.findViewById(R.id.goods_spec);
				ImageView group_buy_img = (ImageView)view.findViewById(R.id.group_buy_img);
				String tradeType = myOrderListGoodsModel.getTradetype();
				if(tradeType!=null&&tradeType.equals("1")){
					group_buy_img.setVisibility(View.VISIBLE);
				}
				String goodsPicUrl = myOrderGoodsModel.getGoodspic();
				if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
					Picasso.with(context)
							.load(Tools.getSmallPicUrl(goodsPicUrl,1))
							.placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img)
							.into(itemImg);
				} else {
					itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
				}
				if (myOrderGoodsModel.getGoodsspec() != null) {
					itemSpec.setText(myOrderGoodsModel.getGoodsspec());
				} else {
					itemSpec.setText("无规格");
				}
				itemNum.setText("数量:"+myOrderGoodsModel.getPurchasenum());
				itemName.setText(myOrderGoodsModel.getGoodsname());
				itemPrice.setText("¥"+myOrderGoodsModel.getTranamount());
				// The prices are compared as strings, so "10" and "10.00" count as different and
				// the original price is shown struck through.
				if(!myOrderGoodsModel.getTranamount().equals(myOrderGoodsModel.getOriginalprice())){
					goods_old_price.setVisibility(View.VISIBLE);
					goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// This call replaces the flags set just above, which leaves strike-through
					// plus anti-aliasing.
					goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					goods_old_price.setText("¥"+myOrderGoodsModel.getOriginalprice());
				}else{
					goods_old_price.setVisibility(View.INVISIBLE);
				}
				

				// Tapping any goods row opens the order detail screen with the order code, status,
				// goods key, refreshflag "1" and the whole order model serialized. The context
				// must be an Activity for this cast.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ShoppingOrderDetailActivity_NEW.class);
						intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
						intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
						intent.putExtra("goodskey", myOrderListGoodsModel.getGoodskey());
						intent.putExtra("refreshflag", "1");
						Bundle bundle = new Bundle();
						bundle.putSerializable("MyOrderListGoodsModel",
								myOrderListGoodsModel);
						intent.putExtras(bundle);
						CommonApplication.startActvityWithAnim((Activity) context, intent);
					}
				});
				itemViewHolder.goodsListView.addView(view);
			}
		}
		return itemView;
	}

		/**
		 * Saves the order code into the shared field, then opens the payment-type screen with that
		 * code as "orderValue". No pay check runs on this path.
		 */
		class GoToPayListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {

				MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
				ordercode = myOrderListGoodsModel.getOrdercode();
				Intent intent = new Intent(context,ShoppingPaymentType.class);
				intent.putExtra("orderValue", ordercode);
				context.startActivity(intent);
			}
		}
		
		/**
		 * The dialog is built once on first use and then reused. Its object key is reset on every
		 * show so that doCancel gets the order code of the row that was just tapped.
		 */
		class CancelOrderListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {

				MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
				if (cancelOrderDialog == null) {
					cancelOrderDialog = new CancelCollectDialog(context, R.style.myDialogTheme);
					cancelOrderDialog.setContentText("是否取消此订单？");
					cancelOrderDialog.setDoCancelListener(WaitPaymentListAdapter_New.this);
				}
				cancelOrderDialog.setObjectKey(myOrderListGoodsModel.getOrdercode());
				cancelOrderDialog.show();
			}
		}

		/**
		 * Dismisses the shared dialog, which exists only once a cancel click has created it.
		 */
		@Override
		public void cancelBtn() {
			cancelOrderDialog.dismiss();
		}
		
		@Override
		public void doCancel(String orderCode) {
			cancelOrderDialog.dismiss();
			CloseOrderAsyncTask closeOrderTask = new CloseOrderAsyncTask(
					context, orderCode);
			closeOrderTask.setCloseOrderListener(WaitPaymentListAdapter_New.this);
			closeOrderTask.execute((Void)null);
		}
		
		@Override
		public void closeOrderResult(String resultCode) {
			if(resultCode.equals("000000")){//撤销订单成功
				Toast.makeText(context, "撤销订单成功", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(1);
			}else if(resultCode.equals("900010")){//不允许撤销订单
				Toast.makeText(context, "拒绝此撤销订单", Toast.LENGTH_SHORT).show();
			}else if(resultCode.equals("900015")){//该订单后台正在处理中
				Toast.makeText(context, "该订单后台正在处理中", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "撤销订单失败", Toast.LENGTH_SHORT).show();
			}
		}
		

		@Override
		public void getPayCheckResult(ArrayList<PayCheckInfoModel> payCheckInfoModel) {
			
			if (payCheckInfoModel != null) {
				if (payCheckInfoModel.size() != 0) {
					String goodName = payCheckInfoModel.get(0).getGoodsname();
					String result = payCheckInfoModel.get(0).getCheckinfo();
					if (result != null && result.equals("100010")) {
						Toast.makeText(context, goodName + "已下架", Toast.LENGTH_SHORT).show();
					} else if (result != null && result.equals("100015")) {
						Toast.makeText(context, goodName + "无效", Toast.LENGTH_SHORT).show();
					} else if (result != null && result.equals("100012")) {
						Toast.makeText(context, goodName + "超过限购数量", Toast.LENGTH_SHORT).show();
					} else if (result != null && result.equals("100013")) {
						Toast.makeText(context, goodName + "库存不足", Toast.LENGTH_SHORT).show();
					}else if (result != null && result.equals("100018")) {//超过个人限购数量
						Toast.makeText(context, goodName + "超过用户限购数量", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context, "校验失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context,ShoppingPaymentType.class);
					intent.putExtra("orderValue", ordercode);
					context.startActivity(intent);

				}
			} else {
				Toast.makeText(context, "校验失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	
	/**
	 * Holds the views found once for each cached order row.
	 */
	private class ItemViewHolder {
		TextView itemType, goodsNum, goodsPrice, goToPay, payState, group_icon, cancelOrder,reductionPrice,reductionText;
		LinearLayout goodsListView;
	}
	
	
	/**
	 * Reads the order model from the tag on the AdapterView itself. It opens the same detail
	 * screen as a goods-row tap, but without the refreshflag extra.
	 */
	class WaitPayGoodsItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) adapterView
					.getTag();
			Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("orderstatus",
					myOrderListGoodsModel.getOrderstatus());
			intent.putExtra("goodskey", myOrderListGoodsModel.getGoodskey());
			Bundle bundle = new Bundle();
			bundle.putSerializable("MyOrderListGoodsModel",
					myOrderListGoodsModel);
			intent.putExtras(bundle);
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
	}
}
