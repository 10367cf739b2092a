/*
 * Lets a buyer apply for a refund, or change an earlier application, from values passed in the
 * intent. readExtras runs first and initView prefills the form from those values. One TypeDialog
 * serves both the type and the reason pickers, and choosingType tells its callback which field to
 * fill. submit validates the form and opens a confirmation; doSomething then sends the request
 * down one of three paths. Every path ends in applyResult, which on success sets RESULT_OK and
 * finishes, or otherwise shows the server's message.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ApplyReturnModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.NewRefundAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.RefundMoneyInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.UserChangeRefundAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.UserRefundAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ApplyReturnDialog;
import com.norsalia.sz.client.main.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 申请退款/退货。
 * Extras: flag "0" new application, "1" change an application (refundkey, lastApplyNum,
 * applytype = the old explanation, applyreason = the old reason name, affixurl); refundstatus,
 * ordercode, goodsordercode (goods key), oredershopcode (shop key), discountmoney,
 * refundMaxMoney, skukey, isallrefunds ("0" = the whole order), orderstatus.
 * A new whole-order application goes through NewRefundAsyncTask; a new one for one goods is
 * checked with RefundMoneyInfoAsyncTask and sent with UserRefundAsyncTask; a change goes through
 * UserChangeRefundAsyncTask. ApplyReturnDialog asks before sending. The request carries
 * refundtype (0 money only, 1 return of the goods), applycause (the reason as shown, read back as
 * applycausename) and refundreason (the buyer's explanation), as the refund detail screens show them.
 */
