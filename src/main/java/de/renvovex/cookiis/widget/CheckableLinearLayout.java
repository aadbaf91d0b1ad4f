/*
 * Keeps a checked flag for a list row and copies it to each direct child that implements
 * Checkable, so a checkbox inside the row follows the row's state.
 */
package de.renvovex.cookiis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/*
 * Zeile einer ListView im CHOICE_MODE_MULTIPLE: gibt ihren Zustand an die Checkables in ihr weiter
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private boolean checked;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Only direct children are reached, so a Checkable nested inside another layout in the row
		// is not updated.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
	}

	public void toggle() {
		setChecked(!checked);
	}
}
