/*
 * Recolours a toolbar and every view inside it to a single colour, and repeats this after each
 * layout pass. applyTint builds a SRC_IN colour filter and passes each direct child of the toolbar
 * to tintView, then sets the title and subtitle colours. tintView recurses through nested groups,
 * filtering image drawables, setting text colours and filtering the icons of action menu items.
 * onLayout reapplies the tint from tintColor, so that field must hold the wanted colour before the
 * first layout.
 */
package kr.teltevex.luxmeter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public class CustomToolbar extends Toolbar {

	public int tintColor;

	public static void applyTint(CustomToolbar mToolbar, int tColor) {

		// SRC_IN keeps each drawable's alpha shape but replaces its colours with tColor, so every
		// icon becomes a flat silhouette in the tint colour.
		PorterDuffColorFilter correctTint = new PorterDuffColorFilter(tColor, PorterDuff.Mode.SRC_IN);

		for (int i = 0; i < mToolbar.getChildCount(); i++)
			tintView(mToolbar.getChildAt(i), correctTint, tColor);

		mToolbar.setTitleTextColor(tColor);
		mToolbar.setSubtitleTextColor(tColor);
	}

	public static void tintView(View v, PorterDuffColorFilter colorFilter, int mColor) {

		// Alpha is reset to fully opaque before filtering, so an icon that was dimmed earlier
		// still shows the full tint.
		if (v instanceof ImageButton) {
			((ImageButton) v).getDrawable().setAlpha(255);
			((ImageButton) v).getDrawable().setColorFilter(colorFilter);
		}

		if (v instanceof ImageView) {
			((ImageView) v).getDrawable().setAlpha(255);
			((ImageView) v).getDrawable().setColorFilter(colorFilter);
		}

		if (v instanceof AutoCompleteTextView) {
			((AutoCompleteTextView) v).setTextColor(mColor);
		}

		if (v instanceof TextView) {
			((TextView) v).setTextColor(mColor);
		}

		if (v instanceof EditText) {
			((EditText) v).setTextColor(mColor);
		}

		// Recursion through every ViewGroup reaches all descendants at any depth, including the
		// children of an ActionMenuView.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tintView(((ViewGroup) v).getChildAt(i), colorFilter, mColor);

		// Action menu items show their icons as compound drawables rather than as an ImageView
		// drawable, so the recursion above colours only their text and this block filters the
		// icons.
		if (v instanceof ActionMenuView) {

			for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {

				View innerView = ((ActionMenuView) v).getChildAt(j);

				if (innerView instanceof ActionMenuItemView) {
					// getCompoundDrawables returns one slot per side (left, top, right, bottom),
					// and unused sides are null, hence the null check before filtering.
					int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;
					for (int k = 0; k < drawablesCount; k++) {
						if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
							((ActionMenuItemView) innerView).getCompoundDrawables()[k].setColorFilter(colorFilter);
						}
					}
				}
			}
		}
	}

	public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tinting after the base layout also catches views that the toolbar adds or rebuilds during
	 * layout, such as a new navigation button or menu item.
	 */
	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		CustomToolbar.applyTint(this, this.tintColor);
	}
}
