/*
 * Keeps a single selection across RadioButtons at any depth. track hooks every button to one
 * shared listener, and every selection change passes through setCheckedButton, which unchecks the
 * old button, checks the new one, then records the id and notifies. Buttons are found again by id
 * with a depth-first search, so each tracked button needs a distinct id.
 */
package com.norsalia.sz.client.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的单选组：管理任意层级下的 RadioButton（如底部 tab 外包一层角标布局），
 * 同时只选中一个，选中变化时通知 OnCheckedChangeListener。
 */
public class MultiRadioGroup extends LinearLayout {

	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener onCheckedChangeListener;
	/** 正在切换选中项时忽略按钮自身的回调 */
	private boolean protectFromCheckedChange;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This flag is set while setCheckedButton itself toggles buttons, so those toggles are
			// not handled a second time. Clicking B while A is checked unchecks A silently here,
			// and the listener hears only B.
			if (protectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				setCheckedButton(buttonView.getId());
			} else if (buttonView.getId() == checkedId) {
				// 单选按钮点击不会取消选中，这里只在代码取消时走到
				setCheckedId(View.NO_ID);
			}
		}
	};

	public MultiRadioGroup(Context context) {
		super(context);
	}

	public MultiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		track(child);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflated children are walked again once inflation ends; a button seen twice is harmless,
		// because a button already recorded as checked is skipped.
		for (int i = 0; i < getChildCount(); i++) {
			track(getChildAt(i));
		}
	}

	/** 接管 view 及其子孙中的 RadioButton */
	private void track(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// Buttons without an id get a generated one, because the selection is stored and
			// searched by id.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(childListener);
			// A button that is already checked when tracked becomes the selection, unchecking any
			// earlier one.
			if (button.isChecked() && button.getId() != checkedId) {
				setCheckedButton(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				track(group.getChildAt(i));
			}
		}
	}

	/** 选中 id 对应的按钮 */
	public void check(int id) {
		// Checking the id that is already selected does nothing; an id with no matching button is
		// ignored.
		if (id != View.NO_ID && id == checkedId) {
			return;
		}
		// NO_ID clears the selection and notifies even if nothing was selected.
		if (id == View.NO_ID) {
			setCheckedButton(View.NO_ID);
		} else {
			RadioButton button = findRadioButton(this, id);
			if (button != null) {
				// The selection goes through the button, so the shared listener handles it like a
				// click.
				button.setChecked(true);
			}
		}
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	private void setCheckedButton(int id) {
		protectFromCheckedChange = true;
		if (checkedId != View.NO_ID && checkedId != id) {
			RadioButton old = findRadioButton(this, checkedId);
			if (old != null) {
				old.setChecked(false);
			}
		}
		if (id != View.NO_ID) {
			RadioButton now = findRadioButton(this, id);
			if (now != null && !now.isChecked()) {
				now.setChecked(true);
			}
		}
		protectFromCheckedChange = false;
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private static RadioButton findRadioButton(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The search is depth-first in child order, so the first button with the id wins.
			if (child instanceof RadioButton && child.getId() == id) {
				return (RadioButton) child;
			}
			if (child instanceof ViewGroup) {
				RadioButton found = findRadioButton((ViewGroup) child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/** 选中项变化 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MultiRadioGroup group, int checkedId);
	}
}
