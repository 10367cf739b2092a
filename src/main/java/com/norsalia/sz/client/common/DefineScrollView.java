/*
 * A ScrollView whose delta for bringing a child rectangle on screen is always zero, so such
 * requests never scroll it.
 */
package com.norsalia.sz.client.common;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ScrollView;

public class DefineScrollView extends ScrollView {

	public DefineScrollView(Context context) {
		super(context);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}
}
