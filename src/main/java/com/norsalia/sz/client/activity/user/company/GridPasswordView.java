package com.norsalia.sz.client.activity.user.company;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

/**
 * 格子密码输入框：一排格子，每格一位，输入满passwordLength位时通知InputPassLengthListener。
 * Input comes from the soft keyboard (commitText / deleteSurroundingText) or from hardware key
 * events; setPassword fills the grid from code.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
	private static final int DEFAULT_PASSWORD_LENGTH = 6;
	private static final String DEFAULT_TRANSFORMATION = "●";

	private int passwordLength = DEFAULT_PASSWORD_LENGTH;
	private int textColor = Color.BLACK;
	private float textSize = 18; // sp
	private int lineColor = 0xFFCCCCCC;
	private int gridColor = Color.WHITE;
	private int lineWidth;
	private String passwordTransformation = DEFAULT_TRANSFORMATION;
	private PasswordType passwordType = PasswordType.NUMBER;
	private boolean passwordVisible = false;

	/** 已输入的字符 */
	private StringBuilder password = new StringBuilder();
	private TextView[] cells;

	private OnPasswordChangedListener onPasswordChangedListener;
	private InputPassLengthListener inputPassLengthListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
			textColor = ta.getColor(R.styleable.gridPasswordView_textColor, textColor);
			int size = ta.getDimensionPixelSize(R.styleable.gridPasswordView_textSize, -1);
			if (size > 0) {
				textSize = size / getResources().getDisplayMetrics().scaledDensity;
			}
			lineColor = ta.getColor(R.styleable.gridPasswordView_lineColor, lineColor);
			gridColor = ta.getColor(R.styleable.gridPasswordView_gridColor, gridColor);
			lineWidth = ta.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, lineWidth);
			passwordLength = ta.getInt(R.styleable.gridPasswordView_passwordLength, passwordLength);
			String transformation = ta.getString(R.styleable.gridPasswordView_passwordTransformation);
			if (transformation != null && transformation.length() > 0) {
				passwordTransformation = transformation;
			}
			int type = ta.getInt(R.styleable.gridPasswordView_passwordType, 0);
			passwordType = PasswordType.values()[Math.max(0, Math.min(type, PasswordType.values().length - 1))];
			ta.recycle();
		}
		if (passwordLength <= 0) {
			passwordLength = DEFAULT_PASSWORD_LENGTH;
		}
		setOrientation(HORIZONTAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		buildCells(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
	}

	/** 生成格子 */
	private void buildCells(Context context) {
		removeAllViews();
		GradientDrawable border = new GradientDrawable();
		border.setColor(gridColor);
		border.setStroke(lineWidth, lineColor);
		setBackground(border);
		cells = new TextView[passwordLength];
		int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
		for (int i = 0; i < passwordLength; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(textColor);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			GradientDrawable cellBorder = new GradientDrawable();
			cellBorder.setColor(gridColor);
			cellBorder.setStroke(lineWidth, lineColor);
			cell.setBackground(cellBorder);
			LayoutParams lp = new LayoutParams(cellSize, cellSize);
			addView(cell, lp);
			cells[i] = cell;
		}
		refreshCells();
	}

	/** 根据当前密码刷新格子的显示 */
	private void refreshCells() {
		for (int i = 0; i < cells.length; i++) {
			if (i < password.length()) {
				if (passwordVisible || passwordType == PasswordType.TEXTVISIBLE) {
					cells[i].setText(String.valueOf(password.charAt(i)));
				} else {
					cells[i].setText(passwordTransformation);
				}
			} else {
				cells[i].setText("");
			}
		}
	}

	private void showKeyboard() {
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 追加输入的字符，满位后通知监听器 */
	private void appendText(CharSequence text) {
		if (text == null) {
			return;
		}
		boolean changed = false;
		for (int i = 0; i < text.length() && password.length() < passwordLength; i++) {
			char c = text.charAt(i);
			if (passwordType == PasswordType.NUMBER && !Character.isDigit(c)) {
				continue;
			}
			if (Character.isWhitespace(c)) {
				continue;
			}
			password.append(c);
			changed = true;
		}
		if (changed) {
			onPasswordChanged();
		}
	}

	/** 删除最后一位 */
	private void deleteLast() {
		if (password.length() > 0) {
			password.deleteCharAt(password.length() - 1);
			onPasswordChanged();
		}
	}

	private void onPasswordChanged() {
		refreshCells();
		String psw = password.toString();
		if (onPasswordChangedListener != null) {
			onPasswordChangedListener.onChanged(psw);
		}
		if (password.length() == passwordLength) {
			if (onPasswordChangedListener != null) {
				onPasswordChangedListener.onInputFinish(psw);
			}
			if (inputPassLengthListener != null) {
				inputPassLengthListener.passLengthResult(psw, passwordLength);
			}
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		switch (passwordType) {
		case NUMBER:
			outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		default:
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		}
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		return new BaseInputConnection(this, false) {
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition) {
				appendText(text);
				return true;
			}

			@Override
			public boolean deleteSurroundingText(int beforeLength, int afterLength) {
				for (int i = 0; i < Math.max(1, beforeLength); i++) {
					deleteLast();
				}
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			deleteLast();
			return true;
		}
		int unicode = event.getUnicodeChar();
		if (unicode > 0) {
			appendText(String.valueOf((char) unicode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		this.onPasswordChangedListener = onPasswordChangedListener;
	}

	public void setInputPassLengthListener(InputPassLengthListener inputPassLengthListener) {
		this.inputPassLengthListener = inputPassLengthListener;
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		passwordVisible = visible;
		refreshCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		this.passwordType = passwordType;
		refreshCells();
	}

	/** 用给定文本替换当前密码（超出的部分忽略） */
	@Override
	public void setPassword(String txt) {
		password.setLength(0);
		refreshCells();
		appendText(txt);
	}

	@Override
	public void clearPassword() {
		password.setLength(0);
		refreshCells();
		if (onPasswordChangedListener != null) {
			onPasswordChangedListener.onChanged("");
		}
	}

	@Override
	public String getPassWord() {
		return password.toString();
	}

	/** 密码变化监听 */
	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onInputFinish(String psw);
	}

	/** 输入满位监听 */
	public interface InputPassLengthListener {
		void passLengthResult(String passStr, int length);
	}
}
