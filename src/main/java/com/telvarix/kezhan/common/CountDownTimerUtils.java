/*
 * Counts down on a TextView used as a resend button. Each tick disables clicks and shows the
 * remaining seconds on an unselected background. Finishing restores the prompt text, clickability
 * and the selected background.
 */
package com.telvarix.kezhan.common;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59,900 ms remaining shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");

        mTextView.setBackgroundResource(R.drawable.alivc_record_btn_bg_unselected);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red, which are the seconds digits while two remain; with
        // one digit left, such as 9, the span covers the digit and the following character.
        spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.alivc_record_btn_bg_selected);
    }
}
