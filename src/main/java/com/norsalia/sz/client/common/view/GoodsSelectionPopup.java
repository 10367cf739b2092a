/*
 * Presents a full-screen menu of six goods sort orders: price high-to-low and low-to-high, sales
 * high-to-low and low-to-high, new goods, and most popular. Each tap paints the chosen entry in
 * the title bar color and greys the other five. It then sends an empty message with that entry's
 * code to the caller's Handler and dismisses the window. The constructor's flag decides whether
 * the new-goods entry and its divider are shown, and the shop section of the layout is always
 * hidden.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

/**
 * 商品排序弹窗
 */
public class GoodsSelectionPopup extends PopupWindow implements
        OnClickListener {

    private LayoutInflater mInflater;

    /**
     * Only goods_layout is used; initView always hides shop_layout.
     */
    private LinearLayout shop_layout, goods_layout;

    /**
     * These are the six sort entries, and after any click exactly one of them carries the
     * highlight color.
     */
    private TextView priceDes, saleDes, priceAes, saleAes, newGoods, highBuy;

    private View view;

    private Handler mHandler;

    private Context context;

    /**
     * flag "0" hides the new-goods entry and any other value shows it. It must not be null, since
     * initView calls equals on it.
     */
    private String flag;

    private View line;

    /**
     * The window fills the width and height over a half-transparent background, is dismissed by an
     * outside touch and is focusable. initView runs after setContentView because it finds its
     * views in the inflated layout.
     */
    @SuppressLint("InflateParams")
    public GoodsSelectionPopup(Context context, Handler mHandler, String flag) {
        setOutsideTouchable(true);
        this.context = context;
        this.mHandler = mHandler;
        this.flag = flag;
        mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.goods_select_dialog, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.half_transparent));
        // 设置弹出窗体的高
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        goods_layout = (LinearLayout) view.findViewById(R.id.goods_layout);
        shop_layout = (LinearLayout) view.findViewById(R.id.shop_layout);
        goods_layout.setVisibility(View.VISIBLE);
        shop_layout.setVisibility(View.GONE);
        priceDes = (TextView) view.findViewById(R.id.price_des);
        saleDes = (TextView) view.findViewById(R.id.sale_des);
        newGoods = (TextView) view.findViewById(R.id.new_goods); // 新品
        highBuy = (TextView) view.findViewById(R.id.high_buy); // 人气最高
        priceAes = (TextView) view.findViewById(R.id.price_aes);
        saleAes = (TextView) view.findViewById(R.id.sale_aes);

        line = (View) view.findViewById(R.id.line);
        priceDes.setOnClickListener(this);
        saleDes.setOnClickListener(this);
        newGoods.setOnClickListener(this);
        highBuy.setOnClickListener(this);
        priceAes.setOnClickListener(this);
        saleAes.setOnClickListener(this);

        // The divider line is hidden and shown together with the new-goods entry.
        if(flag.equals("0")){
            newGoods.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            newGoods.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The Handler must switch on these message codes: price high-to-low 1, sales high-to-low
        // 2, new goods 3, most popular 4, price low-to-high 5, sales low-to-high 9. Colors are set
        // before dismiss, so if the caller shows this same instance again, the last choice is
        // still highlighted.
        switch (v.getId()) {
            case R.id.price_des:
                // 价格由高到低
                priceDes.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                priceAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                newGoods.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                highBuy.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                // The message is sent before dismiss, and the code is its only data, with no obj.
                mHandler.sendEmptyMessage(1);
                dismiss();
                break;
            case R.id.sale_des:
                // 销量由高到低
                saleDes.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                saleAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                newGoods.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                highBuy.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                mHandler.sendEmptyMessage(2);
                dismiss();
                break;
            case R.id.new_goods:
                // 商品新品
                newGoods.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                priceDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                highBuy.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                // This case is reachable only when flag is not "0", because the entry is otherwise
                // GONE and cannot be clicked.
                mHandler.sendEmptyMessage(3);
                dismiss();
                break;
            case R.id.high_buy:
                // 商品人气最高
                highBuy.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                priceDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                newGoods.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                mHandler.sendEmptyMessage(4);
                dismiss();
                break;
            case R.id.price_aes:
                // 价格由低到高
                priceDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceAes.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                newGoods.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                highBuy.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                mHandler.sendEmptyMessage(5);
                dismiss();
                break;
            case R.id.sale_aes:
                // 销量由低到高
                priceDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                priceAes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                saleAes.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
                saleDes.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                newGoods.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                highBuy.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
                // The code here is 9, so the codes do not run in sequence, and the Handler must
                // match 9 for sales low-to-high.
                mHandler.sendEmptyMessage(9);
                dismiss();
                break;

            default:
                break;
        }
    }
}
