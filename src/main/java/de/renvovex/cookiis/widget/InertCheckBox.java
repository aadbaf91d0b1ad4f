package de.renvovex.cookiis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;

/*
 * CheckBox, die selbst keine Beruehrung und keine Taste annimmt: der Klick geht an die Listenzeile,
 * die Box zeigt nur deren Zustand
 */
public class InertCheckBox extends CheckBox {

	public InertCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Neither focusable nor clickable, so focus and clicks stay with the list row.
		setFocusable(false);
		setClickable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// False on every touch and key lets the event go on to the row. The box changes only
		// through setChecked from the row.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
