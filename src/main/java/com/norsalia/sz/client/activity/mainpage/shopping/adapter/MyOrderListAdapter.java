/*
 * Binds a list of shopping orders to list rows. Each row shows the shop name, the total item
 * count, the paid amount, an optional discount, a status label, and a nested list of the order's
 * goods served by a per-row child adapter. Row views are built once per position and kept in a
 * map, so later calls for that position rebind the same view instead of using convertView. Row
 * buttons carry their order, order code or goods list as a view tag, and inner listeners read it
 * back to open screens or confirm dialogs. Confirmed dialogs start background tasks whose
 * callbacks on this adapter show toasts and, on success, send message 0 to the owner's handler.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingGoodsApprise;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingPaymentType;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.PayCheckInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CloseOrderAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ConfirmReceiveAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetPayCheckAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListAdapter extends BaseAdapter implements View.OnClickListener,
		ConfirmReceiveAsyncTask.ConfirmReceiveListener, NewCustomDialog.ToDoListener, CancelCollectDialog.CancelBtnListener,
		CancelReturnDialog.CancelReturnListeners, CancelReturnDialog.CancelDialogListeners, CloseOrderAsyncTask.CloseOrderListener,
		GetPayCheckAsyncTask.GetPayCheckListener {

	/**
	 * The caller's list is stored by reference, so refreshList appends into that same list.
	 */
	private ArrayList<MyOrderListGoodsModel> orderListGoodsModels; ;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * One confirm-receipt dialog is shared by all rows. The clicked row's order code is stored on
	 * it as its object key and read back in doSomething.
	 */
	private NewCustomDialog customDialog; ;
	/**
	 * Created on the first cancel click and reused afterwards. Its object key is replaced on every
	 * click.
	 */
	private CancelReturnDialog cancelReturnDialog ;
	/**
	 * Order code of the last row whose pay button was tapped. getPayCheckResult reads it when the
	 * check list is empty.
	 */
	private String orderCode;
	/**
	 * Row views keyed by adapter position. Once a position has a view, getView returns that same
	 * view, so its holder and child adapters persist for that position for the adapter's lifetime.
	 */
	private Map<Integer, View> viewMaps;
	/**
	 * Receives empty message 0 after a successful receipt confirmation or order close.
	 */
	private Handler mHandler;

	@SuppressLint("UseSparseArrays")
	public MyOrderListAdapter(Context context,
			ArrayList<MyOrderListGoodsModel> orderListGoodsModels,
			Handler mHandler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.orderListGoodsModels = orderListGoodsModels;
		viewMaps = new HashMap<Integer, View>();
		this.mHandler = mHandler;
		
		// Built once with this adapter registered as its listener, so every row's confirm-receipt
		// click goes through this single dialog.
		customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		customDialog.setToDoListener(this);
		customDialog.setContentText("是否确认收货?");
	}

	/**
	 * Appends each new order to the end, so existing rows keep their positions and their cached
	 * views in viewMaps stay matched to the same orders. An empty argument only triggers the
	 * notify.
	 */
	public void refreshList(ArrayList<MyOrderListGoodsModel> orderListGoodsModels2){
		
		for (int i = 0; i < orderListGoodsModels2.size(); i++) {
			
			orderListGoodsModels.add(orderListGoodsModels2.get(i));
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
		// The position doubles as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ItemViewHolder itemViewHolder = null;
		
		// The cache is checked by position, and convertView is ignored. The first call for a
		// position inflates and stores the view; later calls take the stored view and its holder.
		if (null == viewMaps.get(position)) {
			itemViewHolder = new ItemViewHolder();
			view = mInflater.inflate(R.layout.my_order_list_main_item, null);

			itemViewHolder.itemType = (TextView) view.findViewById(R.id.shop_name);
			itemViewHolder.goodsNum = (TextView) view.findViewById(R.id.goods_number);
			itemViewHolder.goodsPrice = (TextView) view.findViewById(R.id.goods_price);
			itemViewHolder.goToPay = (TextView) view.findViewById(R.id.goto_pay);
			itemViewHolder.confirm_receive = (TextView) view.findViewById(R.id.confirm_receive);
			itemViewHolder.goto_apprise = (TextView) view.findViewById(R.id.goto_apprise);
			itemViewHolder.buy_again = (TextView) view.findViewById(R.id.buy_again);
			itemViewHolder.payState = (TextView) view.findViewById(R.id.payment_state);
			itemViewHolder.group_icon = (TextView) view.findViewById(R.id.group_icon);
			itemViewHolder.cancelOrder = (TextView) view.findViewById(R.id.cancel_order);
			itemViewHolder.reduction_price = (TextView) view.findViewById(R.id.reduction_price);
			itemViewHolder.reductionPrice = (TextView) view.findViewById(R.id.reduction_price);
			itemViewHolder.reduction_layout = (LinearLayout) view.findViewById(R.id.reduction_layout);
			itemViewHolder.price_layout = (LinearLayout) view.findViewById(R.id.price_layout);
			itemViewHolder.goodsListView = (DefineListView) view.findViewById(R.id.shop_payment_list);
			
			// The holder is stored as the tag so the cached branch below can recover it.
			view.setTag(itemViewHolder);
			viewMaps.put(position, view);
			
		}else {
			view = (View) viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) view.getTag();
		}
		
		
		/** 获取指定位置的订单列表的订单信息** */
		MyOrderListGoodsModel myOrderListGoodsModel = orderListGoodsModels.get(position);
		
		/** 获取指定位置的订单列表的商品集合信息** */
		ArrayList<MyOrderGoodsModel> myOrderGoodsModels = myOrderListGoodsModel.getGoodsModels();
		
		//该订单里的商品是否存在退单的商品
		ArrayList<MyOrderGoodsModel> refundOrderModels = new ArrayList<MyOrderGoodsModel>();
		// Collects goods whose refund status is non-blank and is neither "6" nor "7". If any
		// remain, the confirm-receipt button is greyed and disabled. Because the view is cached
		// per position, that state stays on the view for later binds of the same position.
		for (int i = 0; i < myOrderGoodsModels.size(); i++) {
			
			MyOrderGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(i);
			
			if (myOrderGoodsModel.getRefundstatus() != null && !myOrderGoodsModel.getRefundstatus().trim().equals("")) {
				
				if (!myOrderGoodsModel.getRefundstatus().equals("6") && !myOrderGoodsModel.getRefundstatus().equals("7")) {
					
					refundOrderModels.add(myOrderGoodsModel);
				}
				
			}
			
		}
		
		if (refundOrderModels.size() > 0) {
			
			itemViewHolder.confirm_receive.setBackgroundResource(R.color.confirm_btn);
			itemViewHolder.confirm_receive.setEnabled(false);
		}

		int num = 0;
		// Sums purchasenum parsed as int. For example, goods with "2" and "3" give 5, and the text
		// 共计5件商品. A non-numeric value throws NumberFormatException.
		for (int i = 0; i < myOrderGoodsModels.size(); i++) {
		
			num = num + Integer.parseInt(myOrderGoodsModels.get(i).getPurchasenum());
		}
		
		itemViewHolder.goodsNum.setText("共计" + num + "件商品");
		itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
		itemViewHolder.goodsPrice.setText("实付：¥" + myOrderListGoodsModel.getTransactionamount());

		String tradeStr = myOrderListGoodsModel.getTradetype();
		// The group icon is shown only when tradetype is "1". Nothing in this method sets it back
		// to hidden.
		if (tradeStr != null && tradeStr.equals("1")) {
			itemViewHolder.group_icon.setVisibility(View.VISIBLE);
		}

		// The discount row is shown only when discountmoney parses to more than zero. For example,
		// "5.50" shows ¥5.50, while "0" or null hide the row with INVISIBLE, which keeps its space
		// in the layout. A non-numeric value throws from Double.valueOf.
		if (null != myOrderListGoodsModel.getDiscountmoney()) {

			String discountmoney = myOrderListGoodsModel.getDiscountmoney();
			if (Double.valueOf(myOrderListGoodsModel.getDiscountmoney()) > 0) {

				itemViewHolder.reduction_layout.setVisibility(View.VISIBLE);
				itemViewHolder.reductionPrice.setText("¥" + discountmoney);
			}else {
				itemViewHolder.reduction_layout.setVisibility(View.INVISIBLE);
			}

		} else {
			itemViewHolder.reduction_layout.setVisibility(View.INVISIBLE);
		}

		/** 订单状态 0-待付款，1-待发货，2-待收货 4-已完成 5-已关闭（交易失败）**/
		int orderStatus = Integer.parseInt(myOrderListGoodsModel.getOrderuserstatus());

		// Each branch sets the label, the price alignment and the nested goods adapter. Status 0
		// also reveals the cancel and pay buttons with right-aligned prices, status 2 reveals
		// confirm-receipt, and status 4 switches to the review adapter. Any other value, such as
		// 3, only sets the item adapter and leaves the label unchanged. A non-numeric
		// orderuserstatus throws on parse.
		if (orderStatus == 0) {
			
			itemViewHolder.payState.setText("待付款");
			itemViewHolder.price_layout.setGravity(Gravity.RIGHT);
			itemViewHolder.cancelOrder.setVisibility(View.VISIBLE);
			itemViewHolder.goToPay.setVisibility(View.VISIBLE);
			
			// The child adapter is created once per holder from this order's goods. Since the
			// holder belongs to a cached position view, later binds reuse the adapter instead of
			// building a new one.
			if (null == itemViewHolder.myOrderListItemAdapter) {

				MyOrderListItemAdapter waitPaymentItemAdapter = new MyOrderListItemAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListItemAdapter = waitPaymentItemAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListItemAdapter);

		} else if (orderStatus == 1) {
			
			itemViewHolder.price_layout.setGravity(Gravity.LEFT);
			itemViewHolder.payState.setText("待发货");
			if (null == itemViewHolder.myOrderListItemAdapter) {

				MyOrderListItemAdapter waitPaymentItemAdapter = new MyOrderListItemAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListItemAdapter = waitPaymentItemAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListItemAdapter);
			
		} else if (orderStatus == 2) {
			
			itemViewHolder.price_layout.setGravity(Gravity.LEFT);
			itemViewHolder.payState.setText("待收货");
			itemViewHolder.confirm_receive.setVisibility(View.VISIBLE);

			if (null == itemViewHolder.myOrderListItemAdapter) {

				MyOrderListItemAdapter myOrderListItemAdapter = new MyOrderListItemAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListItemAdapter = myOrderListItemAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListItemAdapter);

		} else if (orderStatus == 4) {
			
			itemViewHolder.price_layout.setGravity(Gravity.LEFT);
			itemViewHolder.payState.setText("交易成功");
			
			// The review adapter lives in its own holder field, separate from the item adapter
			// used by the other statuses.
			if (null == itemViewHolder.myOrderListAppriseAdapter) {
				MyOrderListAppriseAdapter myOrderListAppriseAdapter = new MyOrderListAppriseAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListAppriseAdapter = myOrderListAppriseAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListAppriseAdapter);
			
		} else if (orderStatus == 5) {
			
			itemViewHolder.price_layout.setGravity(Gravity.LEFT);
			itemViewHolder.payState.setText("交易关闭");

			if (null == itemViewHolder.myOrderListItemAdapter) {

				MyOrderListItemAdapter waitPaymentItemAdapter = new MyOrderListItemAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListItemAdapter = waitPaymentItemAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListItemAdapter);
			
		} else {
			
			if (null == itemViewHolder.myOrderListItemAdapter) {

				MyOrderListItemAdapter waitPaymentItemAdapter = new MyOrderListItemAdapter(
						context, myOrderGoodsModels, myOrderListGoodsModel);
				itemViewHolder.myOrderListItemAdapter = waitPaymentItemAdapter;
			}
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.myOrderListItemAdapter);
		}

		// Fresh listener objects are attached on every bind, and the tags set next are what they
		// read back. buy_again gets the goods list, confirm_receive gets the order code string,
		// and the others get the order model. The nested list's tag is read in onItemClick through
		// parent.
		itemViewHolder.goToPay.setOnClickListener(new GoToPayListener());
		itemViewHolder.goToPay.setTag(myOrderListGoodsModel);
		itemViewHolder.cancelOrder.setOnClickListener(new CancelOrderListener());
		itemViewHolder.cancelOrder.setTag(myOrderListGoodsModel);
		itemViewHolder.buy_again.setOnClickListener(new BuyAgainListener());
		itemViewHolder.buy_again.setTag(myOrderGoodsModels);
		itemViewHolder.goto_apprise.setOnClickListener(new GoToAppriseListener());
		itemViewHolder.goto_apprise.setTag(myOrderListGoodsModel);
		itemViewHolder.confirm_receive.setOnClickListener(new ConfirmReceiveListener());
		itemViewHolder.confirm_receive.setTag(myOrderListGoodsModel.getOrdercode());
		itemViewHolder.goodsListView.setOnItemClickListener(new MyOrderGoodsItemClickListener());
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);

		return view;
	}

	/**
	 * Row buttons do not route here; each gets its own inner listener in getView.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Holds one row's subviews plus its child adapters, and is attached to the row view as its
	 * tag.
	 */
	private class ItemViewHolder {
		
		TextView itemType;
		TextView goodsNum;
		TextView goodsPrice;
		TextView payState;
		TextView group_icon;
		TextView goToPay;
		TextView cancelOrder;
		TextView reduction_price;
		TextView reductionPrice;
		TextView confirm_receive;
		TextView goto_apprise;
		TextView buy_again;
		DefineListView goodsListView;
		LinearLayout reduction_layout;
		LinearLayout price_layout;
		MyOrderListItemAdapter myOrderListItemAdapter;
		MyOrderListAppriseAdapter myOrderListAppriseAdapter;
	}

	class ConfirmReceiveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The tag is the order code string set in getView. Storing it on the shared dialog
			// lets doSomething send it after the user confirms.
			customDialog.setObjectKey((String) v.getTag());
			customDialog.show();
		}

	}

	@Override
	public void confirmReceiveResult(String resultCode, String ordercode) {
		
		// A null code shows a network-error toast. "000000" toasts success, sends 0 to the handler
		// and opens PaySuccessActivity with flag "0". "900007" shows a cannot-confirm toast, and
		// any other code shows nothing. The cast requires the adapter to have been built with an
		// Activity context.
		if (resultCode != null) {
			
			if (resultCode.equals("000000")) {
				
				Tools.showToast(context, "确认收货成功");
				mHandler.sendEmptyMessage(0);
			
				Intent intent = new Intent(context, PaySuccessActivity.class);
				intent.putExtra("payordercode", ordercode);
				intent.putExtra("flag", "0");
				CommonApplication.startActvityWithAnim((Activity) context, intent);
				
			} else if(resultCode.equals("900007")) {
				
				Tools.showToast(context, "无法确认收货");
			}

		} else {
			
			Tools.showToast(context, "操作失败，请检查网络");
		}
		
	}

	@Override
	public void cancelBtn() {
		
		customDialog.dismiss();
	}

	/** 确认收货 ***/
	@Override
	public void doSomething() {
		
		// Reads the order code back from the dialog's object key and sends it with the app-wide
		// USER_KEY. The result arrives in confirmReceiveResult. The dialog is dismissed right
		// after the task starts.
		ConfirmReceiveAsyncTask confirmReceiveAsyncTask = new ConfirmReceiveAsyncTask(context, CommonApplication.USER_KEY, customDialog.getObjectKey());
		confirmReceiveAsyncTask.setConfirmReceiveListener(this);
		confirmReceiveAsyncTask.execute(new Void[] { null });
		
		customDialog.dismiss();
	}

	class CancelOrderListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
			if (null == cancelReturnDialog) {

				cancelReturnDialog = new CancelReturnDialog(context, R.style.myDialogTheme, 1);
				cancelReturnDialog.setContentText("是否取消订单？");
				cancelReturnDialog.setCancelReturnListeners(MyOrderListAdapter.this);
			}
			// Overwritten on every click, so the dialog always holds the code of the row tapped
			// last.
			cancelReturnDialog.setObjectKey(myOrderListGoodsModel.getOrdercode());
			cancelReturnDialog.show();
		}
		
	}

	// 取消订单确认
	@Override
	public void cancelReturn(String orderCode) {
		
		// Dismisses the dialog, then starts the close task, whose result arrives in
		// closeOrderResult. The parameter shadows the orderCode field, which stays unchanged.
		cancelReturnDialog.dismiss();
		CloseOrderAsyncTask closeOrderAsyncTask = new CloseOrderAsyncTask(context, orderCode);
		closeOrderAsyncTask.setCloseOrderListener(this);
		closeOrderAsyncTask.execute(new Void[] { null });
		
	}

	@Override
	public void cancelDialog() {
		
		cancelReturnDialog.dismiss();
	}

	@Override
	public void closeOrderResult(String resultCode) {
		
		// "000000" toasts success and sends 0 to the handler. "900010" and "900015" each get their
		// own message, and any other code gets a generic failure toast.
		if (resultCode.equals("000000")) {

			Toast.makeText(context, "撤销订单成功", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(0);
			
		} else if (resultCode.equals("900010")) {

			Toast.makeText(context, "拒绝撤销此订单", Toast.LENGTH_SHORT).show();
			
		} else if (resultCode.equals("900015")) {

			Toast.makeText(context, "该订单后台正在处理中", Toast.LENGTH_SHORT).show();
			
		} else {
			
			Toast.makeText(context, "撤销订单失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	class GoToPayListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
			// Saves the code in the field for getPayCheckResult, then opens the payment screen
			// directly with it as orderValue.
			orderCode = myOrderListGoodsModel.getOrdercode();
			Intent intent = new Intent(context, ShoppingPaymentType.class);
			intent.putExtra("orderValue", orderCode);
			context.startActivity(intent);
		}

	}

	class BuyAgainListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
		}
		
	}
	
	class GoToAppriseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
			Intent intent = new Intent(context, ShoppingGoodsApprise.class);
			// Only the order's goodsspec is passed to the review screen.
			intent.putExtra("goodspec", myOrderListGoodsModel.getGoodsspec());
			context.startActivity(intent);
		}
		
	}

	class MyOrderGoodsItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The order comes from the nested list's tag, not from the position, so tapping any
			// goods row of an order opens that order's detail with refreshflag "0".
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) parent.getTag();
			
			Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
			intent.putExtra("refreshflag", "0");
			Bundle bundle = new Bundle();
			bundle.putSerializable("MyOrderListGoodsModel", myOrderListGoodsModel);
			intent.putExtras(bundle);
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
		
	}

	@Override
	public void getPayCheckResult(ArrayList<PayCheckInfoModel> payCheckInfoModel) {

			
			// A null list gives a check-failed toast. An empty list opens payment with the
			// orderCode last set by GoToPayListener, which is null if no pay button was tapped
			// yet. For a non-empty list, only the first entry's checkinfo picks the message,
			// prefixed with its goods name, and unknown codes fall back to the generic failure
			// toast.
			if (payCheckInfoModel != null) {
				
				if (payCheckInfoModel.size() != 0) {
					
					String goodName = payCheckInfoModel.get(0).getGoodsname();
					String result = payCheckInfoModel.get(0).getCheckinfo();
					if (result != null && result.equals("100010")) {
						
						Toast.makeText(context, goodName + "已下架", Toast.LENGTH_SHORT).show();
						
					}else if (result != null && result.equals("100015")) {
						
						Toast.makeText(context, goodName + "无效", Toast.LENGTH_SHORT).show();
						
					}else if (result != null && result.equals("100012")) {
						
						Toast.makeText(context, goodName + "超过限购数量", Toast.LENGTH_SHORT).show();
				
					} else if (result != null && result.equals("100013")) {
						
						Toast.makeText(context, goodName + "库存不足", Toast.LENGTH_SHORT).show();
				
					} else if (result != null && result.equals("100018")) {
						
						Toast.makeText(context, goodName + "超过用户限购数量", Toast.LENGTH_SHORT).show();
				
					}else {
						
						Toast.makeText(context, "校验失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					
					Intent intent = new Intent(context, ShoppingPaymentType.class);
					intent.putExtra("orderValue", orderCode);
					context.startActivity(intent);
				}
				
			}else {
				
				Toast.makeText(context, "校验失败", Toast.LENGTH_SHORT).show();
			}
	}
}
