/*
 * Shows the detail page for one shopping order. On each resume, one background task fetches the
 * order as XML and another fetches the delivery status, and the header, price lines, goods rows
 * and delivery panel are filled from the returned models. The loaded ShoppingOrderDetailModel is
 * kept in a field, and the click handlers read it later, so they rely on the first load having
 * finished. The order status decides which action areas show, and each goods row's refund and
 * comment state decides that row's buttons. Cancelling the order and confirming receipt each go
 * through a dialog, then a task whose callback in this class shows the outcome as a toast, and
 * leaving the page can send a refresh code to the application's handler.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderDetailInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.DispatchInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.PayCheckInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingOrderDetailModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CancelRefundAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CloseOrderAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ConfirmReceiveAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetDispatchInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetPayCheckAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.ParameterModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetParameterValueFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.ReturnDialog;
import com.norsalia.sz.client.common.view.ReturnTipDialog;
import com.norsalia.sz.client.common.view.SureReceiveDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单详情
 */
public class ShoppingOrderDetailActivity_NEW extends BaseActivity implements
        View.OnClickListener, ConfirmReceiveAsyncTask.ConfirmReceiveListener,
        CancelCollectDialog.DoCancelListener, CancelCollectDialog.CancelBtnListener, CloseOrderAsyncTask.CloseOrderListener,
        SureReceiveDialog.DoCancelListeners, SureReceiveDialog.CancelBtnListeners, CancelRefundAsyncTask.CancelRefundListener,
        CancelReturnDialog.CancelReturnListeners, CancelReturnDialog.CancelDialogListeners, ReturnDialog.NoListener,
        ReturnDialog.YesListener, GetPayCheckAsyncTask.GetPayCheckListener, GetDispatchInfoAsyncTask.GetDispatchInfoListener,
        GetParameterValueFromNet.GetParameterValueListener {
    /**
     * Holds the order model from the latest successful detail load. It is null until
     * GetOrderDetailInfo returns a non-null model and is replaced by each later load. Page and row
     * click handlers read it when tapped.
     */
    private ShoppingOrderDetailModel baseOrderDetailInfoModel;
    /**
     * Holds the service-phone parameter fetched in initView. It stays null until
     * getParameterResult receives a non-null model; the call dialog text and cancelReturn both
     * read its value.
     */
    private ParameterModel baseParameterModel=null;
    private TextView orderCodeNum;
    private TextView orderState;
    private TextView goodsTotalPrice;
    private TextView sendFee;
    private TextView totalPay;
    private TextView shopName;
    private TextView orderTime;
    private TextView payMoney;
    private TextView applyReturnButton;
    private TextView discountPrice;
    private LinearLayout cancel_order_layout;
    private LinearLayout confirm_receive_button_layout;
    private LinearLayout pickGoodsLayout;
    private LinearLayout noInfoLayout;
    private TextView confirmReceiveButton;
    private TextView returnDispatchNum;
    private LinearLayout returnDispatchLayout;
    private TextView operateButton;
    private LinearLayout loadLinearLayout;
    private TextView activity_rule;
    private LinearLayout dispatch_fee_layout;
    private LinearLayout dispatch_layout;
    private LinearLayout orderGoodsListLayout; //包含订单商品的layout
    /**
     * All three come from the launching intent in onCreate. ordercode and goodskey go into the
     * detail request. refreshFlag, when non-empty, must parse as an integer, because it is sent as
     * the message code to the refresh handler.
     */
    private String ordercode, goodskey, refreshFlag;
    private TextView cancel_order;
    private CancelCollectDialog cancelOrderDialog;
    private SureReceiveDialog sureReceiveDialog;
    private CancelReturnDialog cancelReturnDialog;
    private ReturnDialog returnDialog;
    private BitmapCache bitmapCache;
    private com.android.volley.toolbox.ImageLoader imLoader;
    private TextView group_icon;
    private LayoutInflater mInflater;
    private String shopkey;
    /**
     * Trade type of the loaded order, set in setOrderDetailInfo and again for each row in
     * setOrderGoodsList. Row taps read the field when tapped, and "1" sends them to the group-buy
     * screen.
     */
    private String tradeType;
    private TextView receiveName;
    private TextView receivePhone;
    private TextView receiveAddress;
    private LinearLayout paytype_layout;
    private TextView payType;
    private String payTypeStr;
    private TextView remarkText;
    private TextView dispatcnTime;
    private TextView dispachName;
    private TextView promise_time;
    private TextView dispatchStatus;
    private TextView logisis_id;
    private String sendtime;
    private ImageView finish_go;
    private LinearLayout discount_price_layout;
    /**
     * Discount parsed from the order. It is set to 0.00 when the server gives null or an empty
     * string.
     */
    private double discountmoney;
    private CommonApplication app;
    private TextView return_tip;
    /**
     * Copied from the order on each load and forwarded to both return screens as the isallrefunds
     * extra.
     */
    private String isallrefunds;

    private ImageView return_all_tip;
    private String addtime;
    private ReturnTipDialog returnTipDialog;
    private LinearLayout confirm_layout;
    private LinearLayout return_all_layout;
    ArrayList<MyOrderGoodsModel> orderGoodsList;
    /**
     * Created once in initView. Every detail load shows it in onPreExecute and dismisses it in
     * onPostExecute, whether or not the load succeeded.
     */
    private Dialog loadingDialog;
    /**
     * Sets up the page but does not fetch the order. The fetch happens in onResume, which also
     * runs right after creation. setContentView must come before initView, because every
     * findViewById there reads this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null here. An absent key gives a null string; a null refreshflag
        // simply skips the refresh messages later.
        ordercode = getIntent().getExtras().getString("ordercode");
        goodskey = getIntent().getExtras().getString("goodskey");
        refreshFlag = getIntent().getExtras().getString("refreshflag");
        bitmapCache = BitmapCache.getInstance(this);
        // The image loader is built over the shared request queue and bitmap cache before any
        // goods row asks for a picture.
        imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
        setContentView(R.layout.shopping_order_detail_new);
        mInflater = LayoutInflater.from(this);
        setClickListener(this);
        initBaseView();
        initView();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        // Binds every widget that later code touches. The page-level return_goods_button is looked
        // up here, before any goods rows with the same id are added, so applyReturnButton is
        // always the order-wide button.
        app=(CommonApplication) getApplication();
        loadingDialog=Common.LoadingDialog(ShoppingOrderDetailActivity_NEW.this);
        showLeftRightImg(R.drawable.bbs_return, R.drawable.complain);
        setTitleText("订单详情");
        payMoney = (TextView)findViewById(R.id.buy_button);
        payMoney.setOnClickListener(this);
        confirmReceiveButton = (TextView)findViewById(R.id.confirm_receive_button);
        confirmReceiveButton.setOnClickListener(this);
        applyReturnButton = (TextView)findViewById(R.id.return_goods_button);
        applyReturnButton.setOnClickListener(this);
        return_all_layout = (LinearLayout)findViewById(R.id.return_all_layout);
        cancel_order_layout = (LinearLayout)findViewById(R.id.cancel_order_layout);
        confirm_receive_button_layout = (LinearLayout)findViewById(R.id.confirm_receive_button_layout);
        orderCodeNum = (TextView)findViewById(R.id.order_num);
        orderState = (TextView)findViewById(R.id.order_state);
        confirm_layout = (LinearLayout)findViewById(R.id.confirm_layout);
        goodsTotalPrice = (TextView)findViewById(R.id.goods_total_price);
        discountPrice = (TextView)findViewById(R.id.discount_price);
        sendFee = (TextView)findViewById(R.id.send_fee);
        totalPay = (TextView)findViewById(R.id.total_pay);
        return_tip = (TextView)findViewById(R.id.return_tip);

        operateButton = (TextView)findViewById(R.id.operate_button);
        operateButton.setOnClickListener(this);
        shopName = (TextView)findViewById(R.id.shop_name);
        receiveName = (TextView)findViewById(R.id.receive_user_name);
        receivePhone = (TextView)findViewById(R.id.receive_user_phone);
        receiveAddress = (TextView)findViewById(R.id.receive_user_address);
        orderTime = (TextView)findViewById(R.id.order_time);
        group_icon = (TextView)findViewById(R.id.group_icon);
        remarkText = (TextView)findViewById(R.id.remark);
        returnDispatchNum = (TextView)findViewById(R.id.return_dispatch_num);
        returnDispatchLayout = (LinearLayout)findViewById(R.id.return_dispatch_layout);
        payType = (TextView)findViewById(R.id.pay_type);
        activity_rule = (TextView)findViewById(R.id.activity_rule);
        activity_rule.setOnClickListener(this);
        cancel_order = (TextView)findViewById(R.id.cancel_order);
        cancel_order.setOnClickListener(this);
        loadLinearLayout = (LinearLayout)findViewById(R.id.load_layout);
        paytype_layout = (LinearLayout)findViewById(R.id.paytype_layout);
        orderGoodsListLayout = (LinearLayout)findViewById(R.id.order_goods_layout);
        discount_price_layout = (LinearLayout)findViewById(R.id.discount_price_layout);
        pickGoodsLayout = (LinearLayout)findViewById(R.id.pick_goods_layout);
        pickGoodsLayout.setOnClickListener(this);
        noInfoLayout = (LinearLayout)findViewById(R.id.no_info_layout);
        noInfoLayout.setOnClickListener(this);
        dispatch_fee_layout = (LinearLayout)findViewById(R.id.dispatch_fee_layout);
        dispatch_layout = (LinearLayout)findViewById(R.id.dispatch_layout);
        dispatchStatus = (TextView)findViewById(R.id.status_text);
        dispachName = (TextView)findViewById(R.id.pick_user_name);
        dispatcnTime = (TextView)findViewById(R.id.date_time);
        promise_time = (TextView)findViewById(R.id.promise_time);
        logisis_id = (TextView)findViewById(R.id.logisis_id);
        finish_go = (ImageView)findViewById(R.id.finish_go);
        return_all_tip = (ImageView)findViewById(R.id.return_all_tip);
        return_all_tip.setOnClickListener(this);

        // The value returned for this key is dialed as a phone number in cancelReturn, so the call
        // dialog needs this request to have completed.
        GetParameterValueFromNet getParameterValueFromNet=new GetParameterValueFromNet("SERVICETEL");
        getParameterValueFromNet.setGetParameterValueListener(this);
        getParameterValueFromNet.execute();

    }

    /*
    * 获取订单详情的xml请求
    */
    private String getOrderDetailRequestStr() {
        // The request header names the module and the order-detail operation. The body carries the
        // current user key plus the order code and goods key from the intent. The returned string
        // is the single argument of GetOrderDetailInfo.execute in onResume.
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ORDER_DETAIL_INFO);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userkey", CommonApplication.USER_KEY); // 用户id
        params.put("ordercode", ordercode); // 订单号
        params.put("goodskey", goodskey); // 商品key
        String requestStr = XmlUtils.createXML(headModel, params, true, true,
                null, null);
        return requestStr;
    }


    /**
     * 根据订单状态，确定相关按钮的显隐
     */
    private void initOrderStates(String orderstatus) {
        // Each if tests a different value, so at most one branch runs, and a status other than 0,
        // 1, 2, 4 or 5 leaves the label and all views unchanged. A branch only changes the views
        // it names; the others keep the visibility from the layout or from a load on an earlier
        // resume. orderstatus must be non-null.
        if (orderstatus.equals("0")) {
            orderState.setText("待付款");
            paytype_layout.setVisibility(View.GONE);
            confirm_layout.setVisibility(View.VISIBLE);
            cancel_order_layout.setVisibility(View.VISIBLE);
            // Status 0 asks about activity rules and every other status asks about refund rules,
            // matching the URL that onClick picks for activity_rule.
            activity_rule.setText("不清楚活动规则？");
            return_all_layout.setVisibility(View.GONE);
        }
        if (orderstatus.equals("1")) {
            orderState.setText("已付款/待发货");
            confirm_layout.setVisibility(View.GONE);
            operateButton.setVisibility(View.GONE);
            payMoney.setVisibility(View.GONE);
            // For status 1, the order-wide return area shows only when isallrefunds is "0", so
            // isallrefunds must be non-null here. Goods rows use the opposite test for their own
            // return area.
            if(baseOrderDetailInfoModel.getIsallrefunds().equals("0")){
                return_all_layout.setVisibility(View.VISIBLE);
            } else {
                confirm_layout.setVisibility(View.GONE);
            }
            activity_rule.setText("不清楚退款规则？");
        }
        // Status 2 shows the confirm-receive area. setOrderDetailInfo may then disable its button
        // if any goods row is still in refund.
        if (orderstatus.equals("2")) {
            orderState.setText("待收货");
            payMoney.setVisibility(View.GONE);
            operateButton.setVisibility(View.GONE);
            confirm_receive_button_layout.setVisibility(View.VISIBLE);
            activity_rule.setText("不清楚退款规则？");
        }
        if (orderstatus.equals("4")) {
            orderState.setText("交易成功");
            confirm_layout.setVisibility(View.GONE);
            operateButton.setVisibility(View.GONE);
            payMoney.setVisibility(View.GONE);
            confirm_receive_button_layout.setVisibility(View.GONE);
            activity_rule.setText("不清楚退款规则？");
        }
        // Status 5 is the only branch that shows return_tip.
        if (orderstatus.equals("5")) {
            orderState.setText("交易关闭");
            operateButton.setVisibility(View.GONE);
            confirm_layout.setVisibility(View.GONE);
            activity_rule.setText("不清楚退款规则？");
            return_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示整个页面的信息
     */
    public void setOrderDetailInfo(ShoppingOrderDetailModel shoppingOrderDetailInfoModel) {
        // Fills the whole page from one model and stores it in baseOrderDetailInfoModel for later
        // clicks. Money strings are parsed before they are displayed. So transactionamount must be
        // numeric and non-null, and returndispatch, a non-empty discount and a non-empty freight
        // must be numeric.
        addtime = shoppingOrderDetailInfoModel.getAddtime();
        sendtime=shoppingOrderDetailInfoModel.getSendtime();
        baseOrderDetailInfoModel = shoppingOrderDetailInfoModel;
        isallrefunds = baseOrderDetailInfoModel.getIsallrefunds();
        // A null return-dispatch value leaves the row as it was. For example, "5" shows the row as
        // ￥5, while "0" hides it.
        if (baseOrderDetailInfoModel.getReturndispatch() != null) {
            if (Float.parseFloat(baseOrderDetailInfoModel.getReturndispatch()) > 0) {
                returnDispatchLayout.setVisibility(View.VISIBLE);
                returnDispatchNum.setText("￥"
                        + baseOrderDetailInfoModel.getReturndispatch());
            } else {
                returnDispatchLayout.setVisibility(View.GONE);
            }
        }

        // For example, "3.5" sets discountmoney to 3.5 and shows -￥3.5, and "0" hides the row.
        // Null or "" only zeroes discountmoney and leaves the row's visibility untouched.
        if (shoppingOrderDetailInfoModel.getDiscountmoney() != null && !shoppingOrderDetailInfoModel.getDiscountmoney().equals("")) {
            discountmoney = Double.parseDouble(shoppingOrderDetailInfoModel.getDiscountmoney());
            if (discountmoney > 0) {
                discount_price_layout.setVisibility(View.VISIBLE);
                discountPrice.setText("-￥" + shoppingOrderDetailInfoModel.getDiscountmoney());
            } else {
                discount_price_layout.setVisibility(View.GONE);
            }
        } else {
            discountmoney = 0.00;
        }
        orderCodeNum.setText(ordercode);
        payTypeStr = shoppingOrderDetailInfoModel.getPaytype();
        // Codes "1", "2" and "3" each get a fixed payment-method label. Null or any other code
        // shows "暂无" (none).
        if (payTypeStr != null && payTypeStr.equals("1")) {
            payType.setText("银联");
        } else if (payTypeStr != null && payTypeStr.equals("2")) {
            payType.setText("支付宝");
        } else if (payTypeStr != null && payTypeStr.equals("3")) {
            payType.setText("微支付");
        } else {
            payType.setText("暂无");
        }
        goodsTotalPrice.setText("￥" + shoppingOrderDetailInfoModel.getTotalmoney());
        // The freight row shows only for a value above zero. For example, "6" shows ￥6, while
        // null, "" or "0" hide it.
        if (shoppingOrderDetailInfoModel.getFreight() != null && !shoppingOrderDetailInfoModel.getFreight().equals("")) {
            if (Float.parseFloat(shoppingOrderDetailInfoModel.getFreight()) > 0) {
                dispatch_fee_layout.setVisibility(View.VISIBLE);
                sendFee.setText("￥" + shoppingOrderDetailInfoModel.getFreight());
            } else {
                dispatch_fee_layout.setVisibility(View.GONE);
            }
        } else {
            dispatch_fee_layout.setVisibility(View.GONE);
        }
        String freight = shoppingOrderDetailInfoModel.getFreight();
        double payAmount = Float.parseFloat(shoppingOrderDetailInfoModel.getTransactionamount())
                + (freight != null && !freight.equals("") ? Double.parseDouble(freight) : 0);

        // The paid total shows transactionamount formatted by Tools.formatFloatNumber.
        double realPay = Double.parseDouble(shoppingOrderDetailInfoModel.getTransactionamount());
        totalPay.setText("￥"+ Tools.formatFloatNumber(realPay));
        shopName.setText(shoppingOrderDetailInfoModel.getShopname());
        // Runs after baseOrderDetailInfoModel is assigned, because the status-1 branch reads
        // isallrefunds through that field.
        initOrderStates(shoppingOrderDetailInfoModel.getOrderstatus());
        String receiveNameStr = shoppingOrderDetailInfoModel.getConsigneename();
        String receiveAddressStr = shoppingOrderDetailInfoModel
                .getConsigneeaddress();
        String receiveTel = shoppingOrderDetailInfoModel.getConsigneetel();
        String addTimeStr = shoppingOrderDetailInfoModel.getAddtime();
        tradeType=shoppingOrderDetailInfoModel.getTradetype();
        receiveName.setText(receiveNameStr);
        receivePhone.setText(receiveTel);
        receiveAddress.setText(receiveAddressStr);
        orderTime.setText(addTimeStr);
        // A null remark shows "无" (none); an empty string is shown as it is.
        if (shoppingOrderDetailInfoModel.getRemark() != null) {
            remarkText.setText(shoppingOrderDetailInfoModel.getRemark());
        } else {
            remarkText.setText("无");
        }
        // Only trade type "1" shows the group icon. Nothing here hides it again, so it stays
        // visible across later loads.
        if (tradeType != null && tradeType.equals("1")) {
            group_icon.setVisibility(View.VISIBLE);
        }
        orderGoodsList=shoppingOrderDetailInfoModel.getMyOrderGoodsModels();
        // Rebuilds the goods rows. They read trade type and status from baseOrderDetailInfoModel,
        // which is why that field is set first.
        setOrderGoodsList(orderGoodsList);
        // 有商品处于退款中时，禁用确认收货按钮
        ArrayList<MyOrderGoodsModel> myOrderGoodsModels=baseOrderDetailInfoModel.getMyOrderGoodsModels();
        if(myOrderGoodsModels!=null){
            ArrayList<MyOrderGoodsModel> refundOrderModels =new ArrayList<MyOrderGoodsModel>();
            for(int i=0,arraylength=myOrderGoodsModels.size();i<arraylength;i++){
                MyOrderGoodsModel myOrderGoodsModel=myOrderGoodsModels.get(i);
                // A row counts as in refund when its refundstatus is non-blank and neither "6" nor
                // "7". For example, statuses null, "6" and "2" give one counted row, so the button
                // is disabled. confirmReceiveCheck applies the same rule again on tap but uses a
                // different background.
                if(myOrderGoodsModel.getRefundstatus()!=null&&!myOrderGoodsModel.getRefundstatus().trim().equals("")&&!myOrderGoodsModel.getRefundstatus().equals("6")&&!myOrderGoodsModel.getRefundstatus().equals("7")){
                    refundOrderModels.add(myOrderGoodsModel);
                }
            }
            if (refundOrderModels.size()>0){
                confirmReceiveButton.setBackgroundResource(R.color.confirm_btn);
                confirmReceiveButton.setEnabled(false);
            }
        }
    }

    /**
     * Removes the old rows first, so reloading on each resume does not duplicate them, then
     * inflates one row per goods model; a null or empty list leaves the area empty. Each row is
     * tagged with its model so the shared listeners can find it. Visibility comes from a series of
     * checks in which later ones override earlier ones. Order status, trade type and each row's
     * originalprice must be non-null.
     */
    @SuppressLint("InflateParams") private void setOrderGoodsList(ArrayList<MyOrderGoodsModel> orderGoodsList) {
        orderGoodsListLayout.removeAllViews();
        if(orderGoodsList!=null&&orderGoodsList.size()!=0){
            for(int i=0;i<orderGoodsList.size();i++){
                final MyOrderGoodsModel myOrderGoodsModel=orderGoodsList.get(i);
                View view = mInflater.inflate(R.layout.order_detail_list_item, null);
                view.setTag(myOrderGoodsModel);
                NetworkImageView itemImg = (NetworkImageView) view
                        .findViewById(R.id.goods_img);
                TextView itemName = (TextView) view.findViewById(R.id.goods_name);
                TextView itemPrice = (TextView) view.findViewById(R.id.goods_price);
                TextView item_old_price = (TextView) view.findViewById(R.id.item_old_price);
                item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView itemNum = (TextView) view.findViewById(R.id.goods_num);
                TextView goods_spec = (TextView) view.findViewById(R.id.goods_spec);
                LinearLayout return_layout = (LinearLayout) view.findViewById(R.id.return_layout);
                LinearLayout apprise_layout = (LinearLayout) view.findViewById(R.id.apprise_layout);
                LinearLayout return_success_layout = (LinearLayout) view.findViewById(R.id.return_success_layout);
                ImageView group_buy_img = (ImageView) view.findViewById(R.id.group_buy_img);
                TextView return_goods_button = (TextView) view.findViewById(R.id.return_goods_button);
                TextView apprise_button = (TextView) view.findViewById(R.id.apprise_button);
                TextView returnMoneyNum = (TextView) view.findViewById(R.id.return_money_num);
                LinearLayout returningLayout = (LinearLayout)view.findViewById(R.id.returning_layout);
                tradeType=baseOrderDetailInfoModel.getTradetype();
                String orderStatus=baseOrderDetailInfoModel.getOrderstatus();
                String isComment=myOrderGoodsModel.getIscomment();
                String refundStatus=myOrderGoodsModel.getRefundstatus();
                String orderstatus=baseOrderDetailInfoModel.getOrderstatus();
                // Without a picture URL the logo is set as the background. Otherwise the
                // small-picture URL from Tools.getSmallPicUrl is loaded through imLoader.
                if (myOrderGoodsModel.getGoodspic() != null) {
                    String newUrl = Tools.getSmallPicUrl(myOrderGoodsModel.getGoodspic(), 1);
                    itemImg.setImageUrl(newUrl, imLoader);
                } else {
                    itemImg.setBackgroundResource(R.drawable.logo);
                }
                goods_spec.setText(myOrderGoodsModel.getGoodsspec());
                itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
                itemName.setText(myOrderGoodsModel.getGoodsname());
                // The struck-through original price is set INVISIBLE, keeping its space, when it
                // equals the transaction price. The prices are compared as strings, so "10" and
                // "10.00" count as different.
                if (myOrderGoodsModel.getOriginalprice().equals(myOrderGoodsModel.getTranamount())) {
                    item_old_price.setVisibility(View.INVISIBLE);
                }
                itemPrice.setText("￥" + myOrderGoodsModel.getTranamount());
                item_old_price.setText("￥" + myOrderGoodsModel.getOriginalprice());
                // Gives the line total for the appraise check below. For example, tranamount "9.9"
                // and purchasenum "2" give 19.8. Both must parse, and purchasenum must be an
                // integer string.
                Float totalPrice=Float.parseFloat(myOrderGoodsModel.getTranamount())*Integer.parseInt(myOrderGoodsModel.getPurchasenum());

                if (tradeType != null && tradeType.equals("1")) {
                    group_buy_img.setVisibility(View.VISIBLE);
                    return_layout.setVisibility(View.GONE);
                }
                // For a status-1 order that is not a group buy, the row's return area shows only
                // when isallrefunds is not "0". tradeType must be non-null here.
                if (orderstatus.equals("1") && !tradeType.equals("1")) {
                    if(baseOrderDetailInfoModel.getIsallrefunds().equals("0")){
                        return_layout.setVisibility(View.GONE);
                    } else {
                        return_layout.setVisibility(View.VISIBLE);
                    }
                }
                // Status 2 with any trade type other than "0" hides the row's return area.
                if (orderstatus.equals("2") && !tradeType.equals("0")) {
                    return_layout.setVisibility(View.GONE);
                }

                // Runs after the group-buy branch. So a status-1 row with no refund status, on an
                // order whose isallrefunds is not "0", shows its return button again, enabled and
                // with the apply-return text, whatever the trade type.
                if(refundStatus==null) {
                    if (orderStatus.equals("1")) {
                        if (baseOrderDetailInfoModel.getIsallrefunds().equals("0")) {
                            return_layout.setVisibility(View.GONE);
                        } else {
                            return_layout.setVisibility(View.VISIBLE);
                            return_goods_button.setText("申请退货/退款");
                            return_goods_button.setEnabled(true);
                        }
                    }
                }else{
                    // Refund statuses 0 to 5 hide both return areas and show the in-progress area.
                    // Tapping that area opens WaitingReturnDetailActivity for this goods and SKU.
                    // return_all_layout belongs to the page, so one such row hides it for the
                    // whole order.
                    if(refundStatus.equals("0")||refundStatus.equals("1")||refundStatus.equals("2")||refundStatus.equals("3")||refundStatus.equals("4")||refundStatus.equals("5")){
                        return_all_layout.setVisibility(View.GONE);
                        return_layout.setVisibility(View.GONE);
                        returningLayout.setVisibility(View.VISIBLE);
                        returningLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(ShoppingOrderDetailActivity_NEW.this,WaitingReturnDetailActivity.class);
                                intent.putExtra("ordercode", ordercode);
                                intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
                                intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
                                intent.putExtra("isallrefunds", baseOrderDetailInfoModel.getIsallrefunds());
                                CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, intent);
                            }
                        });
                    }
                }
                // Status 6 replaces the return area with the refunded amount. A null or empty
                // refundmoney shows ￥  0.00.
                if(refundStatus!=null&&refundStatus.equals("6")){
                    return_layout.setVisibility(View.GONE);
                    return_success_layout.setVisibility(View.VISIBLE);
                    if (myOrderGoodsModel.getRefundmoney()!= null&&!myOrderGoodsModel.getRefundmoney().equals("")) {
                        returnMoneyNum.setText("￥"+myOrderGoodsModel.getRefundmoney());
                    } else {
                        returnMoneyNum.setText("￥  0.00");
                    }
                }
                // Applies when status is 4 and iscomment is "1"; iscomment must be non-null. A
                // null, blank or "7" refund status shows the appraise area. Status 6 shows it only
                // when the refund is below the line total: refund "10" against 19.8 shows it,
                // "19.8" hides it. Other refund statuses leave it as it is.
                if (orderStatus.equals("4") && isComment.equals("1")) {
                    if (refundStatus != null && !refundStatus.trim().equals("") && !refundStatus.equals("7")) {
                        if (refundStatus != null && refundStatus.trim().equals("6")) {
                            return_layout.setVisibility(View.GONE);
                            return_success_layout.setVisibility(View.VISIBLE);
                            if (myOrderGoodsModel.getRefundmoney() != null && !myOrderGoodsModel.getRefundmoney().equals("")) {
                                returnMoneyNum.setText("￥"+myOrderGoodsModel.getRefundmoney());
                                if(Float.parseFloat(myOrderGoodsModel.getRefundmoney())<totalPrice){
                                    apprise_layout.setVisibility(View.VISIBLE);
                                }else{
                                    apprise_layout.setVisibility(View.GONE);
                                }
                            } else {
                                returnMoneyNum.setText("￥  0.00");
                            }
                        }
                    } else {
                        apprise_layout.setVisibility(View.VISIBLE);
                    }
                }
                view.setTag(myOrderGoodsModel);
                // A tap reads the model back from the tag and checks the tradeType field at tap
                // time. Trade type "1" opens the group-buy detail, using the goods key as group
                // key plus the purchase count. Any other type opens the goods detail with a
                // GoodsModel_New built from the row's key, name, picture and prices.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyOrderGoodsModel tempGoodsModel = (MyOrderGoodsModel) v.getTag();
                        if (tradeType != null
                                && tradeType.equals("1")) {
                            GroupBuyDetailInfoModel groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
                            groupBuyDetailInfoModel.setGroupkey(tempGoodsModel.getGoodskey());
                            groupBuyDetailInfoModel.setGroupcount(tempGoodsModel.getPurchasenum());
                            Intent adIntent = new Intent(ShoppingOrderDetailActivity_NEW.this,
                                    GroupPurchaseDetailActivity.class);
                            adIntent.putExtra("groupkey", groupBuyDetailInfoModel.getGroupkey());
                            adIntent.putExtra("groupcount", groupBuyDetailInfoModel.getGroupcount());
                            adIntent.putExtra("discount", groupBuyDetailInfoModel.getDiscount());
                            adIntent.putExtra("shopkey", shopkey);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("groupBuyDetailInfoModel",groupBuyDetailInfoModel);
                            adIntent.putExtras(bundle);
                            CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, adIntent);
                        } else {
                            GoodsModel_New goodsModel=new GoodsModel_New();
                            goodsModel.setGoodsKey(tempGoodsModel.getGoodskey());
                            goodsModel.setShopKey(shopkey);
                            goodsModel.setGoodsName(tempGoodsModel.getGoodsname());
                            goodsModel.setGoodsPics(tempGoodsModel.getGoodspic());
                            goodsModel.setPriceOld(tempGoodsModel.getOriginalprice());
                            goodsModel.setPriceLow(tempGoodsModel.getTranamount());
                            Intent goodsIntent = new Intent(ShoppingOrderDetailActivity_NEW.this, GoodsItemDetail.class);
                            goodsIntent.putExtra("goodsKey",tempGoodsModel.getGoodskey());
                            goodsIntent.putExtra("typeStr", "");
                            goodsIntent.putExtra("shopKey", shopkey);
                            goodsIntent.putExtra("goodsModel", goodsModel);
                            CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, goodsIntent);
                        }
                    }
                });
                // Row buttons get their own listeners, so their taps never reach the activity's
                // onClick, even though the return button shares its id with the page-level one.
                return_goods_button.setOnClickListener(new ReturnGoodClickListener());
                return_goods_button.setTag(myOrderGoodsModel);
                apprise_button.setOnClickListener(new AppriseGoodClickListener());
                apprise_button.setTag(myOrderGoodsModel);
                orderGoodsListLayout.addView(view);
            }

        }
    }

    /**
     * Handles a return request for one goods row. With a non-empty user key it opens
     * ApplyReturnActivity with the row's goods key, SKU key and goodsamount as the refund ceiling,
     * plus the order's shop key, discount, isallrefunds and status. Otherwise it opens the login
     * choice page. goodsamount must be numeric, since it is parsed first.
     */
    class ReturnGoodClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonApplication.USER_KEY != null
                    && !CommonApplication.USER_KEY.equals("")) {
                MyOrderGoodsModel myOrderGoodsModel=(MyOrderGoodsModel) v.getTag();
                Double refundMaxMoney = Double.valueOf(myOrderGoodsModel.getGoodsamount()).doubleValue();
                Intent aboutIntent = new Intent(ShoppingOrderDetailActivity_NEW.this,
                        ApplyReturnActivity.class);
                aboutIntent.putExtra("flag", "0");
                aboutIntent.putExtra("refundstatus", "0");
                aboutIntent.putExtra("ordercode", ordercode);
                aboutIntent.putExtra("goodsordercode", myOrderGoodsModel.getGoodskey());
                aboutIntent.putExtra("oredershopcode", baseOrderDetailInfoModel.getShopkey());
                aboutIntent.putExtra("discountmoney", baseOrderDetailInfoModel.getDiscountmoney());
                aboutIntent.putExtra("refundMaxMoney", myOrderGoodsModel.getGoodsamount());
                aboutIntent.putExtra("skukey", myOrderGoodsModel.getSkukey());
                aboutIntent.putExtra("isallrefunds", isallrefunds);
                aboutIntent.putExtra("orderstatus", baseOrderDetailInfoModel.getOrderstatus());
                startActivity(aboutIntent);
            } else {
                Intent loginIntent = new Intent(ShoppingOrderDetailActivity_NEW.this,
                        ChooseLoginRegistPage.class);
                CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, loginIntent);
            }
        }
    }

    /**
     * Opens ShoppingGoodsApprise for the tapped row. It passes the order code; the row's goods
     * key, SKU, picture, name and spec; the order's shop key and trade type; and the refreshFlag
     * this page received. Unlike the return listener, it checks no login.
     */
    class AppriseGoodClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MyOrderGoodsModel myOrderGoodsModel = (MyOrderGoodsModel) v.getTag();
            Intent intent = new Intent(ShoppingOrderDetailActivity_NEW.this, ShoppingGoodsApprise.class);
            intent.putExtra("ordercode", ordercode);
            intent.putExtra("flag", "0");
            intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
            intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
            intent.putExtra("shopkey", baseOrderDetailInfoModel.getShopkey());
            intent.putExtra("goodimg", myOrderGoodsModel.getGoodspic());
            intent.putExtra("goodname", myOrderGoodsModel.getGoodsname());
            intent.putExtra("goodspec", myOrderGoodsModel.getGoodsspec());
            intent.putExtra("tradetype", baseOrderDetailInfoModel.getTradetype());
            intent.putExtra("refreshflag", refreshFlag);
            startActivity(intent);
        }
    }

    /**
     * Dispatches page-level clicks by view id. Several cases read baseOrderDetailInfoModel or
     * baseParameterModel, so they rely on the detail load and the parameter fetch having
     * completed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rule:
                Intent helpIntent = new Intent(this, JumpToGoodsShopWebView.class);
                // Status "0" opens the activity-rule page and any other status opens the
                // return-rule page. The same URL is passed as the share URL.
                if (baseOrderDetailInfoModel.getOrderstatus().equals("0")) {
                    helpIntent.putExtra("url", XFJYUtils.ruleUrl());
                    helpIntent.putExtra("title", "规则说明");
                    helpIntent.putExtra("shareUrl", XFJYUtils.ruleUrl());
                }else{
                    helpIntent.putExtra("url", XFJYUtils.returnRuleUrl());
                    helpIntent.putExtra("title", "规则说明");
                    helpIntent.putExtra("shareUrl", XFJYUtils.returnRuleUrl());
                }
                CommonApplication.startActvityWithAnim(this, helpIntent);
                break;
            case R.id.title_left_img:
                // A non-empty refreshFlag is sent as an empty message to the application's refresh
                // handler, when both exist, before the page finishes. For example, "2" sends
                // message code 2.
                if (refreshFlag!=null&&!refreshFlag.equals("")) {
                    if(app!=null&&app.getRefreshOrderHandler()!=null){
                        app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
                    }
                }
                this.finish();
                break;
            case R.id.buy_button:
                getPayCheck();
                break;
            case R.id.title_right_img:
                // The call dialog is built once, so its text keeps the number known at the first
                // tap. Later changes to baseParameterModel only affect the number dialed in
                // cancelReturn.
                if(cancelReturnDialog==null){
                    cancelReturnDialog=new CancelReturnDialog(this, R.style.myDialogTheme, 1);
                    cancelReturnDialog.setContentText("是否拨打："+baseParameterModel.getParametervalue());
                    cancelReturnDialog.setCancelReturnListeners(this);
                }
                cancelReturnDialog.show();
                break;
            case R.id.cancel_order:
                // Without a user key the tap opens the login page. The cancel dialog is likewise
                // built once and reused, with doCancel as its confirm callback.
                if (!(CommonApplication.USER_KEY == null || CommonApplication.USER_KEY.equals(""))) {
                    if (cancelOrderDialog == null) {
                        cancelOrderDialog = new CancelCollectDialog(this,
                                R.style.myDialogTheme);
                        cancelOrderDialog.setContentText("是否取消此订单？");
                        cancelOrderDialog.setDoCancelListener(this);
                    }
                    cancelOrderDialog.show();
                } else {
                    Intent intent = new Intent(this,
                            ChooseLoginRegistPage.class);
                    CommonApplication.startActvityWithAnim(this, intent);
                }
                break;
            case R.id.return_goods_button:
                // The page-level button asks for a return of the whole order; row buttons go
                // through ReturnGoodClickListener instead.
                DiscountReturnGood();
                break;
            case R.id.pick_goods_layout:
                // The delivery-flow web page is addressed by the order code, with infoType fixed
                // at 6, and opens in BiammingWebView.
                String conveurl = XFJYUtils.TRANSATION_URL + "account/payment/orderflows.do?codeValue="
                        + ordercode + "&infoType=6";
                Intent phoneNumIntent = new Intent(this, BiammingWebView.class);
                phoneNumIntent.putExtra("url", conveurl);
                phoneNumIntent.putExtra("title", "配送状态");
                CommonApplication.startActvityWithAnim(this, phoneNumIntent);
                break;

            case R.id.confirm_receive_button:
                confirmReceiveCheck();
                break;

            case R.id.return_all_tip:
                // Each tap builds a new tip and anchors it at the bottom, offset by the tip icon's
                // height.
                returnTipDialog=new ReturnTipDialog(this);
                returnTipDialog.showAtLocation(return_all_tip,Gravity.BOTTOM, 0, return_all_tip.getHeight());

                break;

        }
    }

    /**
     * Order-wide version of the return request. It uses the same login check and the same fixed
     * flag and refundstatus extras as the row listener, but sends no goods or SKU key. The refund
     * ceiling is the order's returnorder value. transactionamount is parsed first, so it must be
     * numeric.
     */
    private void DiscountReturnGood() {
        if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
            Float refundMaxMoney = Float.parseFloat(baseOrderDetailInfoModel.getTransactionamount());
            Intent aboutIntent = new Intent(this, ApplyReturnActivity.class);
            aboutIntent.putExtra("flag", "0");
            aboutIntent.putExtra("refundstatus", "0");
            aboutIntent.putExtra("ordercode", ordercode);
            aboutIntent.putExtra("oredershopcode", baseOrderDetailInfoModel.getShopkey());
            aboutIntent.putExtra("refundMaxMoney", baseOrderDetailInfoModel.getReturnorder());
            aboutIntent.putExtra("discountmoney", baseOrderDetailInfoModel.getDiscountmoney());
            aboutIntent.putExtra("isallrefunds", isallrefunds);
            aboutIntent.putExtra("orderstatus", baseOrderDetailInfoModel.getOrderstatus());
            startActivity(aboutIntent);
        } else {
            Intent loginIntent = new Intent(this,ChooseLoginRegistPage.class);
            CommonApplication.startActvityWithAnim(this, loginIntent);
        }
    }

    /*
     * 订单支付类型
     */
    private void getPayCheck() {
        // Opens ShoppingPaymentType with the order code as orderValue, the same screen
        // getPayCheckResult opens when a check finds no problem.
        Intent butIntent = new Intent(this,ShoppingPaymentType.class);
        butIntent.putExtra("orderValue", ordercode);
        CommonApplication.startActvityWithAnim(this, butIntent);

    }

    /*
     * 确认收货
     */
    private void confirmReceiveCheck() {
        // Recounts rows in refund using the rule from setOrderDetailInfo. If any are found, the
        // button gets the other_type_bg drawable, is disabled, and no dialog opens. Otherwise the
        // confirm dialog, built once, leads to doCancels. The goods list must be non-null here.
        ArrayList<MyOrderGoodsModel> myOrderGoodsModels=baseOrderDetailInfoModel.getMyOrderGoodsModels();
        ArrayList<MyOrderGoodsModel> refundOrderModels =new ArrayList<MyOrderGoodsModel>();
        for(int i=0,arraylength=myOrderGoodsModels.size();i<arraylength;i++){
            MyOrderGoodsModel myOrderGoodsModel=myOrderGoodsModels.get(i);
            if(myOrderGoodsModel.getRefundstatus()!=null&&!myOrderGoodsModel.getRefundstatus().trim().equals("")&&!myOrderGoodsModel.getRefundstatus().equals("6")&&!myOrderGoodsModel.getRefundstatus().equals("7")){
                refundOrderModels.add(myOrderGoodsModel);
            }
        }
        if (refundOrderModels.size()>0){
            confirmReceiveButton.setBackgroundResource(R.drawable.other_type_bg);
            confirmReceiveButton.setEnabled(false);
        }else{
            if (sureReceiveDialog == null) {
                sureReceiveDialog = new SureReceiveDialog(this, R.style.myDialogTheme);
                sureReceiveDialog.setContentText("是否确认收货？");
                sureReceiveDialog.setDoCancelListener(this);
            }
            sureReceiveDialog.show();
        }
    }

    /**
     * Reloads on every resume, so coming back from the return, appraise or payment screens shows
     * fresh data. Both tasks write the delivery panel, through setDispatchInfo and
     * getDispatchResult. Whichever finishes last decides what the panel shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetOrderDetailInfo getOrderDetailInfo = new GetOrderDetailInfo();
        getOrderDetailInfo.execute(getOrderDetailRequestStr());
        GetDispatchInfoAsyncTask getDispatchInfoAsyncTask = new GetDispatchInfoAsyncTask(this, ordercode);
        getDispatchInfoAsyncTask.setGetDispatchInfoListener(this);
        getDispatchInfoAsyncTask.execute((Void) null);
    }

    class GetOrderDetailInfo extends AsyncTask<String, Void, ShoppingOrderDetailModel> {

        @Override
        protected ShoppingOrderDetailModel doInBackground(String... params) {
            ShoppingOrderDetailModel baseOrderDetailModel = null;
            String requestXml = params[0];
            try {
                // An IOException is only logged and leaves the result null, which onPostExecute
                // treats as no data.
                String result = CommonApplication.getInfo(requestXml, 6);
                GetOrderDetailInfoAnalysis getOrderDetailInfoAnalysis = new GetOrderDetailInfoAnalysis(result);
                baseOrderDetailModel = getOrderDetailInfoAnalysis.GetOrderDetail();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baseOrderDetailModel;
        }

        @Override
        protected void onPostExecute(ShoppingOrderDetailModel shoppingOrderDetailInfoModel) {
            super.onPostExecute(shoppingOrderDetailInfoModel);
            // On null the loading layout stays visible and the page keeps its earlier values. The
            // dialog is dismissed in both cases. Order details are applied before the delivery
            // panel is filled from the same model.
            if (shoppingOrderDetailInfoModel != null) {
                loadLinearLayout.setVisibility(View.GONE);
                setOrderDetailInfo(shoppingOrderDetailInfoModel);
                setDispatchInfo(shoppingOrderDetailInfoModel);
            }
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            loadLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the same navigation as the row tap in setOrderGoodsList, but reads the model from an
     * AdapterView position.
     */
    class OrderItemOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (tradeType != null
                    && tradeType.equals("1")) {
                MyOrderGoodsModel myOrderGoodsModel = (MyOrderGoodsModel) parent.getItemAtPosition(position);
                GroupBuyDetailInfoModel groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
                groupBuyDetailInfoModel.setGroupkey(myOrderGoodsModel.getGoodskey());
                groupBuyDetailInfoModel.setGroupcount(myOrderGoodsModel.getPurchasenum());
                Intent adIntent = new Intent(ShoppingOrderDetailActivity_NEW.this,
                        GroupPurchaseDetailActivity.class);
                adIntent.putExtra("groupkey", groupBuyDetailInfoModel.getGroupkey());
                adIntent.putExtra("groupcount", groupBuyDetailInfoModel.getGroupcount());
                adIntent.putExtra("discount", groupBuyDetailInfoModel.getDiscount());
                adIntent.putExtra("shopkey", shopkey);
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupBuyDetailInfoModel",groupBuyDetailInfoModel);
                adIntent.putExtras(bundle);
                CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, adIntent);
            }else{
                MyOrderGoodsModel myOrderGoodsModel =(MyOrderGoodsModel) parent.getItemAtPosition(position);
                GoodsModel_New goodsModel=new GoodsModel_New();
                goodsModel.setGoodsKey(myOrderGoodsModel.getGoodskey());
                goodsModel.setShopKey(shopkey);
                goodsModel.setGoodsName(myOrderGoodsModel.getGoodsname());
                goodsModel.setGoodsPics(myOrderGoodsModel.getGoodspic());
                goodsModel.setPriceOld(myOrderGoodsModel.getOriginalprice());
                goodsModel.setPriceLow(myOrderGoodsModel.getTranamount());
                Intent goodsIntent = new Intent(ShoppingOrderDetailActivity_NEW.this, GoodsItemDetail.class);
                goodsIntent.putExtra("goodsKey",myOrderGoodsModel.getGoodskey());
                goodsIntent.putExtra("typeStr", "");
                goodsIntent.putExtra("shopKey", shopkey);
                goodsIntent.putExtra("goodsModel", goodsModel);
                CommonApplication.startActvityWithAnim(ShoppingOrderDetailActivity_NEW.this, goodsIntent);
            }
        }

    }

    @Override
    public void confirmReceiveResult(String resultCode, String ordercode) {
        // Code 000000 shows a success toast and opens PaySuccessActivity with the task's order
        // code and flag "0". Code 900007 shows a cannot-confirm toast; null or any other code
        // shows a failure toast. This page stays open and reloads when shown again.
        if (resultCode != null && resultCode.equals("000000")) {
            Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("payordercode", ordercode);
            intent.putExtra("flag", "0");
            CommonApplication.startActvityWithAnim(this, intent);
        } else if (resultCode != null && resultCode.equals("900007")) {
            Toast.makeText(this, "无法确认收货", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "确认收货失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelBtn() {
        // Only closes the cancel-order dialog.
        cancelOrderDialog.dismiss();

    }

    @Override
    public void doCancel(String objectKey) {
        // Runs on confirmation of the cancel dialog: closes it and starts CloseOrderAsyncTask for
        // this order. The outcome arrives in closeOrderResult.
        cancelOrderDialog.dismiss();
        CloseOrderAsyncTask CloseOrderAsyncTask = new CloseOrderAsyncTask(this,ordercode);
        CloseOrderAsyncTask.setCloseOrderListener(this);
        CloseOrderAsyncTask.execute((Void) null);
    }

    /*
     * 撤销订单
     */
    @Override
    public void closeOrderResult(String resultCode) {
        // resultCode must be non-null. On success the activity finishes and the list is told to
        // refresh when refreshFlag is set; a non-empty refreshFlag must be a numeric string.
        if (resultCode.equals("000000")) {
            // finish() only schedules closing, so the refresh message below is still sent; the
            // application's refresh handler must be set on this path. Code 900010 shows a refusal
            // toast, and 900015 says the order is still being processed.
            Toast.makeText(this, "撤销订单成功", Toast.LENGTH_SHORT).show();
            this.finish();
            if (refreshFlag != null && !refreshFlag.equals("")) {
                app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
            }
        } else if (resultCode.equals("900010")) {
            Toast.makeText(this, "拒绝撤销此订单", Toast.LENGTH_SHORT).show();
        } else if (resultCode.equals("900015")) {
            Toast.makeText(this, "该订单后台正在处理中", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "撤销订单失败", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void cancelBtns() {
        // Closes the confirm-receive dialog with no further action.
        sureReceiveDialog.dismiss();
    }

    @Override
    public void doCancels() {
        // Runs when receipt is confirmed: closes the dialog and starts ConfirmReceiveAsyncTask
        // with the user key and order code. The result comes back in confirmReceiveResult.
        sureReceiveDialog.dismiss();
        ConfirmReceiveAsyncTask confirmReceiveAsyncTask = new ConfirmReceiveAsyncTask(this,CommonApplication.USER_KEY,ordercode);
        confirmReceiveAsyncTask.setConfirmReceiveListener(this);
        confirmReceiveAsyncTask.execute((Void) null);
    }

    /*
     * 撤销退款
     */
    @Override
    public void cancelrefundResult(ResultModel resultModel) {
        // A null code and 900005 both show the cannot-refund toast. 000000 shows success and any
        // other code shows failure. The page is not reloaded here.
        if (resultModel.getResultCode() != null) {
            if (resultModel.getResultCode().equals("000000")) {
                Toast.makeText(this, "撤销退款成功", Toast.LENGTH_SHORT).show();
            } else if (resultModel.getResultCode().equals("900005")) {
                Toast.makeText(this, "无法退款", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "撤销退款失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "无法退款", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelDialog() {
        // Cancel button of the call dialog.
        cancelReturnDialog.dismiss();
    }

    @Override
    public void cancelReturn(String orderCode) {
        cancelReturnDialog.dismiss();
        // Confirm button of the call dialog. The number is trimmed and dialed with ACTION_CALL,
        // which places the call directly and needs the CALL_PHONE permission. A null or blank
        // number does nothing. baseParameterModel must be set by then.
        String phoneNumber = baseParameterModel.getParametervalue();
        if(phoneNumber!=null){
            phoneNumber=phoneNumber.trim();
        }
        if(phoneNumber!=null&&!phoneNumber.equals("")){
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    @Override
    public void YesCancel(String ordercode) {
        // Both answers of the return dialog only dismiss it.
        returnDialog.dismiss();

    }

    @Override
    public void noCancel() {
        returnDialog.dismiss();

    }

    @Override
    public void getPayCheckResult(ArrayList<PayCheckInfoModel> payCheckInfoModel) {
        // An empty list opens the payment screen. Otherwise only the first entry is reported: its
        // checkinfo code chooses a toast naming its goods as off shelf, invalid, over the purchase
        // limit, out of stock or over the per-user limit. Unknown codes and a null list show a
        // check-failed toast.
        if (payCheckInfoModel != null) {
            if (payCheckInfoModel.size() == 0) {
                Intent butIntent = new Intent(this, ShoppingPaymentType.class);
                butIntent.putExtra("orderValue", ordercode);
                CommonApplication.startActvityWithAnim(this, butIntent);
            } else {
                String goodName = payCheckInfoModel.get(0).getGoodsname();
                String result = payCheckInfoModel.get(0).getCheckinfo();
                if (result != null && result.equals("100010")) {
                    Toast.makeText(this, goodName + "已下架", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("100015")) {
                    Toast.makeText(this, goodName + "无效", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("100012")) {
                    Toast.makeText(this, goodName + "超过限购数量", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("100013")) {
                    Toast.makeText(this, goodName + "库存不足", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("100018")) {
                    Toast.makeText(this, goodName + "超过用户限购数量", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "校验失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "校验失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills the delivery panel from the order model's own dispatch fields. A null status, or 0, 4
     * or 5, shows the no-info layout. Statuses 1 and 2 show courier, phone, time, waybill and
     * promised minutes; 3 shows the finished mark and hides the courier line. Any other status
     * shows the panel with its texts unchanged.
     */
    public void setDispatchInfo(ShoppingOrderDetailModel orderDetailInfoModel) {
        if (orderDetailInfoModel.getStatus() != null) {
            if (orderDetailInfoModel.getStatus().equals("0") || orderDetailInfoModel.getStatus().equals("4") || orderDetailInfoModel.getStatus().equals("5")) {
                pickGoodsLayout.setVisibility(View.GONE);
                noInfoLayout.setVisibility(View.VISIBLE);
            } else {
                pickGoodsLayout.setVisibility(View.VISIBLE);
                noInfoLayout.setVisibility(View.GONE);
                String status = orderDetailInfoModel.getStatus();
                if (status.equals("1")) {
                    dispatchStatus.setText("配送员开始取货");
                    finish_go.setVisibility(View.GONE);
                    if (orderDetailInfoModel.getAccountnum() != null && !orderDetailInfoModel.getAccountnum().equals("")) {
                        // The phone part falls back to "无" (none) when accountnum is null or
                        // empty; the courier name is shown as it is.
                        dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + orderDetailInfoModel.getAccountnum());
                    } else {
                        dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：无");
                    }
                    dispatcnTime.setText(orderDetailInfoModel.getUpdatetime());
                    logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
                    // A null promise time hides its line. No branch shows it again, so it stays
                    // hidden until the page is recreated.
                    if (orderDetailInfoModel.getPromisetime() != null) {
                        promise_time.setText("预计：" + orderDetailInfoModel.getPromisetime() + "分钟送达");
                    } else {
                        promise_time.setVisibility(View.GONE);
                    }
                } else if (status.equals("2")) {
                    dispatchStatus.setText("配送员正在配送");
                    finish_go.setVisibility(View.GONE);
                    if (orderDetailInfoModel.getAccountnum() != null && !orderDetailInfoModel.getAccountnum().equals("")) {
                        dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：" + orderDetailInfoModel.getAccountnum());
                    } else {
                        dispachName.setText("配送员：" + orderDetailInfoModel.getName() + "      电话：无");
                    }
                    // Status 2 shows addtime, whereas status 1 and 3 show updatetime.
                    dispatcnTime.setText(orderDetailInfoModel.getAddtime());
                    logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
                    if (orderDetailInfoModel.getPromisetime() != null) {
                        promise_time.setText("预计：" + orderDetailInfoModel.getPromisetime() + "分钟送达");
                    } else {
                        promise_time.setVisibility(View.GONE);
                    }
                } else if (status.equals("3")) {
                    dispatchStatus.setText("配送已完成");
                    finish_go.setVisibility(View.VISIBLE);
                    dispatch_layout.setVisibility(View.GONE);
                    dispatcnTime.setText(orderDetailInfoModel.getUpdatetime());
                    logisis_id.setText("物流单号：" + orderDetailInfoModel.getWaybillcode());
                    promise_time.setVisibility(View.GONE);
                }
            }
        } else {
            pickGoodsLayout.setVisibility(View.GONE);
            noInfoLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getDispatchResult(DispatchInfoModel dispatchInfoModel) {
        // Fills the same panel from GetDispatchInfoAsyncTask with its own flags: 2 for pickup, 3
        // for delivering, 4 or 8 for done. A null model shows the no-info layout; any other flag
        // shows the panel with its texts unchanged. operateFlag must be non-null, and every branch
        // shows addtime.
        if (dispatchInfoModel != null) {
            pickGoodsLayout.setVisibility(View.VISIBLE);
            noInfoLayout.setVisibility(View.GONE);
            String postStatus = dispatchInfoModel.getOperateFlag();
            if (postStatus.equals("2")) {
                dispatchStatus.setText("配送员开始取货");
                finish_go.setVisibility(View.GONE);
                if (dispatchInfoModel.getAccountNum() != null && !dispatchInfoModel.getAccountNum().equals("")) {
                    dispachName.setText("配送员：" + dispatchInfoModel.getName() + "      电话：" + dispatchInfoModel.getAccountNum());
                } else {
                    dispachName.setText("配送员：" + dispatchInfoModel.getName() + "      电话：无");
                }
                dispatcnTime.setText(dispatchInfoModel.getAddtime());
                logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
                if (dispatchInfoModel.getPromiseTime() != null) {
                    promise_time.setText("预计：" + dispatchInfoModel.getPromiseTime() + "分钟送达");
                } else {
                    promise_time.setVisibility(View.GONE);
                }
            } else if (postStatus.equals("3")) {
                dispatchStatus.setText("配送员正在配送");
                finish_go.setVisibility(View.GONE);
                if (dispatchInfoModel.getAccountNum() != null && !dispatchInfoModel.getAccountNum().equals("")) {
                    dispachName.setText("配送员：" + dispatchInfoModel.getName() + "      电话：" + dispatchInfoModel.getAccountNum());
                } else {
                    dispachName.setText("配送员：" + dispatchInfoModel.getName() + "      电话：无");
                }
                dispatcnTime.setText(dispatchInfoModel.getAddtime());
                logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
                if (dispatchInfoModel.getPromiseTime() != null) {
                    promise_time.setText("预计：" + dispatchInfoModel.getPromiseTime() + "分钟送达");
                } else {
                    promise_time.setVisibility(View.GONE);
                }
            } else if (postStatus.equals("4") || postStatus.equals("8")) {
                dispatchStatus.setText("配送已完成");
                finish_go.setVisibility(View.VISIBLE);
                dispatch_layout.setVisibility(View.GONE);
                dispatcnTime.setText(dispatchInfoModel.getAddtime());
                logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
                promise_time.setVisibility(View.GONE);
            }
        } else {
            pickGoodsLayout.setVisibility(View.GONE);
            noInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same refresh code as the title back image, then super handles the
        // key as usual, which closes the page. On this path the application's refresh handler must
        // exist.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(refreshFlag!=null&&!refreshFlag.equals("")){
                app.getRefreshOrderHandler().sendEmptyMessage(Integer.valueOf(refreshFlag));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getParameterResult(ParameterModel shoplegalModel) {
        // A null result keeps any earlier value, so baseParameterModel is null only until the
        // first non-null reply.
        if(shoplegalModel!=null)
            baseParameterModel=shoplegalModel;
    }
}
