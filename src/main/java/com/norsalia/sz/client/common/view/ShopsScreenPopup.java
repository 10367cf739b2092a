/*
 * Filter popup that lets the user pick a distance range and a set of discount types, then returns
 * both through a SelectShopResultListener on confirm. The constructor inflates a shared filter
 * layout, hides its price, type and view-more sections, and starts a fetch whose result fills the
 * discount grid through a ShopsDiscountAdapter. The radio listener keeps distance and
 * radioButtonId in step with the checked button. Reset clears both selections, and confirm turns
 * the static selectActivityModels list into type signs before dismissing. Because
 * selectActivityModels is static, every instance shares it, and it is set back to null whenever
 * one is built.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopsDiscountAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.DiscountModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetDiscountFromNet;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ShopsScreenPopup extends PopupWindow implements View.OnClickListener
{
	private SelectShopResultListener selectResultListener;

	private LinearLayout priceLayout,typeLayout,viewMore;

	private Button sureButton;

	/**
	 * Only read, cleared and nulled in this class; while it is null, confirm reports no discount
	 * filter.
	 */
	public static ArrayList<DiscountModel> selectActivityModels;

	private TextView resetTextBtn;

	/**
	 * The initial 10 stands for "no radio button checked yet" in the reset check.
	 */
	private int radioButtonId = 10;

	/**
	 * Reused across confirms: it is cleared and refilled each time, so the listener receives the
	 * same list instance on every call.
	 */
	public ArrayList<String> discountSelect = new ArrayList<String>();

	private DefineGridView discountGirdView;

	private RadioButton radioButton_3, radioButton_5, radioButton_10, radioButton_all;

	private RadioGroup mRadioGroup;

	/**
	 * Stays null until a radio button is checked or reset runs, so a confirm with no prior
	 * interaction reports null as the distance.
	 */
	private String distance;

	private Context context;

	private LayoutInflater mInflater;

	private View view;
	private ShopsDiscountAdapter shopsDiscountAdapter;

	@SuppressLint("InflateParams")
	public ShopsScreenPopup(Context context)
	{
		super();
		this.setOutsideTouchable(true);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.goods_screen_dialog, null);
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
		// a new popup starts with nothing chosen, as its new adapter shows
		selectActivityModels = null;
		viewMore = (LinearLayout)view.findViewById(R.id.view_more_layout);
		resetTextBtn = (TextView)view.findViewById(R.id.reset_button);
		sureButton = (Button)view.findViewById(R.id.sure_button);
		resetTextBtn.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		priceLayout = (LinearLayout)view.findViewById(R.id.price_layout);
		typeLayout = (LinearLayout)view.findViewById(R.id.type_layout);

		mRadioGroup = (RadioGroup)view.findViewById(R.id.radiogroup);
		radioButton_3 = (RadioButton)view.findViewById(R.id.radio_3);
		radioButton_5 = (RadioButton)view.findViewById(R.id.radio_5);
		radioButton_10 = (RadioButton)view.findViewById(R.id.radio_10);
		radioButton_all = (RadioButton)view.findViewById(R.id.radio_all);

		discountGirdView = (DefineGridView)view.findViewById(R.id.type_girdview);

		priceLayout.setVisibility(View.GONE);
		typeLayout.setVisibility(View.GONE);
		viewMore.setVisibility(View.GONE);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Also runs on clearCheck with checkedId -1: radioButtonId becomes -1, no branch
				// matches, and distance keeps its old value until reset overwrites it.
				radioButtonId = checkedId;
				if (checkedId == radioButton_3.getId() &&
						radioButton_3.isChecked())
				{
					distance = "3";
				}
				if (checkedId == radioButton_5.getId() &&
						radioButton_5.isChecked())
				{
					distance = "5";
				}
				if (checkedId == radioButton_10.getId() &&
						radioButton_10.isChecked())
				{
					distance = "10";
				}
				if (checkedId == radioButton_all.getId() &&
						radioButton_all.isChecked())
				{
					// The all option maps to an empty string, the same value that reset leaves.
					distance = "";
				}
			}
		});

		initSelection();
	}

	@SuppressLint("InflateParams")
	private void initSelection()
	{

		View v = null;
		v = mInflater.inflate(R.layout.goods_selection_layout, null);

		initScaleView(v);

	}

	@SuppressLint("InflateParams")
	private void initScaleView(final View v)
	{

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(Tools.dip2px(context, 5), 0, Tools.dip2px(context, 5), 0);

		GetDiscountFromNet getDiscountFromNet = new GetDiscountFromNet();
		getDiscountFromNet.setGetDiscountListener(new GetDiscountFromNet.GetDiscountListener()
		{
			
			@Override
			public void getTypeResult(ArrayList<DiscountModel> typeModels)
			{
				// A null result leaves the grid without an adapter and shopsDiscountAdapter still
				// null.
				if (typeModels != null)
				{
					shopsDiscountAdapter = new ShopsDiscountAdapter(context, typeModels);
					discountGirdView.setAdapter(shopsDiscountAdapter);
				}
			}
		});
		// Starts the fetch; the grid is filled only once getTypeResult is called back.
		getDiscountFromNet.execute();

	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.reset_button:
				// RadioGroup buttons cannot be unchecked by tapping, so reset clears them
				// through the group.
				if (radioButtonId != 10)
				{
					// This is skipped while radioButtonId still holds the initial 10. After one
					// clearCheck it holds -1, so later resets clear the group again.
					mRadioGroup.clearCheck();
				}
				if (selectActivityModels != null)
				{
					selectActivityModels.clear();
					// Clears the adapter's own selection marks and redraws the grid so it matches
					// the emptied list.
					shopsDiscountAdapter.clearSelect();
					shopsDiscountAdapter.notifyDataSetChanged();
				}
				// Set after clearCheck, because the group callback leaves distance unchanged for
				// -1; this is what makes it end up empty.
				distance = "";
				break;
			case R.id.sure_button:
				if (selectActivityModels != null)
				{
					discountSelect.clear();
					for (int i = 0; i < selectActivityModels.size(); i++)
					{
						// Each chosen model adds its activity type sign in list order; for
						// example, two chosen models yield a two-element discountSelect.
						discountSelect.add(selectActivityModels.get(i).getActivityTypeSign());
					}
					if (selectResultListener != null)
					{
						selectResultListener.selectResult(distance, discountSelect);
					}
				} else
				{
					if (selectResultListener != null)
					{
						// With no selection list the listener gets null instead of an empty list,
						// so it must handle both.
						selectResultListener.selectResult(distance, null);
					}
				}
				// Confirm always closes the popup, whether or not a listener is set.
				dismiss();
				break;
			default:
				break;
		}
	}

	public SelectShopResultListener getSelectResultListener()
	{
		return selectResultListener;
	}

	public void setSelectResultListener(SelectShopResultListener selectResultListener)
	{
		this.selectResultListener = selectResultListener;
	}

	public interface SelectShopResultListener
	{
		void selectResult(String distance, ArrayList<String> discountSelect);
	}

}
