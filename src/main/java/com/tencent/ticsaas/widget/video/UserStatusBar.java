/*
 * Builds a horizontal bar entirely in code: a fixed-size mic icon followed by a single-line
 * nickname that is cut with an ellipsis when it is too long. setUserInfo replaces the text and
 * setMicState swaps the icon. Both methods work on views made in the three-argument constructor,
 * which the other constructors chain to, so a bar from any constructor can be updated.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

/**
 * Bar over a video tile with the user's mic state and nickname.
 */
public class UserStatusBar extends LinearLayout {
    /**
     * Mic states for setMicState.
     */
    public static final int MIC_ON = 0;
    public static final int MIC_OFF = -1;

    private ImageView micView;
    private TextView nicknameView;

    public UserStatusBar(Context context) {
        this(context, null);
    }

    public UserStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 16dp converted to pixels for the screen density, e.g. 32 px at density 2.0; both sides
        // of the icon and the text margin derive from this value.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        micView = new ImageView(context);
        micView.setImageResource(R.mipmap.mic_on);
        addView(micView, new LayoutParams(iconSize, iconSize));

        nicknameView = new TextView(context);
        nicknameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nicknameView.setSingleLine(true);
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A quarter of the icon size, e.g. 8 px when the icon is 32 px, truncated by integer
        // division.
        textParams.leftMargin = iconSize / 4;
        addView(nicknameView, textParams);
    }

    public void setUserInfo(String nickname) {
        nicknameView.setText(nickname);
    }

    /**
     * @param state MIC_ON (0) or MIC_OFF (-1)
     */
    public void setMicState(int state) {
        // Only MIC_OFF shows the off icon; any other value, not just MIC_ON, shows the on icon.
        micView.setImageResource(state == MIC_OFF ? R.mipmap.mic_off : R.mipmap.mic_on);
    }
}
