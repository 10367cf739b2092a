/*
 * Feeds a list of shop orders to a ListView, each row showing the order code, a status label from
 * orderstatus, the date, the user name, the paid amount, an optional discount and a nested goods
 * list through ShopAllOrderItemAdapter. Row views are built once per position and kept in
 * viewMaps, and every getView call re-applies the order's texts and visibilities. Tapping a goods
 * row opens OrderManageDetailActivity for the whole order. The print button calls print(), which
 * first asks for the printer type and then either fetches print data for PrintTools.netPrint or
 * opens DeviceListActivity. printOrderResult reports a print outcome and sends message 0 to
 * mHandler.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.PrintOrderDetailsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.PrintModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDataModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.activity.user.company.print.DeviceListActivity;
import com.norsalia.sz.client.activity.user.company.print.PrintDeviceTypeModel;
import com.norsalia.sz.client.activity.user.company.print.QueryPrinterDateAsyncTask;
import com.norsalia.sz.client.activity.user.company.print.QueryPrinterDeviceTypeAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.PrintTools;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlreadyPickOrderListAdapter extends BaseAdapter implements PrintOrderDetailsAsyncTask.PrintOrderDetailsListener{
	private LayoutInflater mInflater;
	private ArrayList<ShopOrderListModel> orderListGoodsModels;
	private Handler mHandler;

	private Context context;
	/**
	 * Caches each position's row view, keyed by position, and convertView is ignored. A position's
	 * view and its ShopAllOrderItemAdapter are made once and reused for the adapter's lifetime,
	 * since entries are never removed.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();
	@SuppressLint("UseSparseArrays")
	public AlreadyPickOrderListAdapter(Context context, ArrayList<ShopOrderListModel> orderListGoodsModels, Handler mHandler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.orderListGoodsModels = orderListGoodsModels;
		this.mHandler = mHandler;
	}

	/**
	 * Appends to the list passed to the constructor instead of replacing it, so the caller's list
	 * grows as well, and a null argument throws. Appending keeps existing positions unchanged, so
	 * the views already cached in viewMaps still match their orders.
	 */
	public void refreshList(ArrayList<ShopOrderListModel> orderListGoodsModels) {
		for (int i = 0; i < orderListGoodsModels.size(); i ++) {
			this.orderListGoodsModels.add(orderListGoodsModels.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return orderListGoodsModels.size();
	}

	@Override
	public Object getItem(int pos) {
		return orderListGoodsModels.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The goods list is read before the cache check because both the new nested adapter and
		// the refleash call below need it.
		ShopOrderListModel myOrderListGoodsModel = orderListGoodsModels.get(position);
		ArrayList<MyOrderGoodsModel> myOrderGoodsModels = myOrderListGoodsModel.getShopGoodListModels();
		if (viewMaps.get(position) == null) {
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			view = mInflater.inflate(R.layout.already_pick_order_main, null);
			itemViewHolder.orderNumber = (TextView) view.findViewById(R.id.order_number);
			itemViewHolder.payStatus = (TextView) view.findViewById(R.id.payment_state);
			itemViewHolder.orderDate = (TextView) view.findViewById(R.id.order_date);
			itemViewHolder.nickName = (TextView) view.findViewById(R.id.nickname);
			itemViewHolder.payPrice = (TextView) view.findViewById(R.id.pay_price);
			itemViewHolder.printOrder = (TextView) view.findViewById(R.id.print_order);
			itemViewHolder.printTip = (TextView) view.findViewById(R.id.print_tip);
			itemViewHolder.happyinessCode = (TextView) view.findViewById(R.id.happyiness_code);
			itemViewHolder.goodsListView = (DefineListView) view.findViewById(R.id.shop_payment_list);
			itemViewHolder.discount_layout = (LinearLayout) view.findViewById(R.id.discount_layout);
			itemViewHolder.discount_price = (TextView) view.findViewById(R.id.discount_price);
			// The nested adapter gets this position's goods and order only at creation; later
			// calls hand it fresh goods through refleash below.
			itemViewHolder.shopAllOrderItemAdapter = new ShopAllOrderItemAdapter(context, myOrderGoodsModels, myOrderListGoodsModel);
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.shopAllOrderItemAdapter);
			
			view.setTag(itemViewHolder);
			viewMaps.put(position, view);
		} else {
			view =  viewMaps.get(position);
		}
		// From here on the row is filled on each call, whether the view was just inflated or taken
		// from viewMaps.
		ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
		// equals is called on orderstatus directly, so it must be non-null. isPrint is only
		// compared when the status is "2", because of the short-circuit &&.
		final String payStatus = myOrderListGoodsModel.getOrderstatus();
		final String happyinesscode = myOrderListGoodsModel.getHappyinesscode();
		final String ordercode = myOrderListGoodsModel.getOrdercode();
		final String isPrint = myOrderListGoodsModel.getIsprint();
		itemViewHolder.orderNumber.setText(myOrderListGoodsModel.getOrdercode());
		
		// The status checks are independent ifs on the fixed codes "0" to "5", and an unlisted
		// code leaves the label with whatever text it already had. Statuses 1 to 3 also reveal
		// happyinessCode, and nothing here hides it again.
		if (payStatus.equals("0")) {
			itemViewHolder.payStatus.setText("待付款");
		}
		if (payStatus.equals("1")) {
			itemViewHolder.payStatus.setText("待接单");
			itemViewHolder.printOrder.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setText(happyinesscode);
		}
		if (payStatus.equals("2")) {
			itemViewHolder.payStatus.setText("已接单");
			itemViewHolder.happyinessCode.setVisibility(View.VISIBLE);
			itemViewHolder.printOrder.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setText(happyinesscode);
		}
		if (payStatus.equals("3")) {
			itemViewHolder.payStatus.setText("待退款");
			itemViewHolder.happyinessCode.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setText(happyinesscode);
		}
		if (payStatus.equals("4")) {
			itemViewHolder.payStatus.setText("已完成");
		}
		if (payStatus.equals("5")) {
			itemViewHolder.payStatus.setText("已关闭");
		}
		// This chain sets the final print button state and overrides the status branches above.
		// With status "1", the button made visible earlier is hidden again by the else. Status "2"
		// with isPrint "1" or "2" shows the button and the same retry tip. With "-1" the button is
		// hidden and a different tip shows, and any other combination hides both.
		if (payStatus.equals("2") && isPrint.equals("2")) {
			itemViewHolder.printOrder.setVisibility(View.VISIBLE);
			itemViewHolder.printTip.setVisibility(View.VISIBLE);
			itemViewHolder.printTip.setText("注意：订单打印失败，请检查打印机再次打印小票。");
		} else if (payStatus.equals("2") && isPrint.equals("1")) {
			itemViewHolder.printOrder.setVisibility(View.VISIBLE);
			itemViewHolder.printTip.setVisibility(View.VISIBLE);
			itemViewHolder.printTip.setText("注意：订单打印失败，请检查打印机再次打印小票。");
		} else if (payStatus.equals("2") && isPrint.equals("-1")) {
			itemViewHolder.printOrder.setVisibility(View.GONE);
			itemViewHolder.printTip.setVisibility(View.VISIBLE);
			itemViewHolder.printTip.setText("注意：未开通云打印服务，请进入PC商家自助平台打印小票。");
		} else {
			itemViewHolder.printOrder.setVisibility(View.GONE);
			itemViewHolder.printTip.setVisibility(View.GONE);
		}
		itemViewHolder.orderDate.setText(myOrderListGoodsModel.getAddtime());
		itemViewHolder.nickName.setText(myOrderListGoodsModel.getUsername());
		itemViewHolder.payPrice.setText("￥" + myOrderListGoodsModel.getTransactionamount());
		
		// The discount row shows only for a non-null, non-empty value other than the exact string
		// "0.00", so "5.00" shows as ￥5.00. INVISIBLE keeps the row's space in the layout.
		if (myOrderListGoodsModel.getDiscountmoney() != null && 
				!myOrderListGoodsModel.getDiscountmoney().equals("") && !myOrderListGoodsModel.getDiscountmoney().equals("0.00")) {
			itemViewHolder.discount_layout.setVisibility(View.VISIBLE);
			itemViewHolder.discount_price.setText("￥" + myOrderListGoodsModel.getDiscountmoney());
		} else {
			itemViewHolder.discount_layout.setVisibility(View.INVISIBLE);
		}
		
		// The nested adapter gets the current goods each call. The goods list's tag holds the
		// order, so the shared click listener can tell which order was tapped.
		itemViewHolder.shopAllOrderItemAdapter.refleash(myOrderGoodsModels);
		itemViewHolder.goodsListView.setOnItemClickListener(new MyOrderGoodsItemClickListener());
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);
		itemViewHolder.printOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ordercode is a final local captured in this call, so each row's button prints
				// its own order.
				print(ordercode);
			}
		});
		return view;
	}
	
	/**
	 * 打印订单回调接口
	 */
	@Override
	public void printOrderResult(PrintModel printModel){
		// A null result is ignored without a message. Result code "0" counts as success: it shows
		// a message, sends an empty message 0 to mHandler and redraws the rows. Any other code
		// shows the returned resultdesc.
		if(printModel!=null){
			if(printModel.getResultcode().equals("0")){
				Tools.showToast(context, "打印成功！");
				mHandler.sendEmptyMessage(0);
				this.notifyDataSetChanged();
			}else{
			    Tools.showToast(context, printModel.getResultdesc());
			}
		}
	}

	/**
	 * One instance is made per getView call. It reads the order from the ListView's tag rather
	 * than from the clicked goods row, so any goods row opens the detail of its whole order.
	 * context must be an Activity, or the cast in onItemClick throws.
	 */
	class MyOrderGoodsItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopOrderListModel myOrderListGoodsModel = (ShopOrderListModel) parent.getTag();
			Intent intent = new Intent(context, OrderManageDetailActivity.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
		
	}
	
	private void print(final String ordercode) {
		// Printing runs in asynchronous steps. This task fetches the printer type, and the network
		// path starts its print-data query only from this task's success callback. A failure at
		// either step shows the returned resultdesc.
		QueryPrinterDeviceTypeAsyncTask queryPrinterDeviceTypeAsyncTask = new QueryPrinterDeviceTypeAsyncTask(context);
		queryPrinterDeviceTypeAsyncTask.setGetPrintDeviceTypeListener(new QueryPrinterDeviceTypeAsyncTask.GetPrintDeviceTypeListener() {
			
			@Override
			public void onfail(String resultcode, String resultdesc) {
				Tools.showToast(context, resultdesc);
			}
			
			@Override
			public void onSuccess(PrintDeviceTypeModel printDeviceTypeModel) {
				if(printDeviceTypeModel.getMactype().equals("1")){
					QueryPrinterDateAsyncTask queryPrinterDateAsyncTask
					= new QueryPrinterDateAsyncTask(context, ordercode);
					queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {
						
						@Override
						public void onfail(String resultcode, String resultdesc) {
							Tools.showToast(context, resultdesc);
						}
						
						@Override
						public void onSuccess(PrintDataModel printDataModel,
								PrintDetailModel printDetailModel) {
							
						}
					});
					queryPrinterDateAsyncTask.execute();
				} else if(printDeviceTypeModel.getMactype().equals("2")){
					if(printDeviceTypeModel.getApptype().equals("1")){
						// macdetail holds "ip,port" of the network printer
						String macdetail = printDeviceTypeModel.getMacdetail();
                        // An empty or null macdetail, one without a comma or with a non-numeric
                        // port skips printing without any message.
                        if (macdetail != null && !macdetail.equals("")) {
                            // For example, a macdetail of "host,9100" gives ip "host" and port
                            // 9100; any parts after the second are ignored.
                            String[] iphost = macdetail.split(",");
                            if (iphost.length < 2) {
                                return;
                            }
                            // ip and port are final so the anonymous listener below can capture
                            // them.
                            final String ip = iphost[0];
                            final int port;
                            try {
                                port = Integer.parseInt(iphost[1]);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            QueryPrinterDateAsyncTask queryPrinterDateAsyncTask
                            = new QueryPrinterDateAsyncTask(context, ordercode);
                            queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {
    							
    							@Override
    							public void onfail(String resultcode, String resultdesc) {
    								Tools.showToast(context, resultdesc);
    							}
    							
    							@Override
    							public void onSuccess(PrintDataModel printDataModel,
    									PrintDetailModel printDetailModel) {
    								PrintTools pt = new PrintTools();
    								// Uses the print count from the print-data response and passes
    								// mHandler on to PrintTools.
    								pt.netPrint(context, ip, port, printDetailModel, printDataModel.getPrinttimes(),mHandler);
    							}
    						});
                            queryPrinterDateAsyncTask.execute();
                        }
					} else if(printDeviceTypeModel.getApptype().equals("2")){
                        // No print data is fetched here; the activity receives the order code and
                        // the print count from the device-type result instead.
                        Intent btIntent = new Intent(context, DeviceListActivity.class); 
                        btIntent.putExtra("ordercode", ordercode);
                        btIntent.putExtra("printtimes", printDeviceTypeModel.getPrinttimes());
                        context.startActivity(btIntent);
					} else {
						Tools.showToast(context, "未知的打印机类型");
					}
				}else{
					Tools.showToast(context, "未知的打印机类型");
				}
			}
		});
		// execute returns at once, and all of the logic above runs later in the callbacks.
		queryPrinterDeviceTypeAsyncTask.execute();
	}
	
	
	/**
	 * Holds the child views found once when a row is inflated, stored as the row's tag so later
	 * calls skip findViewById.
	 */
	private class ItemViewHolder {
		TextView orderNumber;
		TextView payStatus;
		TextView orderDate;
		TextView nickName;
		TextView payPrice;
		TextView printOrder;
		TextView printTip;
		TextView happyinessCode;
		DefineListView goodsListView;
		ShopAllOrderItemAdapter shopAllOrderItemAdapter;
		LinearLayout discount_layout;
		TextView discount_price;
	}

}
