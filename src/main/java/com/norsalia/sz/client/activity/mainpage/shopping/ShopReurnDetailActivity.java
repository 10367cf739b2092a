/*
 * Shows one refund request to the merchant and lets them act on it. onCreate reads the extras,
 * lists the affected goods from them and starts GetRefundDetail. Until that detail arrives every
 * action button is hidden. Once it arrives, it is kept in refundDetailModel and decides the texts,
 * the images and which buttons show. Each action opens a reusable dialog and runs its task; on
 * success, onDealSuccess reloads the detail and messages the order-list handler registered on the
 * application.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.RefundDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.RefundDetailModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ShopAggreeRefundAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ShopReceiveAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ShopUpdateRefundAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.ReceiveDialog;
import com.norsalia.sz.client.common.view.RefuseDialog;
import com.norsalia.sz.client.common.view.ReturnAddressDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 商家处理退款。Extras: ordercode, goodskey and skukey ("-1" for the whole order), isallrefunds,
 * the Serializable myOrderGoodsModel (the goods, absent for the whole order) and
 * myOrderListGoodsModel (a ShopOrderListModel with the order's goods).
 * Refund status: 0 applied, 1 refused, 2 agreed (goods to be sent back), 3 goods sent back,
 * 4 in hand, 5 refunding, 6 refunded, 7 closed. The merchant refuses (RefuseDialog,
 * ShopUpdateRefundAsyncTask status 1), agrees (ShopAggreeRefundAsyncTask status 2; for a return,
 * with the address from ReturnAddressDialog) or confirms the returned goods (ReceiveDialog,
 * ShopReceiveAsyncTask). Both UPDATE_REFUND_INFO tasks answer with the codevalue, 000000 on
 * success.
 */
