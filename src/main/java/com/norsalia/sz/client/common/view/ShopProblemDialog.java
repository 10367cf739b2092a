/*
 * Lists four kinds of shop problem plus a cancel button, and reports the chosen kind through a
 * ChooseProblemListener. The constructor inflates the layout and wires every option to this
 * dialog's onClick, which maps each option id to one listener method. The title can be set at any
 * time after construction with setDialogTitle.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

@SuppressLint("InflateParams")
public class ShopProblemDialog extends Dialog implements View.OnClickListener
{
	private View dialogView;

	private LayoutInflater mInflater;

	private ChooseProblemListener chooseProblemListener;
	
	private TextView dialogText;
	
	public ShopProblemDialog(Context context, int theme)
	{
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.shop_problem_dialog, null);
		setContentView(dialogView);
		// initView must run after inflation, since it looks up every option and the title inside
		// dialogView.
		initView();
	}

	private void initView()
	{
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.info_problem).setOnClickListener(this);
		dialogView.findViewById(R.id.address_problem).setOnClickListener(this);
		dialogView.findViewById(R.id.shop_closed).setOnClickListener(this);
		dialogView.findViewById(R.id.shop_repeat).setOnClickListener(this);
		dialogText = (TextView)dialogView.findViewById(R.id.dialog_title);
	}
	
	public void setDialogTitle(String dialogTitle)
	{
		dialogText.setText(dialogTitle);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancel_btn:
				dismiss();
				break;
			// Problem options never dismiss the dialog; closing after a choice is left to the
			// listener. With no listener set, a tap on any option does nothing.
			case R.id.info_problem:
				if (chooseProblemListener != null)
				{
					chooseProblemListener.shopInfo();
				}
				break;
			case R.id.address_problem:
				if (chooseProblemListener != null)
				{
					chooseProblemListener.placeInfo();
				}
				break;
			case R.id.shop_closed:
				if (chooseProblemListener != null)
				{
					chooseProblemListener.shopClosed();
				}
				break;
			case R.id.shop_repeat:
				if (chooseProblemListener != null)
				{
					chooseProblemListener.shopRepeat();
				}
				break;
			default:
				break;
		}
	}

	public ChooseProblemListener getChooseProblemListener()
	{
		return chooseProblemListener;
	}

	public void setChooseProblemListener(ChooseProblemListener chooseProblemListener)
	{
		this.chooseProblemListener = chooseProblemListener;
	}

	/**
	 * The mapping is info_problem to shopInfo, address_problem to placeInfo, shop_closed to
	 * shopClosed and shop_repeat to shopRepeat. The method order here differs from the click
	 * order, so match them by id and not by position.
	 */
	public interface ChooseProblemListener
	{
		void shopInfo();

		void placeInfo();

		void shopRepeat();

		void shopClosed();
	}

}
