/*
 * Fills a list of orders awaiting receipt, one row per order, each row holding a nested list of
 * its goods driven by a WaitReceiveItemAdapter, and runs the confirm-receipt flow. Tapping a row's
 * button reaches confirmCheck, which shows the shared confirmation dialog only when no goods line
 * is in an active refund, storing the order code as the dialog's object key. The dialog's confirm
 * callback doSomething then starts ConfirmReceiveAsyncTask, whose outcome returns to
 * confirmReceiveResult. Rows are built once per position and kept in viewMaps, so later getView
 * calls rebind the same view. Tapping a goods line opens the order detail screen.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ConfirmReceiveAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.ReturnDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter is the listener for its own dialogs and for the async task, so every callback lands
 * on this one instance and shares customDialog and its object key.
 */
public class WaitReceiveListAdapter extends BaseAdapter implements ConfirmReceiveAsyncTask.ConfirmReceiveListener,NewCustomDialog.ToDoListener, CancelCollectDialog.CancelBtnListener,CancelReturnDialog.CancelReturnListeners,CancelReturnDialog.CancelDialogListeners,ReturnDialog.YesListener,ReturnDialog.NoListener {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Maps each list position to the row view built for it; getView ignores convertView and reuses
     * the view stored here, so each position keeps its own row and holder for the adapter's
     * lifetime.
     */
    private Map<Integer, View> viewMaps;
    /**
     * Held by reference from the caller; refreshList appends into this same list rather than
     * replacing it.
     */
    private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;
    /**
     * One confirmation dialog serves all rows; the order being confirmed is carried as its object
     * key, set in confirmCheck and read back in doSomething.
     */
    private NewCustomDialog customDialog;
    private CancelReturnDialog cancelReturnDialog;
    private ReturnDialog returnDialog;
    /**
     * Receives message 3 after a successful confirmation.
     */
    private Handler mHandler;

    /**
     * Views of one order row, stored as the row's tag; waitReceiveBackground keeps the button's
     * inflated background so it can be restored after the greyed state.
     */
    private class ItemViewHolder {
        TextView itemType;
        TextView goodsPrice;
        TextView goodsNum;
        TextView waitReceive;
        DefineListView goodsListView;
        WaitReceiveItemAdapter waitReceiveItemAdapter;
        TextView group_icon;
        TextView reductionPrice;
        TextView reduceText;
        Drawable waitReceiveBackground;
    }

    /**
     * The dialog is built up front, so confirmCheck normally finds it non-null and only sets the
     * object key before showing it.
     */
    @SuppressLint("UseSparseArrays")
    public WaitReceiveListAdapter(Context context, ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels, Handler mHandler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.myOrderListGoodsModels = myOrderListGoodsModels;
        this.viewMaps = new HashMap<Integer, View>();
        this.mHandler = mHandler;

        customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
        customDialog.setToDoListener(this);
        customDialog.setContentText("是否确认收货?");
    }