public class ShopReurnDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 申请方式：1为退货退款（0仅退款） */
	private static final String TYPE_RETURN_GOODS = "1";

	private String ordercode;
	/**
	 * "-1" (the default when the extra is absent) or null marks a refund of the whole order;
	 * isWholeOrder checks for these.
	 */
	private String goodskey;
	private String skukey;
	private String isallrefunds;
	private MyOrderGoodsModel myOrderGoodsModel;
	private ShopOrderListModel shopOrderListModel;
	/**
	 * Null until GetRefundDetail succeeds, and replaced after every successful action. agree,
	 * refundType, goodsOrderCode and receive all read it.
	 */
	private RefundDetailModel refundDetailModel;

	private TextView orderCodeText, userNameText, refundStateText, refundTypeText, applyReasonText,
			refundExplainText, refundMoneyText, refundTimeText, goodsStateText, returnAddressText,
			refuseReasonText, refuseBtn, agreeBtn, receiveBtn;
	private LinearLayout affixImgLayout, goodsLayout;
	private Dialog loadingDialog;

	/**
	 * Each dialog is created on first use and reused for every later press.
	 */
	private RefuseDialog refuseDialog;
	private ReturnAddressDialog returnAddressDialog;
	private ReceiveDialog receiveDialog;
	private CommonApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Starting with no extras still works: every field then falls back to null or the "-1"
		// defaults, which counts as a whole-order refund.
		if (extras == null) {
			extras = new Bundle();
		}
		ordercode = extras.getString("ordercode");
		goodskey = extras.getString("goodskey", "-1");
		skukey = extras.getString("skukey", "-1");
		isallrefunds = extras.getString("isallrefunds");
		myOrderGoodsModel = (MyOrderGoodsModel) extras.getSerializable("myOrderGoodsModel");
		shopOrderListModel = (ShopOrderListModel) extras.getSerializable("myOrderListGoodsModel");
		app = (CommonApplication) getApplication();
		setContentView(R.layout.shop_return_detail);
		setClickListener(this);
		initBaseView();
		initView();
		// The goods come only from the extras, so they show before the detail request is even
		// sent.
		showGoods();
		loadDetail();
	}

	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		// The whole-order title is also used when isallrefunds is "0", even if a goods key was
		// passed.
		setTitleText(isWholeOrder() || "0".equals(isallrefunds) ? "整单退款详情" : "退款详情");
		showLeftImg(R.drawable.bbs_return);
		orderCodeText = (TextView) findViewById(R.id.order_code_text);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		refundStateText = (TextView) findViewById(R.id.refund_state_text);
		refundTypeText = (TextView) findViewById(R.id.refund_type_text);
		applyReasonText = (TextView) findViewById(R.id.apply_reason_text);
		refundExplainText = (TextView) findViewById(R.id.refund_explain_text);
		refundMoneyText = (TextView) findViewById(R.id.refund_money_text);
		refundTimeText = (TextView) findViewById(R.id.refund_time_text);
		goodsStateText = (TextView) findViewById(R.id.goods_state_text);
		returnAddressText = (TextView) findViewById(R.id.return_address_text);
		refuseReasonText = (TextView) findViewById(R.id.refuse_reason_text);
		affixImgLayout = (LinearLayout) findViewById(R.id.affix_img_layout);
		goodsLayout = (LinearLayout) findViewById(R.id.goods_layout);
		refuseBtn = (TextView) findViewById(R.id.refuse_btn);
		agreeBtn = (TextView) findViewById(R.id.agree_btn);
		receiveBtn = (TextView) findViewById(R.id.receive_btn);
		refuseBtn.setOnClickListener(this);
		agreeBtn.setOnClickListener(this);
		receiveBtn.setOnClickListener(this);
		orderCodeText.setText("订单号：" + textOf(ordercode));
		if (shopOrderListModel != null) {
			userNameText.setText("买家：" + textOf(shopOrderListModel.getUsername()));
		}
		// Passing null hides all three buttons, so nothing can be pressed before the detail has
		// loaded.
		showButtons(null);
	}

	private String textOf(String text) {
		// Maps both null and the literal text "null" to an empty string; any other value, blanks
		// included, passes through unchanged.
		return text == null || text.equals("null") ? "" : text;
	}

	private boolean isWholeOrder() {
		// Only null or exactly "-1" count as a whole order; an empty string, for example, is
		// treated as a single goods key.
		return goodskey == null || goodskey.equals("-1");
	}

	/** 退款涉及的商品：单个商品或整单 */
	@SuppressLint("InflateParams")
	private void showGoods() {
		ArrayList<MyOrderGoodsModel> goodsModels = new ArrayList<MyOrderGoodsModel>();
		// A single-goods refund without its goods model falls through to the whole order's goods;
		// with neither model the list stays empty.
		if (!isWholeOrder() && myOrderGoodsModel != null) {
			goodsModels.add(myOrderGoodsModel);
		} else if (shopOrderListModel != null && shopOrderListModel.getShopGoodListModels() != null) {
			goodsModels.addAll(shopOrderListModel.getShopGoodListModels());
		}
		// Clearing first means a repeated call does not add duplicate rows.
		goodsLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (MyOrderGoodsModel goodsModel : goodsModels) {
			View view = inflater.inflate(R.layout.shop_return_detail_item, null);
			ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
			TextView goodsName = (TextView) view.findViewById(R.id.goods_name);
			TextView goodsSpec = (TextView) view.findViewById(R.id.goods_spec);
			TextView goodsPrice = (TextView) view.findViewById(R.id.goods_price);
			TextView goodsNum = (TextView) view.findViewById(R.id.goods_num);
			String pic = goodsModel.getGoodspic();
			// Empty or "null" picture paths get the default image directly, without a Picasso
			// request.
			if (pic != null && !pic.equals("") && !pic.equals("null")) {
				Picasso.with(this).load(Tools.getSmallPicUrl(pic, 1))
						.placeholder(R.drawable.goods_shop_list_default_img)
						.error(R.drawable.goods_shop_list_default_img).into(goodsImg);
			} else {
				goodsImg.setImageResource(R.drawable.goods_shop_list_default_img);
			}
			goodsName.setText(textOf(goodsModel.getGoodsname()));
			goodsSpec.setText(textOf(goodsModel.getGoodsspec()));
			goodsPrice.setText("¥" + textOf(goodsModel.getTranamount()));
			goodsNum.setText("数量:" + textOf(goodsModel.getPurchasenum()));
			goodsLayout.addView(view);
		}
	}

	/** 退款详情请求，整单时商品和sku都为-1 */
	private String getDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY, XFJYUtils.INTERFACE_REFUND_DETAIL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ordercode", ordercode);
		// A whole-order request sends -1 for both keys, whatever skukey holds, so a passed skukey
		// is never paired with goodskey -1.
		params.put("goodskey", isWholeOrder() ? "-1" : goodskey);
		params.put("skukey", isWholeOrder() ? "-1" : skukey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	private void loadDetail() {
		new GetRefundDetail().execute(getDetailRequest());
	}

	class GetRefundDetail extends AsyncTask<String, Void, RefundDetailModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected RefundDetailModel doInBackground(String... params) {
			try {
				// A null reply and an IOException both end as a null result, which onPostExecute
				// turns into the failure toast.
				String xml = CommonApplication.getInfo(params[0], 6);
				if (xml != null) {
					return new RefundDetailAnalysis(xml).getRefundDetailModel();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(RefundDetailModel result) {
			super.onPostExecute(result);
			// The same dialog serves every load, including reloads after an action, so it is
			// dismissed only if still showing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				// Stored before showing, so the actions use the newest detail.
				refundDetailModel = result;
				showDetail(result);
			} else {
				Tools.showToast(ShopReurnDetailActivity.this, "获取退款信息失败");
			}
		}
	}

	private void showDetail(RefundDetailModel model) {
		String status = model.getRefundstatus();
		refundStateText.setText(statusText(status));
		refundTypeText.setText("申请方式：" + textOf(model.getRefundtypename()));
		applyReasonText.setText("申请原因：" + textOf(model.getApplycausename()));
		refundExplainText.setText("退款说明：" + textOf(model.getRefundreason()));
		refundMoneyText.setText("退款金额：¥" + textOf(model.getRefundmoney()));
		refundTimeText.setText("申请时间：" + textOf(model.getRefundtime()));
		// Any goods status other than "0" or "1", null included, leaves the goods line empty.
		if ("0".equals(model.getGoodsstatus())) {
			goodsStateText.setText("货物状态：已收到货");
		} else if ("1".equals(model.getGoodsstatus())) {
			goodsStateText.setText("货物状态：未收到货");
		} else {
			goodsStateText.setText("");
		}
		String address = textOf(model.getAddress());
		// The address line is hidden when the detail has no address, but its text is still set.
		returnAddressText.setVisibility(address.equals("") ? View.GONE : View.VISIBLE);
		returnAddressText.setText("退货地址：" + address);
		String refuse = textOf(model.getRefuseexplain());
		// The refusal reason shows only for status "1" with a non-empty reason.
		refuseReasonText.setVisibility("1".equals(status) && !refuse.equals("") ? View.VISIBLE : View.GONE);
		refuseReasonText.setText("拒绝理由：" + refuse);
		showAffix(model.getAffixurl());
		showButtons(status);
	}

	private String statusText(String status) {
		// Null and unknown codes give an empty status line instead of an error.
		if (status == null) {
			return "";
		}
		switch (status) {
		case "0":
			return "买家申请退款，待处理";
		case "1":
			return "已拒绝退款";
		case "2":
			return "已同意退货，等待买家退货";
		case "3":
			return "买家已退货，待确认收货";
		case "4":
			return "处理中";
		case "5":
			return "退款中";
		case "6":
			return "退款成功";
		case "7":
			return "退款关闭";
		default:
			return "";
		}
	}

	/** 按退款状态显示可做的操作 */
	private void showButtons(String status) {
		// Refuse and agree appear only for status "0", and confirm-receipt only for "3". Every
		// other status, and null, shows no action.
		boolean applied = "0".equals(status);
		refuseBtn.setVisibility(applied ? View.VISIBLE : View.GONE);
		agreeBtn.setVisibility(applied ? View.VISIBLE : View.GONE);
		receiveBtn.setVisibility("3".equals(status) ? View.VISIBLE : View.GONE);
	}

	@SuppressLint("InflateParams")
	private void showAffix(String affixurl) {
		affixImgLayout.removeAllViews();
		// Null, empty or "null" hides the whole image strip.
		if (affixurl == null || affixurl.equals("") || affixurl.equals("null")) {
			affixImgLayout.setVisibility(View.GONE);
			return;
		}
		affixImgLayout.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The URLs are comma-separated and blank entries are skipped, so "a.jpg,,b.jpg" gives two
		// images.
		for (String url : affixurl.split(",")) {
			if (url.trim().equals("")) {
				continue;
			}
			View item = inflater.inflate(R.layout.apply_return_img_item, null);
			ImageView img = (ImageView) item.findViewById(R.id.affix_img);
			Picasso.with(this).load(Tools.getSmallPicUrl(url.trim(), 1))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(img);
			affixImgLayout.addView(item);
		}
	}

	private String now() {
		// A new formatter is made on each call; the phone's current time is what receive sends
		// with ShopReceiveAsyncTask.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 商品订单号：详情里有就用详情的，否则用传入的商品key */
	private String goodsOrderCode() {
		// A null or literal "null" goods order code in the detail also falls back. For a whole
		// order the fallback is goodskey, that is "-1" or null.
		if (refundDetailModel != null && refundDetailModel.getGoodsordercode() != null
				&& !refundDetailModel.getGoodsordercode().equals("null")) {
			return refundDetailModel.getGoodsordercode();
		}
		return goodskey;
	}

	private String refundType() {
		// Empty before the detail loads. refuse then sends an empty type, while agree returns
		// early before using it.
		return refundDetailModel != null ? textOf(refundDetailModel.getRefundtype()) : "";
	}

	/** 操作成功：刷新详情并通知订单列表 */
	private void onDealSuccess(String toast) {
		Tools.showToast(this, toast);
		loadDetail();
		// Nothing is sent when no handler is registered; the order-list pages' handlers ignore
		// what and refresh on any message.
		if (app != null && app.getRefreshOrderHandler() != null) {
			app.getRefreshOrderHandler().sendEmptyMessage(1);
		}
	}

	/** 拒绝退款 */
	private void refuse() {
		if (refuseDialog == null) {
			// The listener calls goodsOrderCode() and refundType() at confirm time, so a reused
			// dialog still sends values from the newest detail.
			refuseDialog = new RefuseDialog(this, R.style.myDialogTheme, 1);
			refuseDialog.setToDoListenerRefuse(new RefuseDialog.ToDoListenerRefuse() {
				@Override
				public void doSomething(String reason) {
					// An empty or blank reason keeps the dialog open with a hint, and nothing is
					// sent.
					if (reason == null || reason.trim().equals("")) {
						Tools.showToast(ShopReurnDetailActivity.this, "请输入拒绝理由");
						return;
					}
					refuseDialog.dismiss();
					// Status "1" is sent with the trimmed reason and an empty address.
					ShopUpdateRefundAsyncTask task = new ShopUpdateRefundAsyncTask(CommonApplication.USER_KEY,
							ordercode, skukey, goodsOrderCode(), "1", reason.trim(), "", refundType(), "0");
					task.setUpdateShopRefundListener(new ShopUpdateRefundAsyncTask.UpdateShopRefundListener() {
						@Override
						public void updateShopRefundResult(String codevalue, String status) {
							if (isSuccess(codevalue)) {
								onDealSuccess("已拒绝退款");
							} else {
								Tools.showToast(ShopReurnDetailActivity.this, "操作失败，请重试");
							}
						}
					});
					task.execute();
				}
			});
		}
		refuseDialog.show();
	}

	/** 同意退款：退货退款先给出退货地址，仅退款直接同意（状态都提交为2） */
	private void agree() {
		// Without the loaded detail the refund type is unknown, so pressing agree does nothing.
		if (refundDetailModel == null) {
			return;
		}
		if (TYPE_RETURN_GOODS.equals(refundType())) {
			// The dialog is prefilled from the detail's address at its first creation; later
			// reloads do not change that text.
			if (returnAddressDialog == null) {
				returnAddressDialog = new ReturnAddressDialog(this, R.style.myDialogTheme,
						textOf(refundDetailModel.getAddress()));
				returnAddressDialog.setToDoListener(new ReturnAddressDialog.ToDoReturnListener() {
					@Override
					public void sendReturnAddress(String address) {
						// A blank address keeps the dialog open with a hint; a valid one is
						// trimmed before sending.
						if (address == null || address.trim().equals("")) {
							Tools.showToast(ShopReurnDetailActivity.this, "请输入退货地址");
							return;
						}
						returnAddressDialog.dismiss();
						agreeRefund(address.trim(), "已同意退货，等待买家退货");
					}
				});
			}
			returnAddressDialog.show();
		} else {
			// Refund-only agreement sends an empty address and skips the dialog.
			agreeRefund("", "已同意退款");
		}
	}

	private void agreeRefund(String address, final String toast) {
		// Status "2" is sent for both kinds of agreement; only the address and the success toast
		// differ.
		ShopAggreeRefundAsyncTask task = new ShopAggreeRefundAsyncTask(CommonApplication.USER_KEY, ordercode,
				skukey, goodsOrderCode(), "2", "", address, refundType(), "0");
		task.setAgreeShopRefundListener(new ShopAggreeRefundAsyncTask.AgreeShopRefundListener() {
			@Override
			public void updateAggreeRefundResult(String codevalue) {
				if (isSuccess(codevalue)) {
					onDealSuccess(toast);
				} else {
					Tools.showToast(ShopReurnDetailActivity.this, "操作失败，请重试");
				}
			}
		});
		task.execute();
	}

	/** codevalue为000000（或0）表示成功 */
	private boolean isSuccess(String codevalue) {
		return "000000".equals(codevalue) || "0".equals(codevalue);
	}

	/** 确认收到退货，退款给买家 */
	private void receive() {
		if (receiveDialog == null) {
			// Confirming dismisses the dialog first, then sends the current time and the detail's
			// pricemarkkey.
			receiveDialog = new ReceiveDialog(this, R.style.myDialogTheme);
			receiveDialog.setToDoReceiveListener(new ReceiveDialog.ToDoReceiveListener() {
				@Override
				public void toDoReceive() {
					receiveDialog.dismiss();
					// pricemarkkey falls back to empty if the detail never loaded.
					String pricemarkkey = refundDetailModel != null ? refundDetailModel.getPricemarkkey() : "";
					ShopReceiveAsyncTask task = new ShopReceiveAsyncTask(CommonApplication.USER_KEY, ordercode,
							skukey, goodsOrderCode(), now(), pricemarkkey);
					task.setUpdateShopReceiveListener(new ShopReceiveAsyncTask.UpdateShopReceiveListener() {
						@Override
						public void updateShopReceiveResult(String codevalue) {
							if (isSuccess(codevalue)) {
								onDealSuccess("已确认收货，退款将退回买家账户");
							} else {
								Tools.showToast(ShopReurnDetailActivity.this, "操作失败，请重试");
							}
						}
					});
					task.execute();
				}
			});
		}
		receiveDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the page; the three action buttons reach their handlers only when
		// showButtons has made them visible.
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.refuse_btn:
			refuse();
			break;
		case R.id.agree_btn:
			agree();
			break;
		case R.id.receive_btn:
			receive();
			break;
		default:
			break;
		}
	}
}
