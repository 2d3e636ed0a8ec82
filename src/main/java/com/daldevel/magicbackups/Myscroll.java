/*
 * A horizontal scroll view whose onTouchEvent always returns false without calling super, so its
 * own touch handling never scrolls it and only scrolling calls made in code move it.
 */
package com.daldevel.magicbackups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class Myscroll extends HorizontalScrollView{

	public Myscroll(Context context) {
		super(context);
	}

	public Myscroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Myscroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