public class ApplyReturnActivity extends BaseActivity implements View.OnClickListener,
		TypeDialog.ChooseTypeListener, ApplyReturnDialog.ToDoListener {
	/** 申请方式：0仅退款 1退货退款 */
	private static final String TYPE_MONEY_ONLY = "0";
	/**
	 * Offered in getTypeModels only when the order status is not ORDER_WAIT_SEND.
	 */
	private static final String TYPE_RETURN_GOODS = "1";
	/** 订单状态1为待发货，此时只能仅退款 */
	private static final String ORDER_WAIT_SEND = "1";

	/**
	 * Copied from the intent extras by readExtras: flag and refundstatus default to "0" and the
	 * others to null when absent.
	 */
	private String flag;
	private String refundstatus;
	private String ordercode;
	private String goodsordercode;
	private String oredershopcode;
	private String discountmoney;
	private String refundMaxMoney;
	private String skukey;
	private String isallrefunds;
	private String orderstatus;
	private String refundkey;
	private String lastApplyNum;
	private String applytype;
	private String applyreason;
	private String affixurl;

	private TextView refundTypeText;
	private TextView applyReasonText;
	private EditText refundMoneyEdit;
	private TextView maxMoneyText;
	private TextView discountTipText;
	private EditText refundExplainEdit;
	private LinearLayout affixImgLayout;
	private TextView submitBtn;

	/**
	 * Created once and reused for both pickers; showTypeDialog swaps in the right list before each
	 * show.
	 */
	private TypeDialog typeDialog;
	private ApplyReturnDialog applyReturnDialog;
	/** 正在选择的是申请方式（true）还是申请原因（false） */
	private boolean choosingType;
	/**
	 * Both stay null until a choice is made, and checkInput blocks submission while either is
	 * null. chosenType may be preset in initView for orders waiting to be sent.
	 */
	private ApplyReturnModel chosenType;
	private ApplyReturnModel chosenReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initView, which uses flag, orderstatus and the money
		// values to prefill the form.
		readExtras();
		setContentView(R.layout.apply_return_money);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		// Missing extras become an empty Bundle, so every field simply takes its default.
		if (extras == null) {
			extras = new Bundle();
		}
		flag = extras.getString("flag", "0");
		refundstatus = extras.getString("refundstatus", "0");
		ordercode = extras.getString("ordercode");
		goodsordercode = extras.getString("goodsordercode");
		oredershopcode = extras.getString("oredershopcode");
		discountmoney = extras.getString("discountmoney");
		refundMaxMoney = extras.getString("refundMaxMoney");
		skukey = extras.getString("skukey");
		isallrefunds = extras.getString("isallrefunds");
		orderstatus = extras.getString("orderstatus");
		refundkey = extras.getString("refundkey");
		lastApplyNum = extras.getString("lastApplyNum");
		applytype = extras.getString("applytype");
		applyreason = extras.getString("applyreason");
		affixurl = extras.getString("affixurl");
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("1".equals(flag) ? "修改申请" : "申请退款");
		refundTypeText = (TextView) findViewById(R.id.refund_type_text);
		applyReasonText = (TextView) findViewById(R.id.apply_reason_text);
		refundMoneyEdit = (EditText) findViewById(R.id.refund_money_edit);
		maxMoneyText = (TextView) findViewById(R.id.max_money_text);
		discountTipText = (TextView) findViewById(R.id.discount_tip_text);
		refundExplainEdit = (EditText) findViewById(R.id.refund_explain_edit);
		affixImgLayout = (LinearLayout) findViewById(R.id.affix_img_layout);
		submitBtn = (TextView) findViewById(R.id.submit_btn);
		refundTypeText.setOnClickListener(this);
		applyReasonText.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		if (hasText(refundMaxMoney)) {
			maxMoneyText.setText("最多可退¥" + refundMaxMoney);
		} else {
			maxMoneyText.setVisibility(View.GONE);
		}
		// The tip shows only for a positive discount, such as "5.00"; "0" hides it.
		if (hasText(discountmoney) && toMoney(discountmoney).compareTo(BigDecimal.ZERO) > 0) {
			discountTipText.setText("订单已优惠¥" + discountmoney + "，退款金额按实付金额计算");
		} else {
			discountTipText.setVisibility(View.GONE);
		}
		// 待发货的订单只能仅退款
		if (ORDER_WAIT_SEND.equals(orderstatus)) {
			// For a waiting order getTypeModels holds only the money-only entry, so index 0 is
			// that entry and the buyer needs no choice.
			chosenType = getTypeModels().get(0);
			refundTypeText.setText(chosenType.getCategoryname());
		}
		// 修改申请时带出上次的内容
		if ("1".equals(flag)) {
			if (hasText(lastApplyNum)) {
				refundMoneyEdit.setText(lastApplyNum);
			}
			if (hasText(applytype)) {
				refundExplainEdit.setText(applytype);
			}
			if (hasText(applyreason)) {
				// The old reason is matched by name to recover its model. If no name matches, the
				// text still shows the old reason, but chosenReason stays null and checkInput asks
				// for a reason again.
				for (ApplyReturnModel model : getReasonModels()) {
					if (model.getCategoryname().equals(applyreason)) {
						chosenReason = model;
					}
				}
				applyReasonText.setText(applyreason);
			}
		} else if (hasText(refundMaxMoney)) {
			refundMoneyEdit.setText(refundMaxMoney);
		}
		showAffixImages();
	}

	/**
	 * The literal "null" counts as empty, as do null and "".
	 */
	private boolean hasText(String text) {
		return text != null && !text.equals("") && !text.equals("null");
	}

	/** 显示已上传的凭证图片（逗号分隔） */
	@SuppressLint("InflateParams")
	private void showAffixImages() {
		// Clearing first keeps repeated calls from adding duplicate images.
		affixImgLayout.removeAllViews();
		if (!hasText(affixurl)) {
			affixImgLayout.setVisibility(View.GONE);
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// Blank pieces are skipped, so "a.jpg,,b.jpg" shows two images.
		for (String url : affixurl.split(",")) {
			if (!hasText(url.trim())) {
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

	/** 申请方式 */
	private ArrayList<ApplyReturnModel> getTypeModels() {
		// A fresh list on every call, so the dialog always reflects the current orderstatus.
		ArrayList<ApplyReturnModel> models = new ArrayList<ApplyReturnModel>();
		models.add(newModel(TYPE_MONEY_ONLY, "仅退款"));
		if (!ORDER_WAIT_SEND.equals(orderstatus)) {
			models.add(newModel(TYPE_RETURN_GOODS, "退货退款"));
		}
		return models;
	}

	/** 申请原因 */
	private ArrayList<ApplyReturnModel> getReasonModels() {
		// Only the reason names are ever sent, never these keys. Renaming an entry changes what is
		// stored and stops initView from matching older applications by name.
		ArrayList<ApplyReturnModel> models = new ArrayList<ApplyReturnModel>();
		models.add(newModel("1", "不想要了"));
		models.add(newModel("2", "商品质量问题"));
		models.add(newModel("3", "商品与描述不符"));
		models.add(newModel("4", "卖家发错货"));
		models.add(newModel("5", "未收到货"));
		models.add(newModel("6", "其他"));
		return models;
	}

	private ApplyReturnModel newModel(String key, String name) {
		ApplyReturnModel model = new ApplyReturnModel();
		model.setCategorykey(key);
		model.setCategoryname(name);
		return model;
	}

	private void showTypeDialog(boolean isType) {
		// Must be set before show, because ChooseTypeResult reads it to decide which field
		// receives the pick.
		choosingType = isType;
		if (typeDialog == null) {
			typeDialog = new TypeDialog(this, R.style.myDialogTheme);
			typeDialog.setChooseTypeListener(this);
		}
		typeDialog.setApplyReturnModels(isType ? getTypeModels() : getReasonModels());
		typeDialog.show();
	}

	@Override
	public void ChooseTypeResult(ApplyReturnModel applyReturnModel) {
		if (choosingType) {
			chosenType = applyReturnModel;
			refundTypeText.setText(applyReturnModel.getCategoryname());
		} else {
			chosenReason = applyReturnModel;
			applyReasonText.setText(applyReturnModel.getCategoryname());
		}
	}

	private BigDecimal toMoney(String text) {
		try {
			// Leading and trailing spaces are trimmed, so " 12.50 " parses to 12.50. Text that is
			// not a number, or null, gives null instead of throwing.
			return new BigDecimal(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 检查填写内容，返回提示语；没问题时返回null */
	private String checkInput() {
		if (chosenType == null) {
			return "请选择申请方式";
		}
		if (chosenReason == null) {
			return "请选择申请原因";
		}
		BigDecimal money = toMoney(refundMoneyEdit.getText().toString());
		// Zero and negative amounts are rejected along with unreadable ones.
		if (money == null || money.compareTo(BigDecimal.ZERO) <= 0) {
			return "请输入正确的退款金额";
		}
		BigDecimal max = hasText(refundMaxMoney) ? toMoney(refundMaxMoney) : null;
		// An amount equal to the maximum passes. With a maximum of "30", "30.01" is rejected and
		// "30" is accepted. If refundMaxMoney cannot be parsed, no cap is applied.
		if (max != null && money.compareTo(max) > 0) {
			return "退款金额不能超过¥" + refundMaxMoney;
		}
		return null;
	}

	private void submit() {
		String info = checkInput();
		if (info != null) {
			Tools.showToast(this, info);
			return;
		}
		if (applyReturnDialog == null) {
			applyReturnDialog = new ApplyReturnDialog(this, R.style.myDialogTheme);
			applyReturnDialog.setToDoListener(this);
		}
		// Nothing is sent here; the request starts only when the dialog calls doSomething.
		applyReturnDialog.show();
	}

	/** 确认框点了确定 */
	@Override
	public void doSomething() {
		applyReturnDialog.dismiss();
		// toPlainString avoids exponent notation, so input "1E+2" is sent as "100".
		String refundmoney = toMoney(refundMoneyEdit.getText().toString()).toPlainString();
		String refundreason = refundExplainEdit.getText().toString().trim();
		String affix = hasText(affixurl) ? affixurl : "";
		if ("1".equals(flag)) {
			changeApply(refundmoney, refundreason, affix);
		} else if ("0".equals(isallrefunds) || !hasText(goodsordercode)) {
			applyWholeOrder(refundmoney, refundreason, affix);
		} else {
			checkGoodsRefund(refundmoney, refundreason, affix);
		}
	}

	/** 修改申请 */
	private void changeApply(String refundmoney, String refundreason, String affix) {
		// A change reuses refundkey and refundstatus from the intent, and sends the type key with
		// the reason name.
		UserChangeRefundAsyncTask task = new UserChangeRefundAsyncTask(refundkey, refundstatus,
				refundmoney, refundreason, chosenType.getCategorykey(),
				chosenReason.getCategoryname(), affix);
		task.setChangeRefundListener(new UserChangeRefundAsyncTask.ChangeRefundListener() {
			@Override
			public void changeRefundResult(ResultModel resultModel) {
				applyResult(resultModel);
			}
		});
		task.execute();
	}

	/** 整单退款 */
	private void applyWholeOrder(String refundmoney, String refundreason, String affix) {
		NewRefundAsyncTask task = new NewRefundAsyncTask(this, ordercode, CommonApplication.USER_KEY,
				refundreason, chosenType.getCategorykey(), chosenReason.getCategoryname(), affix,
				"", hasText(skukey) ? skukey : "-1", refundmoney);
		task.setNewRefundListener(new NewRefundAsyncTask.NewRefundListener() {
			@Override
			public void newRefundResult(ResultModel resultModel) {
				applyResult(resultModel);
			}
		});
		task.execute();
	}

	/** 单个商品退款：先核对退款金额，再提交申请 */
	private void checkGoodsRefund(final String refundmoney, final String refundreason, final String affix) {
		RefundMoneyInfoAsyncTask task = new RefundMoneyInfoAsyncTask(this, ordercode,
				CommonApplication.USER_KEY, goodsordercode, skukey, oredershopcode, refundmoney);
		task.setRefundMoneyInfoListener(new RefundMoneyInfoAsyncTask.RefundMoneyInfoListener() {
			@Override
			public void refundMoneyInfoResult(ResultModel resultModel) {
				if (resultModel != null && isSuccess(resultModel.getResultCode())) {
					applyGoods(refundmoney, refundreason, affix);
				} else {
					showFail(resultModel);
				}
			}
		});
		task.execute();
	}

	private void applyGoods(String refundmoney, String refundreason, String affix) {
		// The request time is the device clock, formatted as text in the yyyy-MM-dd HH:mm:ss
		// pattern.
		String refundtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		UserRefundAsyncTask task = new UserRefundAsyncTask(this, CommonApplication.USER_KEY, ordercode,
				goodsordercode, oredershopcode, refundmoney, refundstatus, refundreason,
				chosenType.getCategorykey(), chosenReason.getCategoryname(), affix, skukey, refundtime);
		task.setUserRefundListener(new UserRefundAsyncTask.UserRefundListener() {
			@Override
			public void userRefundResult(ResultModel model) {
				applyResult(model);
			}
		});
		task.execute();
	}

	private void applyResult(ResultModel resultModel) {
		// The success toast wording depends on whether this was a change or a new application.
		if (resultModel != null && isSuccess(resultModel.getResultCode())) {
			Tools.showToast(this, "1".equals(flag) ? "申请已修改" : "申请已提交，请等待商家处理");
			setResult(RESULT_OK);
			finish();
		} else {
			showFail(resultModel);
		}
	}

	/**
	 * GetResultCodeAnalysis gives the resultcode ("0" on success); GetReturnMoneyResultAnalysis
	 * (refund-money check, change of an application) gives the codevalue ("000000" on success).
	 */
	private boolean isSuccess(String code) {
		return "0".equals(code) || "000000".equals(code);
	}

	private void showFail(ResultModel resultModel) {
		// A null model, or one with no description, gets the generic failure message.
		if (resultModel != null && hasText(resultModel.getResuleDesc())) {
			Tools.showToast(this, resultModel.getResuleDesc());
		} else {
			Tools.showToast(this, "提交失败，请重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			// Leaving discards any entries in the form, with no confirmation.
			finish();
			break;
		case R.id.refund_type_text:
			showTypeDialog(true);
			break;
		case R.id.apply_reason_text:
			showTypeDialog(false);
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}
}
