/*
 * Asks the shop to confirm that a returned item has arrived, and reports each button to a listener
 * the caller supplies. The return_address_dialog layout is reused with its text field hidden and
 * its two title lines set to the receipt and refund notice. Confirming only calls the listener and
 * leaves the dialog open, while cancelling closes it first. The message model is stored for the
 * caller and never read by the dialog itself.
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

public class ReceiveDialog extends Dialog implements View.OnClickListener {



    private Context mContext;
    private LayoutInflater mInflater;
    private CancelReturnListener cancelListener;
    private ToDoReceiveListener toDoReceiveListener;

    private EditText refuseReason;
    private View dialogView;
    private Button okBtn;
    private Button cancelBtn;
    private MessageModel messageModel;


    PopupWindow popupWindow;
    TextView popTxt;
    View contentView;
    TextView title_line1;
    TextView title_line2;


    /**
     * The whole view is built here, so listeners and the model can be set at any time before a
     * click.
     */
    public ReceiveDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }


    @SuppressLint("InflateParams")
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        dialogView = mInflater.inflate(R.layout.return_address_dialog, null);
        this.setContentView(dialogView);

        okBtn = (Button) this.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);

        cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
        cancelBtn.setClickable(true);
        cancelBtn.setOnClickListener(this);

        refuseReason = (EditText) dialogView.findViewById(R.id.refuse_reason);
        // A receipt confirmation takes no typed input, so the reason field is hidden.
        refuseReason.setVisibility(View.GONE);

        title_line1 = (TextView) this.findViewById(R.id.title_line1);
        title_line2 = (TextView) this.findViewById(R.id.title_line2);

        // The two lines warn that confirming receipt refunds the customer's payment account.
        title_line1.setText("您确认已收到退货，");
        title_line2.setText("点击确认将退款至客人的付款账户！");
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
            // Nothing here dismisses the dialog, so the listener must close it if it should go
            // away.
            case R.id.okBtn:
                if (toDoReceiveListener != null) {
                    toDoReceiveListener.toDoReceive();
                }
                break;
            case R.id.cancelBtn:
                // Dismissed before the listener runs, so the callback finds the dialog already
                // closed.
                this.dismiss();
                if (cancelListener != null) {
                    cancelListener.doCloseDialog();
                }
                break;
            default:
                break;
        }
    }

    public ToDoReceiveListener getToDoReceiveListener() {
        ToDoReceiveListener temp = toDoReceiveListener;
        return temp;
    }

    public void setToDoReceiveListener(ToDoReceiveListener toDoReceiveListener) {
        ToDoReceiveListener temp = toDoReceiveListener;
        this.toDoReceiveListener = temp;
    }

    public CancelReturnListener getCancelListener() {
        CancelReturnListener temp = cancelListener;
        return temp;
    }

    public void setCancelListener(CancelReturnListener cancelListener) {
        CancelReturnListener temp = cancelListener;
        this.cancelListener = temp;
    }


    public interface CancelReturnListener {
        void doCloseDialog();
    }


    public interface ToDoReceiveListener {
        void toDoReceive();
    }



}