    /**
     * Appends a further batch of orders and redraws; an empty batch only triggers the redraw, and
     * a null batch throws on size().
     */
    public void refreshList(ArrayList<MyOrderListGoodsModel> tempOrderListGoodsModels) {
        for (int i = 0; i < tempOrderListGoodsModels.size(); i++) {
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

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        View itemView;
        MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels.get(position);
        ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel.getGoodsModels();

        // The first visit to a position inflates a row and gives its inner adapter this order's
        // goods; later visits fetch the cached row, and the binding below runs on every call
        // either way.
        if (viewMaps.get(position) == null) {
            itemViewHolder = new ItemViewHolder();
            itemView = this.mInflater.inflate(R.layout.waiting_receive_list, null);
            itemViewHolder.itemType = (TextView) itemView.findViewById(R.id.shop_name);
            itemViewHolder.goodsNum = (TextView) itemView.findViewById(R.id.goods_number);
            itemViewHolder.goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            itemViewHolder.waitReceive = (TextView) itemView.findViewById(R.id.goto_apprise);
            itemViewHolder.waitReceiveBackground = itemViewHolder.waitReceive.getBackground();
            itemViewHolder.group_icon = (TextView) itemView.findViewById(R.id.group_icon);
            itemViewHolder.reductionPrice = (TextView) itemView.findViewById(R.id.reduction_price);
            itemViewHolder.reduceText=(TextView)itemView.findViewById(R.id.reduce_text);
            itemViewHolder.goodsListView = (DefineListView) itemView.findViewById(R.id.shop_receive_list);
            itemViewHolder.waitReceiveItemAdapter = new WaitReceiveItemAdapter(this.context, goodsModels, myOrderListGoodsModel);
            itemViewHolder.goodsListView.setAdapter(itemViewHolder.waitReceiveItemAdapter);
            itemView.setTag(itemViewHolder);
            viewMaps.put(position, itemView);
        } else {
            itemView = viewMaps.get(position);
            itemViewHolder = (ItemViewHolder) itemView.getTag();
        }

        String tradeStr = myOrderListGoodsModel.getTradetype();
        String totalMoney = myOrderListGoodsModel.getTransactionamount();
        String discountmoney=myOrderListGoodsModel.getDiscountmoney();
        // The discount string is parsed as a double, e.g. "0.00" gives 0 and hides both discount
        // views, while "5.5" shows ¥5.5; a null or non-numeric value makes Double.valueOf throw.
        if (Double.valueOf(myOrderListGoodsModel.getDiscountmoney()) > 0) {
            itemViewHolder.reduceText.setVisibility(View.VISIBLE);
            itemViewHolder.reductionPrice.setVisibility(View.VISIBLE);
            itemViewHolder.reductionPrice.setText("¥" + discountmoney);
        } else {
            // INVISIBLE keeps the space these views take, so the row layout does not shift between
            // discounted and plain orders.
            itemViewHolder.reduceText.setVisibility(View.INVISIBLE);
            itemViewHolder.reductionPrice.setVisibility(View.INVISIBLE);
        }

        // Trade type "1" shows the group icon.
        if (tradeStr != null && tradeStr.equals("1")) {
            itemViewHolder.group_icon.setVisibility(View.VISIBLE);
        }
        // The piece count is the sum of each goods line's purchase number, e.g. lines of 2 and 3
        // give 共计5件商品; each number must parse as an int or parseInt throws.
        int num = 0;
        for (int i = 0; i < goodsModels.size(); i++) {
            MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
            num += Integer.parseInt(myOrderGoodsModel.getPurchasenum());
        }
        itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
        itemViewHolder.goodsPrice.setText("实付:" + "¥" + totalMoney);
        itemViewHolder.goodsNum.setText("共计" + num + "件商品");
        // Re-points the inner adapter at this order's goods on each bind.
        itemViewHolder.waitReceiveItemAdapter.refresh(goodsModels);
        // The button's tag carries the order model so the shared listener class can tell which
        // order was tapped.
        itemViewHolder.waitReceive.setOnClickListener(new ConfrimReceiveListener());
        itemViewHolder.waitReceive.setTag(myOrderListGoodsModel);
        // WaitReceiveGoodsItemClickListener reads the order back from this list's tag through
        // parent.getTag().
        itemViewHolder.goodsListView.setOnItemClickListener(new WaitReceiveGoodsItemClickListener());
        itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);

        // A goods line counts as in refund when its refund status is non-blank and neither "6" nor
        // "7"; confirmCheck applies the same test before showing the dialog.
        ArrayList<MyOrderGoodsModel> refundOrderModels = new ArrayList<MyOrderGoodsModel>();
        for (int i = 0; i < goodsModels.size(); i++) {
            MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
            if (myOrderGoodsModel.getRefundstatus() != null && !myOrderGoodsModel.getRefundstatus().trim().equals("") && !myOrderGoodsModel.getRefundstatus().equals("6") && !myOrderGoodsModel.getRefundstatus().equals("7")) {
                refundOrderModels.add(myOrderGoodsModel);
            }
        }
        if (refundOrderModels.size() > 0) {
            // The button is greyed and disabled; otherwise its original background and enabled
            // state are restored so a cached row follows the current order.
            itemViewHolder.waitReceive.setBackgroundResource(R.color.confirm_btn);
            itemViewHolder.waitReceive.setEnabled(false);
        } else {
            itemViewHolder.waitReceive.setBackgroundDrawable(itemViewHolder.waitReceiveBackground);
            itemViewHolder.waitReceive.setEnabled(true);
        }
        return itemView;
    }


    /**
     * Dismiss-only path of the confirmation dialog; no request is sent.
     */
    @Override
    public void cancelBtn() {
        customDialog.dismiss();
    }

