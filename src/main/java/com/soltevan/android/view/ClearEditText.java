/*
 * An EditText that shows a clear icon at its right edge only while it has focus and non-empty
 * text, and empties the text when a touch is released over that icon. The icon is taken from the
 * XML drawableRight, or appcompat's clear icon otherwise, and is kept in mClearDrawable.
 * updateClearIcon puts the icon into the right compound slot or takes it out on every text or
 * focus change, keeping the other three drawables.
 */
package com.soltevan.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.soltevan.android.R;

/**
 * EditText whose right compound drawable is a clear button, shown while it has focus and text.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Held apart from the right slot because that slot is emptied while the icon is hidden.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawableRight given in XML is the clear button; appcompat's clear icon otherwise.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = AppCompatResources.getDrawable(context, R.drawable.abc_ic_clear_material);
        }
        // Bounds are required because setCompoundDrawables uses each drawable's own bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot.
        Drawable right = hasFocus() && length() > 0 ? mClearDrawable : null;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the drawable is set.
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The tap counts when x lies between the start of the right compound area and the
            // inner edge of the right padding. Example: with width 400, total right padding 60 and
            // padding 12, x from 340 to 388 clears the text.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event is still passed on, so normal cursor and focus handling continues.
        return super.onTouchEvent(event);
    }
}
