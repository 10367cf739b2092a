/*
 * Collects a line of text for a refusal, a reply or an inquiry, with the hint chosen by the flag
 * given at construction, and passes that text on through a listener. Confirming reads the field
 * into refuseReasonStr and hands the string to the listener without closing the dialog. Cancelling
 * dismisses first and then notifies. Either listener may be unset, in which case its button does
 * nothing beyond the dismiss. The message model is only stored for the caller.
 */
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

public class RefuseDialog extends Dialog implements View.OnClickListener {



    private Context mContext;
    private LayoutInflater mInflater;
    private CancelListener cancelListener;
    private ToDoListenerRefuse toDoListenerRefuse;

    private EditText refuseReason;
    private View dialogView;
    private Button okBtn;
    private Button cancelBtn;
    private MessageModel messageModel;
    /**
     * Holds the text from the last confirm, or whatever setRefuseReasonStr last stored.
     */
    private String refuseReasonStr;
    private int flag;//1：拒绝理由  2：回复  其他：咨询


    PopupWindow popupWindow;
    TextView popTxt;
    View contentView;



    /**
     * flag is assigned before initView, because initView reads it to choose the hint.
     */
    public RefuseDialog(Context context, int theme, int flag) {
        super(context, theme);
        mContext = context;
        this.flag = flag;
        initView();
    }


    @SuppressLint("InflateParams")
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        dialogView = mInflater.inflate(R.layout.refuse_dialog, null);
        this.setContentView(dialogView);

        okBtn = (Button) this.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
        cancelBtn.setClickable(true);
        cancelBtn.setOnClickListener(this);

        refuseReason = (EditText) dialogView.findViewById(R.id.refuse_reason);

        if (flag == 1) {
            refuseReason.setHint("请输入拒绝理由");
        } else if (flag == 2) {
            refuseReason.setHint("请输入您的回复...");
        } else {
            refuseReason.setHint("请输入您的咨询...");
        }
    }

    public MessageModel getMessageModel() {
        MessageModel temp = messageModel;
        return temp;
    }

    public void setMessageModel(MessageModel messageModel) {
        MessageModel temp = messageModel;
        this.messageModel = temp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // The input is not checked, so blank text is passed on exactly as typed.
                refuseReasonStr = refuseReason.getText().toString();
                if (toDoListenerRefuse != null) {
                    // The dialog stays open here; closing it after the text is used is left to the
                    // listener.
                    toDoListenerRefuse.doSomething(refuseReasonStr);
                }
                break;
            case R.id.cancelBtn:
                // Dismissed before the listener runs, so the callback finds the dialog already
                // closed.
                this.dismiss();
                if (cancelListener != null) {
                    cancelListener.doClose();
                }
                break;
            default:
                break;
        }
    }

    public CancelListener getCancelListener() {
        CancelListener temp = cancelListener;
        return temp;
    }

    public void setCancelListener(CancelListener cancelListener) {
        CancelListener temp = cancelListener;
        this.cancelListener = temp;
    }

    public ToDoListenerRefuse getToDoListener() {
        ToDoListenerRefuse temp = toDoListenerRefuse;
        return temp;
    }

    public void setToDoListenerRefuse(ToDoListenerRefuse toDoListenerRefuse) {
        ToDoListenerRefuse temp = toDoListenerRefuse;
        this.toDoListenerRefuse = temp;
    }

    public String getRefuseReasonStr() {
        String temp = refuseReasonStr;
        return temp;
    }

    /**
     * The next confirm click overwrites whatever is stored here.
     */
    public void setRefuseReasonStr(String refuseReasonStr) {
        String temp = refuseReasonStr;
        this.refuseReasonStr = temp;
    }

    public interface CancelListener {
        void doClose();
    }

    public interface ToDoListenerRefuse {
        void doSomething(String resason);
    }



}