    class ConfrimReceiveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) v.getTag();
            confirmCheck(myOrderListGoodsModel);
        }
    }

    /**
     * Applies the same refund test as getView, so the dialog is never shown while any goods line
     * is in refund; in that case it returns without any message.
     */
    public void confirmCheck(MyOrderListGoodsModel myOrderListGoodsModel) {
        ArrayList<MyOrderGoodsModel> myOrderGoodsModels = myOrderListGoodsModel.getGoodsModels();
        ArrayList<MyOrderGoodsModel> refundOrderModels = new ArrayList<MyOrderGoodsModel>();
        for (int i = 0; i < myOrderGoodsModels.size(); i++) {
            MyOrderGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(i);
            if (myOrderGoodsModel.getRefundstatus() != null && !myOrderGoodsModel.getRefundstatus().trim().equals("") && !myOrderGoodsModel.getRefundstatus().equals("6") && !myOrderGoodsModel.getRefundstatus().equals("7")) {
                refundOrderModels.add(myOrderGoodsModel);
            }
        }
        if (refundOrderModels.size() <= 0) {
            // Guards against customDialog being null by rebuilding it with the same listener.
            if (customDialog == null) {
                customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
                customDialog.setContentText("是否确认收货？");
                customDialog.setToDoListener(this);
            }
            // The order code travels through the dialog's object key to doSomething.
            customDialog.setObjectKey(myOrderListGoodsModel.getOrdercode());
            customDialog.show();
        }

    }

    /**
     * Confirm path: dismisses the dialog, then sends the stored order code with the user key;
     * execute returns at once and the outcome arrives later in confirmReceiveResult.
     */
    @Override
    public void doSomething() {
        customDialog.dismiss();
        ConfirmReceiveAsyncTask confirmReceiveAsyncTask = new ConfirmReceiveAsyncTask(this.context, CommonApplication.USER_KEY, customDialog.getObjectKey());
        confirmReceiveAsyncTask.setConfirmReceiveListener(this);
        confirmReceiveAsyncTask.execute((Void) null);
    }

    @Override
    public void confirmReceiveResult(String resultCode,String ordercode) {
        // A null code shows a failure toast, "000000" takes the success path, "900007" shows a
        // cannot-confirm toast, and any other code shows nothing.
        if (resultCode != null) {
            if (resultCode.equals("000000")) {
                Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
                // After the success toast, message 3 goes to the handler, the list redraws and
                // PaySuccessActivity opens with the order code and flag "0".
                mHandler.sendEmptyMessage(3);
                this.notifyDataSetChanged();
                Intent intent = new Intent(context, PaySuccessActivity.class);
                intent.putExtra("payordercode", ordercode);
                intent.putExtra("flag", "0");
                // The cast requires context to be an Activity, otherwise it throws
                // ClassCastException.
                CommonApplication.startActvityWithAnim((Activity) context, intent);
            } else if (resultCode.equals("900007")) {
                Toast.makeText(context, "无法确认收货", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "确认收货失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelDialog() {
        cancelReturnDialog.dismiss();
    }

    @Override
    public void cancelReturn(String orderCode) {
        cancelReturnDialog.dismiss();
    }

    @Override
    public void noCancel() {
        returnDialog.dismiss();
    }

    /**
     * Sends the same confirm-receipt request as doSomething, but for the order code handed in by
     * ReturnDialog, with the result also going to confirmReceiveResult.
     */
    @Override
    public void YesCancel(String orderCode) {
        returnDialog.dismiss();
        ConfirmReceiveAsyncTask confirmReceiveAsyncTask = new ConfirmReceiveAsyncTask(this.context, CommonApplication.USER_KEY, orderCode);
        confirmReceiveAsyncTask.setConfirmReceiveListener(this);
        confirmReceiveAsyncTask.execute((Void) null);
    }

    /***************************商品点击进入订单详情********************************/
    class WaitReceiveGoodsItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // parent is the goods list whose tag getView set to the order model; the tapped
            // position is not read, so any goods line opens the same order's detail.
            MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) parent.getTag();
            Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
            intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
            intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
            intent.putExtra("goodskey", myOrderListGoodsModel.getGoodskey());
            intent.putExtra("refreshflag", "3");
            // As in confirmReceiveResult, context must be an Activity for this cast.
            CommonApplication.startActvityWithAnim((Activity) context, intent);
        }
    }

}
