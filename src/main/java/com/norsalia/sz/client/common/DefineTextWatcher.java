/*
 * Undoes edits to an EditText whose inserted characters fail Tools.checkNickName when flag is 0,
 * and shows a toast. beforeTextChanged saves the current text, onTextChanged checks only the newly
 * inserted characters, and a failure restores the saved text. setText runs these callbacks again,
 * so resetText makes that nested change skip saving and checking, then clears itself.
 */
package com.norsalia.sz.client.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;

public class DefineTextWatcher implements TextWatcher {
	
	private Context context;
	private EditText editText;
	private int flag;
	
	private int cursorPos;
	private String tmp;
	private boolean resetText;
	
	public DefineTextWatcher(Context context,EditText editText,int flag) {
		super();
		this.context = context;
		this.editText = editText;
		this.flag = flag;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		if(!resetText){
			cursorPos = editText.getSelectionEnd();
			tmp = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!resetText){
			// Deletions, where count is 0, are never checked.
			if(count>=1){
				switch (flag) {
				case 0:
					// Checks the count characters inserted at start, wherever the edit happens.
					CharSequence input = s.subSequence(start, start+count);
					if(!Tools.checkNickName(input.toString())){
						resetText = true;
						editText.setText(tmp);
						editText.invalidate();
						Toast.makeText(context, "只能输入汉字,字母和数字", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}else{
			resetText=false;
		}
	}
}
