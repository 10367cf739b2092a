/*
 * Shows a list of return-application types in a dialog and reports the one the user taps. The
 * constructor inflates the layout and finds the list. setApplyReturnModels then binds the models
 * through an adapter and installs the click handler. A tap hands the chosen model to the
 * ChooseTypeListener and closes the dialog. The listener is called without a null check, so it has
 * to be set before the user can tap a row.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.shopping.adapter.ApplyTypeAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ApplyReturnModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class TypeDialog extends Dialog {
	private View dialogView;
	private LayoutInflater mInflater;
	private Context context;
	
	private ListView resonList;
	
	private ArrayList<ApplyReturnModel> applyReturnModels;
	private ApplyTypeAdapter applyTypeAdapter;
	
	private ChooseTypeListener chooseTypeListener;//选择申请类型监听器
	
	@SuppressLint("InflateParams")
	public TypeDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent because the dialog supplies its own window, which is why the
		// InflateParams lint check is suppressed above.
		dialogView = mInflater.inflate(R.layout.refund_reason_pop_layout, null);
		setContentView(dialogView);
		initView();
	}
	
	private void initView(){
		resonList = (ListView) dialogView.findViewById(R.id.reason_list);
	}

	public ArrayList<ApplyReturnModel> getApplyReturnModels() {
		return applyReturnModels;
	}

	/**
	 * Each call builds a new adapter and click handler, so calling it again replaces the whole
	 * list rather than appending to it.
	 */
	public void setApplyReturnModels(ArrayList<ApplyReturnModel> applyReturnModels) {
		this.applyReturnModels = applyReturnModels;
//		申请类型列表适配器
		applyTypeAdapter = new ApplyTypeAdapter(context, applyReturnModels);
		resonList.setAdapter(applyTypeAdapter);
		resonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// The item is read back from the adapter, so the position maps into the list last
				// passed to setApplyReturnModels.
				ApplyReturnModel applyReturnModel = (ApplyReturnModel) parent.getAdapter().getItem(positon);
				chooseTypeListener.ChooseTypeResult(applyReturnModel);
				dismiss();
			}
		});
	}

	public ChooseTypeListener getChooseTypeListener() {
		return chooseTypeListener;
	}

	public void setChooseTypeListener(ChooseTypeListener chooseTypeListener) {
		this.chooseTypeListener = chooseTypeListener;
	}

	public interface ChooseTypeListener{
		void ChooseTypeResult(ApplyReturnModel applyReturnModel);
	}

}
