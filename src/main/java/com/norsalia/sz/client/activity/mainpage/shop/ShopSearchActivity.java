/*
 * Search screen for goods within one shop. It takes the shop key from the launching intent, and
 * its search button opens AllGoodsActivity_New with the typed text, sort code 2 and that shop key,
 * then closes itself. Pressing Enter hides the soft keyboard and records the text but does not
 * start a search. Cancel just finishes the activity.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

public class ShopSearchActivity extends Activity implements View.OnClickListener {
    /**
     * 输入框
     */
    private EditText search_input_edit;
    /**
     * 取消
     */
    private TextView cancel;
    /**
     * 搜索
     */
    private TextView search_btn;
    private String goodsName;
    private String shopKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used directly, so the starting intent must carry a bundle; a missing
        // shopKey is passed on to the results screen as null.
        shopKey = getIntent().getExtras().getString("shopKey");
        setContentView(R.layout.shop_search_new);
        initView();
    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.cancel);
        search_input_edit = (EditText) findViewById(R.id.search_input_edit);
        search_input_edit.setOnKeyListener(onKeyListener);
        search_btn = (TextView) findViewById(R.id.search_btn);
        cancel.setOnClickListener(this);
        search_btn.setOnClickListener(this);
    }

    // 监听键盘的回车键
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_DOWN stops one Enter press, which sends both a down and an up
            // event, from running this twice.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                goodsName = search_input_edit.getText().toString();
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles Enter
            // itself.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn:
            // The text is read again here, so any value recorded on Enter is replaced by the
            // current input.
            goodsName = search_input_edit.getText().toString();
            Intent intent = new Intent(this, AllGoodsActivity_New.class);
            intent.putExtra("searchstr", goodsName);
            intent.putExtra("sortcol", "2");
            intent.putExtra("shopKey", shopKey);
            CommonApplication.startActvityWithAnim(this,intent);
            // Finishing removes this screen, so going back from the results does not return to it.
            finish();
            break;
        case R.id.cancel:
            this.finish();
            break;
        default:
            break;
        }
    }
}
