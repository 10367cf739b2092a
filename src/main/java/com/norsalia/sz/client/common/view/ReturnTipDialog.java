/*
 * Full-screen, focusable tip overlay on a translucent dark background that closes on the first
 * touch anywhere in its content.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norsalia.sz.client.main.R;

public class ReturnTipDialog extends PopupWindow {
    private View mMenuView;
    private Context context;
    @SuppressLint("InflateParams")
    public ReturnTipDialog(Activity context) {
        // Requires an Activity, which serves both as the PopupWindow context and as the source of
        // the layout inflater.
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.return_tip_layout, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwin_alpha_anim_style);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(context.getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.half_transparent));
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is an ARGB color: alpha 0xb0 (176 of 255) over black, so the screen behind
        // stays dimly visible through the overlay.
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听，触屏即销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Any touch closes the popup, wherever it lands, so the first down event is
                // enough. Returning true consumes the event so nothing beneath the content view
                // reacts to it.
                dismiss();
                return true;
            }
        });
    }
}
