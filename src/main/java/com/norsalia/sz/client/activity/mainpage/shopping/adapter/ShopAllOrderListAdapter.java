/*
 * Backs a merchant's order list. Each row shows one order's number, status, date, buyer, amount,
 * discount and nested goods, and offers accept, details and reprint actions. getView binds the row
 * and wires its clicks. Accepting an order first asks the server whether any item has a refund
 * request, then either records delivery at once or asks for confirmation through a shared dialog
 * whose confirm callback is doSomething. A successful delivery on either path notifies the
 * application's refresh handler, redraws and calls print, which looks up the printer setup and
 * branches by printer type.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReturnModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetIsHaveReturnAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.UpdateDeliveryAsyncTask;
import com.norsalia.sz.client.activity.user.company.model.PrintDataModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.activity.user.company.print.DeviceListActivity;
import com.norsalia.sz.client.activity.user.company.print.PrintDeviceTypeModel;
import com.norsalia.sz.client.activity.user.company.print.QueryPrinterDateAsyncTask;
import com.norsalia.sz.client.activity.user.company.print.QueryPrinterDeviceTypeAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.PrintTools;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShopAllOrderListAdapter extends BaseAdapter implements NewCustomDialog.ToDoListener {

	/**
	 * Must be an Activity, because the click handlers cast it to start screens with an animation.
	 */
	private Context context;
	/**
	 * One inflated row per list position, filled on first display and never cleared, so a position
	 * always gets back the same View object.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();
	private LayoutInflater mInflater;
	/**
	 * The constructor keeps the caller's list reference, so refreshList and refreshData also
	 * change the caller's list.
	 */
	private ArrayList<ShopOrderListModel> orderListGoodsModels;
	/**
	 * Created on the first refund confirmation and reused for every later order; only its object
	 * key changes between uses.
	 */
	private NewCustomDialog customDialog;
	/**
	 * Receives empty message 0 from the print paths.
	 */
	private android.os.Handler mHandler;

	@SuppressLint("UseSparseArrays")
	public ShopAllOrderListAdapter(Context context, ArrayList<ShopOrderListModel> orderListGoodsModels, android.os.Handler mHandler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.orderListGoodsModels = orderListGoodsModels;
		this.mHandler = mHandler;
	}

	/**
	 * Appends rather than replaces. For example, 10 rows plus a page of 10 gives 20, and the
	 * cached views for positions 0 to 9 stay as they are.
	 */
	public void refreshList(ArrayList<ShopOrderListModel> tempOrderListGoodsModels) {
		for (int i = 0; i < tempOrderListGoodsModels.size(); i++) {
			orderListGoodsModels.add(tempOrderListGoodsModels.get(i));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents in place. viewMaps is left alone, so existing positions keep their
	 * cached views and getView rebinds them with the new orders.
	 */
	public void refreshData(ArrayList<ShopOrderListModel> refreshDatas) {
		orderListGoodsModels.clear();
		for (int i = 0; i < refreshDatas.size(); i++) {
			orderListGoodsModels.add(refreshDatas.get(i));
		}
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		final ShopOrderListModel myOrderListGoodsModel = orderListGoodsModels.get(position);
		final ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel.getShopGoodListModels();
		// The recycled convertView passed in is ignored; the cache in viewMaps decides whether a
		// row is inflated or reused.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.wait_deal_list_main, null);
			itemViewHolder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
			itemViewHolder.payStatus = (TextView) convertView.findViewById(R.id.payment_state);
			itemViewHolder.orderDate = (TextView) convertView.findViewById(R.id.order_date);
			itemViewHolder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			itemViewHolder.payPrice = (TextView) convertView.findViewById(R.id.pay_price);
			itemViewHolder.pickOrder = (TextView) convertView.findViewById(R.id.pick_order);
			itemViewHolder.printOrder = (TextView) convertView.findViewById(R.id.print_order);
			itemViewHolder.printTip = (TextView) convertView.findViewById(R.id.print_tip);
			itemViewHolder.happyinessCode = (TextView) convertView.findViewById(R.id.happyiness_code);
			itemViewHolder.goodsListView = (DefineListView) convertView.findViewById(R.id.shop_payment_list);
			itemViewHolder.discount_layout = (LinearLayout) convertView.findViewById(R.id.discount_layout);
			itemViewHolder.discount_price = (TextView) convertView.findViewById(R.id.discount_price);
			// The nested adapter starts with the goods of the order first shown at this position;
			// each later bind swaps its data through refleash below.
			itemViewHolder.shopAllOrderItemAdapter = new ShopAllOrderItemAdapter(context, goodsModels, myOrderListGoodsModel);
			itemViewHolder.goodsListView.setAdapter(itemViewHolder.shopAllOrderItemAdapter);
			convertView.setTag(itemViewHolder);
			viewMaps.put(position, convertView);
		} else {
			convertView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		// Hidden when the discount is null, empty or exactly "0.00". INVISIBLE keeps the row
		// height stable. A value of "12.50" shows as ￥12.50.
		if (myOrderListGoodsModel.getDiscountmoney() == null || myOrderListGoodsModel.getDiscountmoney().equals("") || myOrderListGoodsModel.getDiscountmoney().equals("0.00")) {
			itemViewHolder.discount_layout.setVisibility(View.INVISIBLE);
		} else {
			itemViewHolder.discount_layout.setVisibility(View.VISIBLE);
			itemViewHolder.discount_price.setText("￥" + myOrderListGoodsModel.getDiscountmoney());

		}

		// Status codes map to labels: "0" awaiting payment, "1" awaiting acceptance, "2" accepted,
		// "3" awaiting refund, "4" completed, "5" closed.
		String payStatus = myOrderListGoodsModel.getOrderstatus();
		String happyinesscode = myOrderListGoodsModel.getHappyinesscode();
		String ordercode = myOrderListGoodsModel.getOrdercode();
		String isPrint = myOrderListGoodsModel.getIsprint();

		itemViewHolder.orderNumber.setText(myOrderListGoodsModel.getOrdercode());
		// Reset before the status checks because a cached row may still show the code from an
		// earlier bind. Only statuses "1", "2" and "3" show it again.
		itemViewHolder.happyinessCode.setVisibility(View.GONE);
		if (payStatus.equals("0")) {
			itemViewHolder.payStatus.setText("待付款");
		}
		if (payStatus.equals("1")) {
			itemViewHolder.payStatus.setText("待接单");
			// No branch in getView hides the pick button. Its text, chosen further down, decides
			// what a tap does.
			itemViewHolder.pickOrder.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setVisibility(View.VISIBLE);
			itemViewHolder.happyinessCode.setText(happyinesscode);
		}
		if (payStatus.equals("2")) {
			itemViewHolder.payStatus.setText("已接单");
			itemViewHolder.happyinessCode.setVisibility(View.VISIBLE);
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
		// The print flag matters only for accepted orders ("2"). Flags "1" and "2" both show the
		// reprint button with a tip to check the printer and print again. Flag "-1" shows no
		// button and a tip that cloud printing is not enabled. Every other case hides both.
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
		itemViewHolder.shopAllOrderItemAdapter.refleash(goodsModels);
		// The tag carries the order, so the shared click listener can tell which order's goods
		// list was tapped. Tapping any item opens that order's details.
		itemViewHolder.goodsListView.setOnItemClickListener(new MyOrderGoodsItemClickListener());
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);
		
		// An order waiting to be accepted (status "1") gets the accept button; any other order links
		// to its details.
		if (!"1".equals(myOrderListGoodsModel.getOrderstatus())) {
			itemViewHolder.pickOrder.setText("查看详情");
		}else {
			itemViewHolder.pickOrder.setText("接单");
		}
		
		itemViewHolder.pickOrder.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat") @Override
			public void onClick(View v) {
				
				// This test matches the label chosen above: details for any other order, the refund
				// check and delivery flow for one waiting to be accepted.
				if (!"1".equals(myOrderListGoodsModel.getOrderstatus())) {
					Intent intent = new Intent(context, OrderManageDetailActivity.class);
					intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
					intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
					CommonApplication.startActvityWithAnim((Activity) context, intent);
					
				}else {
					// Asks the server whether this order has a pending refund request before
					// delivery is recorded.
					GetIsHaveReturnAsyncTask getIsHaveReturnAsyncTask = new GetIsHaveReturnAsyncTask(myOrderListGoodsModel.getOrdercode());
					getIsHaveReturnAsyncTask.setGetIsHaveReturnListener(new GetIsHaveReturnAsyncTask.GetIsHaveReturnListener() {

						@Override
						public void getIsHaveReturnResult(ReturnModel returnModel) {
							// Only result code "0" counts as an answer. A count of "0" records
							// delivery directly; any other count goes through the confirmation
							// dialog. A null count does nothing at all.
							if (returnModel != null && returnModel.getResultCode().equals("0")) {
								if (returnModel.getCount() != null) {
									if (returnModel.getCount().equals("0")) {
										Date now = new Date();
										SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
										// The delivery time is the device's current time,
										// formatted as yyyy/MM/dd HH:mm:ss on a 24-hour clock.
										UpdateDeliveryAsyncTask updateDeliveryAsyncTask = new UpdateDeliveryAsyncTask(myOrderListGoodsModel.getOrdercode(), dateFormat.format(now), "0", "", "");
										updateDeliveryAsyncTask.setUpdateDeliveryListener(new UpdateDeliveryAsyncTask.UpdateDeliveryListener() {

											@Override
											public void updateDeliveryResult(String resultCode, String ordercode) {
												if (resultCode != null) {
													// "000000" means success. "900009" means the order
													// was already accepted, and the toast asks for a
													// page refresh. Any other code reports a delivery
													// failure, and a null code reports a network
													// failure.
													if (resultCode.equals("000000")) {
														Toast.makeText(context, "商家发货成功", Toast.LENGTH_SHORT).show();
														// the host marks its tabs stale and reloads this one and the badges
														((CommonApplication) context.getApplicationContext()).getRefreshOrderHandler().sendEmptyMessage(0);
														notifyDataSetChanged();
														// Prints using the order code returned by the task,
														// not the one captured when the row was bound.
														print(ordercode);
													} else if (resultCode.equals("900009")) {
														Toast.makeText(context, "该笔订单您已接单，请刷新页面", Toast.LENGTH_SHORT).show();
													} else {
														Toast.makeText(context, "商家发货失败", Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(context, "操作失败，请检查网络连接", Toast.LENGTH_SHORT).show();
												}
											}
										});
										updateDeliveryAsyncTask.execute(new Void[] { null });
									} else {
										// The dialog's listener is this adapter, so confirming
										// runs doSomething.
										if (customDialog == null) {
											customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
											customDialog.setContentText("此订单有商品正在申请退款，是否确认发货?");
											customDialog.setToDoListener(ShopAllOrderListAdapter.this);
										}
										// The key is overwritten before every show, so doSomething
										// acts on the order whose button was tapped last.
										customDialog.setObjectKey(myOrderListGoodsModel.getOrdercode());
										customDialog.show();
									}
								}
							} else {
								Tools.showToast(context, "获取数据失败，请检查网络连接");
							}
						}
					});
					getIsHaveReturnAsyncTask.execute();
				}
			}
		});
		
		
		itemViewHolder.printOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the order code captured when this row was last bound.
				print(ordercode);
			}
		});

		return convertView;
	}

	/**
	 * Looks up the merchant's printer configuration first. Failures at each query stage show the
	 * server's description as a toast.
	 */
	private void print(String ordercode) {
		QueryPrinterDeviceTypeAsyncTask queryPrinterDeviceTypeAsyncTask = new QueryPrinterDeviceTypeAsyncTask(context);
		queryPrinterDeviceTypeAsyncTask.setGetPrintDeviceTypeListener(new QueryPrinterDeviceTypeAsyncTask.GetPrintDeviceTypeListener() {

			@Override
			public void onfail(String resultcode, String resultdesc) {
				Tools.showToast(context, resultdesc);
			}

			@Override
			public void onSuccess(PrintDeviceTypeModel printDeviceTypeModel) {
				// For type "1", the order's print data is fetched and mHandler is signalled on
				// both success and failure. This path does no printing on the device itself.
				if (printDeviceTypeModel.getMactype().equals("1")) {
					QueryPrinterDateAsyncTask queryPrinterDateAsyncTask = new QueryPrinterDateAsyncTask(context, ordercode);
					queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {

						@Override
						public void onfail(String resultcode, String resultdesc) {
							Tools.showToast(context, resultdesc);
							mHandler.sendEmptyMessage(0);
						}

						@Override
						public void onSuccess(PrintDataModel printDataModel, PrintDetailModel printDetailModel) {
							mHandler.sendEmptyMessage(0);
						}
					});
					queryPrinterDateAsyncTask.execute();
				} else if (printDeviceTypeModel.getMactype().equals("2")) {
					// App type "1" prints over a socket to the configured host. App type "2" hands
					// off to DeviceListActivity. Any other value shows an unknown printer type
					// toast.
					if (printDeviceTypeModel.getApptype().equals("1")) {
						String macdetail = printDeviceTypeModel.getMacdetail();
						if (macdetail == null || macdetail.equals("")) {
							return;
						}
						// macdetail holds "ip,port" of the network printer
						String[] iphost = macdetail.split(",");
						// Extra parts are ignored: "host,9100,x" splits into three and uses the
						// first two. "host" alone gives a length of 1 and returns without
						// printing.
						if (iphost.length < 2) {
							return;
						}
						final String ip = iphost[0];
						// The second part is parsed as an int port; a value without a comma or
						// with a non-numeric port stops printing without any message.
						final int port;
						try {
							port = Integer.parseInt(iphost[1]);
						} catch (NumberFormatException e) {
							return;
						}

						QueryPrinterDateAsyncTask queryPrinterDateAsyncTask = new QueryPrinterDateAsyncTask(context, ordercode);
						queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {

							@Override
							public void onfail(String resultcode, String resultdesc) {
								Tools.showToast(context, resultdesc);
							}

							@Override
							public void onSuccess(PrintDataModel printDataModel, PrintDetailModel printDetailModel) {

								// The print count here comes from the print data model, while the
								// DeviceListActivity path takes it from the device type model.
								PrintTools pt = new PrintTools();
								pt.netPrint(context, ip, port, printDetailModel, printDataModel.getPrinttimes(), mHandler);
							}
						});
						queryPrinterDateAsyncTask.execute();
					} else if (printDeviceTypeModel.getApptype().equals("2")) {
						// Started with plain startActivity, without the animation helper used for
						// the details screen.
						Intent btIntent = new Intent(context, DeviceListActivity.class);
						btIntent.putExtra("ordercode", ordercode);
						btIntent.putExtra("printtimes", printDeviceTypeModel.getPrinttimes());
						context.startActivity(btIntent);
					} else {
						Tools.showToast(context, "未知的打印机类型");
					}
				} else {
					Tools.showToast(context, "未知的打印机类型");
				}
			}
		});
		queryPrinterDeviceTypeAsyncTask.execute();
	}

	/**
	 * Stored as the row's tag. Exactly one exists per cached position, together with its own
	 * nested goods adapter.
	 */
	private class ItemViewHolder {
		TextView orderNumber;
		TextView payStatus;
		TextView orderDate;
		TextView nickName;
		TextView payPrice;
		TextView pickOrder;
		TextView happyinessCode;
		TextView discount_price;
		LinearLayout discount_layout;
		DefineListView goodsListView;
		ShopAllOrderItemAdapter shopAllOrderItemAdapter;
		TextView printOrder;
		TextView printTip;
	}

	/**
	 * Relies on getView having set the order as the goods list's tag. One new instance is attached
	 * on every bind.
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

	/**
	 * Confirm callback of the refund dialog. It dismisses the dialog and records delivery for the
	 * dialog's current key, with the same result handling as the direct path. It depends on
	 * customDialog already existing, which holds because only that dialog calls it.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void doSomething() {

		customDialog.dismiss();
		
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		UpdateDeliveryAsyncTask updateDeliveryAsyncTask = new UpdateDeliveryAsyncTask(customDialog.getObjectKey(), dateFormat.format(now), "0", "", "");
		updateDeliveryAsyncTask.setUpdateDeliveryListener(new UpdateDeliveryAsyncTask.UpdateDeliveryListener() {

			@Override
			public void updateDeliveryResult(String resultCode, String ordercode) {
				if (resultCode != null) {
					if (resultCode.equals("000000")) {
						Toast.makeText(context, "商家发货成功", Toast.LENGTH_SHORT).show();
						// As on the direct delivery path, the host reloads its tabs and badges.
						((CommonApplication) context.getApplicationContext()).getRefreshOrderHandler().sendEmptyMessage(0);
						notifyDataSetChanged();
						print(ordercode);
					} else if (resultCode.equals("900009")) {
						Toast.makeText(context, "该笔订单您已接单，请刷新页面", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "商家发货失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "操作失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// A one-element Void array, matching the task's varargs execute signature.
		updateDeliveryAsyncTask.execute(new Void[] { null });
		
	}
}
