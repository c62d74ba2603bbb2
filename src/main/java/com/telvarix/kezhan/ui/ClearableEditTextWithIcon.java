/*
 * Keeps the compound drawables in step with the text. A watcher redraws them after every edit,
 * with the optional icon on the left and the clear drawable on the right only while there is text.
 * A release over the right edge empties the field, and that hides the button through the same
 * watcher.
 */
package com.telvarix.kezhan.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvarix.kezhan.R;

/**
 * EditText with an icon on the left and, while it holds text, a clear button on the right that
 * empties it.
 */
public class ClearableEditTextWithIcon extends EditText {
    /**
     * Null until setIconResource is called, so the left slot stays empty until then.
     */
    private Drawable icon;
    private Drawable clearDrawable;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getResources().getDrawable(R.drawable.edit_text_clear);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDrawables();
            }
        });
    }

    public void setIconResource(int resId) {
        icon = getResources().getDrawable(resId);
        updateDrawables();
    }

    private void updateDrawables() {
        setCompoundDrawablesWithIntrinsicBounds(icon, null, length() > 0 ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the right padding plus the clear drawable's width. With width 600, right
        // padding 20 and a 40 px drawable, a release at x above 540 clears. Returning true keeps
        // that up event from the normal EditText handling.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
