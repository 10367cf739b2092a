/*
 * Shows how one order will be paid and hands the payment to WeChat Pay. onCreate reads the order
 * number, builds the views, registers the WeChat API and asks the server for the payment data.
 * getPayModelResult keeps the answer in payModel and in the shared XFJYUtils.payModel, and fills
 * in the amount, goods name and tip. A click on the pay button makes sendPayRequest build a PayReq
 * from that model, or fetch the data again if it never arrived.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.model.PayModel;
import com.norsalia.sz.client.main.wxapi.pay.net.GetPayCodeAsyncTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 选择支付方式页面：extra "orderValue" 为订单号。
 * 打开时向服务器取支付流水（GetPayCodeAsyncTask，微信支付payway为3），显示应付金额；
 * 点击支付把流水交给微信，支付结果由WXPayEntryActivity接收（读取XFJYUtils.payModel）。
 */
public class ShoppingPaymentType extends BaseActivity implements View.OnClickListener,
		GetPayCodeAsyncTask.GetPayModelListener {
	/** 微信支付的支付方式编号 */
	private static final String PAY_WAY_WECHAT = "3";

	/**
	 * Order number from the "orderValue" extra; when it is null or empty no fetch is made and the
	 * pay button is disabled.
	 */
	private String orderValue;
	/**
	 * Stays null until a fetch succeeds, and a failed fetch sets it back to null, so a pay click
	 * then fetches again instead of paying.
	 */
	private PayModel payModel;
	private IWXAPI api;

	private TextView orderCodeText;
	private TextView goodsNameText;
	private TextView payMoneyText;
	private TextView payTipText;
	private CheckBox wechatPayCheck;
	private TextView payBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which prints it, and before getPayCode, which checks it.
		orderValue = getIntent().getStringExtra("orderValue");
		setContentView(R.layout.shopping_payment_type);
		setClickListener(this);
		initBaseView();
		initView();
		// Registered during creation so it is ready before the pay button can be clicked.
		api = WXAPIFactory.createWXAPI(this, XFJYUtils.wxappID);
		api.registerApp(XFJYUtils.wxappID);
		// Runs after initView because a missing order number disables payBtn, which must already
		// have been looked up.
		getPayCode();
	}

	private void initView() {
		setTitleText("选择支付方式");
		showLeftImg(R.drawable.bbs_return);
		orderCodeText = (TextView) findViewById(R.id.order_code_text);
		goodsNameText = (TextView) findViewById(R.id.goods_name_text);
		payMoneyText = (TextView) findViewById(R.id.pay_money_text);
		payTipText = (TextView) findViewById(R.id.pay_tip_text);
		wechatPayCheck = (CheckBox) findViewById(R.id.wechat_pay_check);
		payBtn = (TextView) findViewById(R.id.pay_btn);
		// 目前只有微信支付
		wechatPayCheck.setChecked(true);
		wechatPayCheck.setEnabled(false);
		payBtn.setOnClickListener(this);
		orderCodeText.setText("订单号：" + (orderValue == null ? "" : orderValue));
		payMoneyText.setText("应付金额：");
		payTipText.setVisibility(View.GONE);
	}

	/** 获取支付流水号和金额 */
	private void getPayCode() {
		if (orderValue == null || orderValue.equals("")) {
			Tools.showToast(this, "订单号为空，无法支付");
			payBtn.setEnabled(false);
			return;
		}
		GetPayCodeAsyncTask getPayCodeAsyncTask = new GetPayCodeAsyncTask(this);
		getPayCodeAsyncTask.setGetPayModelListener(this);
		getPayCodeAsyncTask.execute(orderValue, PAY_WAY_WECHAT);
	}

	@Override
	public void getPayModelResult(PayModel result) {
		// A failed fetch leaves the amount label without a number; the user retries by pressing
		// pay.
		if (result == null) {
			payModel = null;
			Tools.showToast(this, "获取支付信息失败，请重试");
			return;
		}
		payModel = result;
		// 支付结果页和微信回调都读这个对象，订单号由这里补上
		payModel.setOrderValue(orderValue);
		XFJYUtils.payModel = payModel;
		payMoneyText.setText("应付金额：¥" + valueOf(payModel.getTotalmoney()));
		String goodsName = payModel.getGoodsname();
		// The text "null" counts as no value, so the layout's own text stays in place.
		if (goodsName != null && !goodsName.equals("") && !goodsName.equals("null")) {
			goodsNameText.setText(goodsName);
		}
		String tip = payModel.getTip();
		if (tip != null && !tip.equals("") && !tip.equals("null")) {
			payTipText.setVisibility(View.VISIBLE);
			payTipText.setText(tip);
		}
	}

	private String valueOf(String text) {
		// Maps null and the text "null" to an empty string, so a missing total shows as "应付金额：¥"
		// rather than "¥null".
		return text == null || text.equals("null") ? "" : text;
	}

	/** 把支付请求交给微信 */
	private void sendPayRequest() {
		if (payModel == null) {
			// 支付信息还没拿到时重新获取
			getPayCode();
			return;
		}
		// Set again just before the hand-off so that whatever reads the shared model sees this
		// order's model.
		XFJYUtils.payModel = payModel;
		PayReq req = new PayReq();
		req.appId = XFJYUtils.wxappID;
		req.partnerId = XFJYUtils.wxPartnerID;
		// The server's serial number is used as the prepay id, and the nonce, timestamp and sign
		// also come from the server response.
		req.prepayId = payModel.getSerialnumber();
		req.nonceStr = payModel.getWechatnoncestr();
		req.timeStamp = payModel.getWechattimestamp();
		req.sign = payModel.getWechatsign();
		req.packageValue = "Sign=WXPay";
		// 微信的支付结果由WXPayEntryActivity接收
		if (!api.sendReq(req)) {
			// false means WeChat did not accept the request; true only means it was handed over,
			// and the outcome arrives later in another activity.
			Tools.showToast(this, "支付请求发送失败，请重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.pay_btn:
			sendPayRequest();
			break;
		default:
			break;
		}
	}
}
