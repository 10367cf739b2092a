/*
 * Shows filter options as checkboxes and keeps the user's picks in a list that is published to
 * GoodsScreenPopup.selectModelsAll on each click. Views are cached per position in viewMaps
 * instead of using convertView. Each position's view is therefore inflated once and reused for the
 * adapter's whole life, including after loadMore or showEight change the data. Click handling
 * flips the model's check flag, updates the picked list and redraws.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.common.view.GoodsScreenPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * 筛选项目集合的适配器
 ******************************************************************************/
@SuppressLint("UseSparseArrays")
public class GoodsSelectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<TypeModel> goodsVModels;

	/**
	 * This position-to-view cache is never cleared. After a data change a position reuses its old
	 * view, and only its text, check state and listener are rebound.
	 */
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    /**
     * Accumulates the checked models across clicks, and the same list object is handed to
     * GoodsScreenPopup.
     */
    private ArrayList<TypeModel> checkedGoodModels =new ArrayList<>();

	public GoodsSelectionAdapter(Context context,
								 ArrayList<TypeModel> goodsVModels) {
		this.goodsVModels = goodsVModels;
		mInflater = LayoutInflater.from(context);
	}

	/*******************************************************************************
	 * 用新数据替换当前列表 :
	 * @param tempModels
	 * @return： void
	 ******************************************************************************/
	public void loadMore(ArrayList<TypeModel> tempModels) {
		goodsVModels.clear();
		for (TypeModel goodsVModel : tempModels) {
			goodsVModels.add(goodsVModel);
		}
		notifyDataSetChanged();
	}
	/**
	 * tempModels must hold at least eight models, since indexes 0 to 7 are read.
	 */
	public void showEight(ArrayList<TypeModel> tempModels) {
		goodsVModels.clear();
		for (int i=0;i<8;i++) {
			goodsVModels.add(tempModels.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Only resets the flags on the models. It does not redraw and leaves checkedGoodModels as it
	 * is.
	 */
	public void clearSelect(){
		for(int i=0;i<goodsVModels.size();i++){
			goodsVModels.get(i).setCheck(false);
		}
	}
	@Override
	public int getCount() {
		return goodsVModels.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsVModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每个位置的视图缓存在viewMaps中复用
		ItemViewHolder itemViewHolder=null;
		View itemView;
		if(viewMaps.get(position) ==null){
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.selection_checkbox,
					null);
			itemViewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.guige_check);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		}else{
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		TypeModel typeModel = goodsVModels.get(position);
		itemViewHolder.checkBox.setText(typeModel.getName());
        itemViewHolder.checkBox.setChecked(typeModel.isCheck());
        itemViewHolder.checkBox.setTag(typeModel);
		// A new listener tied to this row's checkbox replaces the previous one on each bind.
		itemViewHolder.checkBox.setOnClickListener(new CheckOnClickListener(itemViewHolder.checkBox));

		return itemView;
	}

	private class ItemViewHolder {
		CheckBox checkBox;
	}

    private class CheckOnClickListener implements View.OnClickListener{
        CheckBox checkBox;
        public CheckOnClickListener(CheckBox checkBox) {
            this.checkBox =checkBox;
        }

        @Override
        public void onClick(View v) {
            TypeModel itemModel= (TypeModel) v.getTag();
            // Resets the checkbox to the model's stored state, which undoes the toggle the click
            // already made, and then flips it. An unchecked model becomes checked and is added,
            // and a checked one becomes unchecked and is removed.
            checkBox.setChecked(itemModel.isCheck());
            if(checkBox.isChecked()){
            	checkBox.setChecked(false);
                checkedGoodModels.remove(itemModel);
            }else{
	            checkBox.setChecked(true);
	            checkedGoodModels.add(itemModel);
            }

            itemModel.setCheck(checkBox.isChecked());
            // Assigns the list itself, so later clicks keep changing what the popup sees.
            GoodsScreenPopup.selectModelsAll = checkedGoodModels;
            notifyDataSetChanged();
        }
    }
}
