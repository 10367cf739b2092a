package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.main.R;

/**
 * 退货地址编辑对话框
 */
public class ReturnAddressDialog extends Dialog implements View.OnClickListener {
    private Button cancelBtn, okBtn;
    private EditText refuseReason;
    private View dialogView;
    private LayoutInflater mInflater;
    private CancelReturnListener cancelListener;
    private ToDoReturnListener toDoListener;
    private MessageModel messageModel;
    private Context mContext;
    View contentView;
    TextView popTxt;
    PopupWindow popupWindow;

    private String refuseReasonStr;
    private String shopAddress;
    /**
     * The theme id goes straight to Dialog; initView runs last so that shopAddress is already set
     * when the text field is filled.
     */
    public ReturnAddressDialog(Context context, int them, String shopAddress) {
        super(context, them);
        this.mContext = context;
        this.shopAddress = shopAddress;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        dialogView = mInflater.inflate(R.layout.return_address_dialog, null);
        // Must come before the Button lookups below, since Dialog.findViewById searches the
        // content view set here and returns null before it is set.
        setContentView(dialogView);
        // 确定
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        // 取消
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setClickable(true);
        cancelBtn.setOnClickListener(this);

        refuseReason = (EditText) dialogView.findViewById(R.id.refuse_reason);
        refuseReason.setText(shopAddress);
    }

    /**
     * Held only for the caller to attach and read back; nothing in this dialog reads it.
     */
    public MessageModel getMessageModel() {
        return messageModel;
    }

    public void setMessageModel(MessageModel messageModel) {
        this.messageModel = messageModel;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // The latest text is also kept in refuseReasonStr, so getRefuseReasonStr returns
                // what was last confirmed, or null before any confirm unless it was set by hand.
                refuseReasonStr = refuseReason.getText().toString();
                if(toDoListener!=null){
                    // There is no dismiss on this path: closing after a confirm is left to the
                    // listener or the caller. Without a listener the tap only updates
                    // refuseReasonStr.
                    toDoListener.sendReturnAddress(refuseReasonStr);
                }
                break;
            case R.id.cancelBtn:
                // Dismisses even when no cancel listener is set; the listener is told only after
                // the dialog is already closing.
                dismiss();
                if(cancelListener != null){
                    cancelListener.doCloseDialog();
                }
                break;

            default:
                break;
        }

    }

    public CancelReturnListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(CancelReturnListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public ToDoReturnListener getToDoListener() {
        return toDoListener;
    }

    public void setToDoListener(ToDoReturnListener toDoListener) {
        this.toDoListener = toDoListener;
    }

    public String getRefuseReasonStr() {
        return refuseReasonStr;
    }

    public void setRefuseReasonStr(String refuseReasonStr) {
        this.refuseReasonStr = refuseReasonStr;
    }

    public interface ToDoReturnListener{
        void sendReturnAddress(String reason);
    }

    public interface CancelReturnListener{
        void doCloseDialog();
    }



}
