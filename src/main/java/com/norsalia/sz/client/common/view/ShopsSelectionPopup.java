/*
 * Sort menu popup that shows the shop sort section of a shared layout and reports the chosen
 * option to a Handler supplied by the caller. Each of the four options highlights itself in the
 * title bar color, greys the other three, sends its own empty message code and closes the popup.
 * The highlight lives on this instance's views, so showing the same popup again shows the last
 * choice still highlighted.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

public class ShopsSelectionPopup extends PopupWindow implements View.OnClickListener
{

	private LinearLayout goods_layout, shop_layout;

	private TextView shopSale, shopNew, shopRenqi, shopSaleNew;

	private Context context;

	private LayoutInflater mInflater;

	private View view;

	private Handler mHandler;

	@SuppressLint("InflateParams")
	public ShopsSelectionPopup(Context context, Handler handler)
	{
		super();
		this.setOutsideTouchable(true);
		this.context = context;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.goods_select_dialog, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setBackgroundDrawable(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.half_transparent));
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		initView();
	}

	private void initView()
	{

		goods_layout = (LinearLayout)view.findViewById(R.id.goods_layout);
		shop_layout = (LinearLayout)view.findViewById(R.id.shop_layout);
		// The layout holds both a goods section and a shop section; this popup shows only the shop
		// one.
		shop_layout.setVisibility(View.VISIBLE);
		goods_layout.setVisibility(View.GONE);

		shopSale = (TextView)view.findViewById(R.id.shop_sale);
		shopNew = (TextView)view.findViewById(R.id.shop_new);
		shopRenqi = (TextView)view.findViewById(R.id.shop_renqi);
		shopSaleNew = (TextView)view.findViewById(R.id.shop_sale_new);

		shopSale.setOnClickListener(this);
		shopNew.setOnClickListener(this);
		shopRenqi.setOnClickListener(this);
		shopSaleNew.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The message codes per option are shop_sale 6, shop_new 7, shop_renqi 8 and
			// shop_sale_new 10. The handler's owner decides what each code means.
			case R.id.shop_sale:
				shopSale.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
				shopSaleNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopRenqi.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				// The message is queued before dismiss, so the handler still receives it after the
				// popup has closed.
				mHandler.sendEmptyMessage(6);
				dismiss();
				break;
			case R.id.shop_sale_new:
				shopSale.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopSaleNew.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
				shopNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopRenqi.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				mHandler.sendEmptyMessage(10);
				dismiss();
				break;
			// Sets the same four colors as the other cases, only in a different order.
			case R.id.shop_new:
				shopSale.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopNew.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
				shopRenqi.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopSaleNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				mHandler.sendEmptyMessage(7);
				dismiss();
				break;
			case R.id.shop_renqi:
				shopSale.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopSaleNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopNew.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.drak_gray));
				shopRenqi.setTextColor(ContextCompat.getColor(context, R.color.title_bar_bg));
				mHandler.sendEmptyMessage(8);
				dismiss();

				break;
			default:
				break;
		}
	}

}
