/*
 * Undoes edits to an EditText whose inserted characters fail Tools.checkNickName when flag is 0.
 * It restores the text saved in beforeTextChanged and shows a toast, and resetText lets the nested
 * change from setText pass once unchecked. It also makes imgView visible whenever the text ends up
 * empty, and nothing here hides it again.
 */
package com.norsalia.sz.client.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;

public class DefineTextWatcher_new implements TextWatcher {
	
	private Context context;
	private EditText editText;
	private ImageView imgView;
	private int flag;
	private CharSequence temp;
	private int cursorPos;
	private String tmp;
	private boolean resetText;
	
	public DefineTextWatcher_new(Context context,EditText editText,int flag,ImageView imgView) {
		super();
		this.context = context;
		this.editText = editText;
		this.imgView = imgView;
		this.flag = flag;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// temp is set in onTextChanged, which runs before afterTextChanged, so it holds the new
		// text, including text restored by setText.
		if(temp.length()==0){
			imgView.setVisibility(View.VISIBLE);
		}
		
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
		temp = s;
		if(!resetText){
			if(count>=1){
				switch (flag) {
				case 0:
					// Only the count characters inserted at start are checked.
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
