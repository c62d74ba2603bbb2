/*
 * Wraps one inflated list row and looks up its title and three text views by id on first request,
 * keeping them in fields for later calls.
 */
package com.telvarix.kezhan.uc;

import android.view.View;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class RecoredCache {
    private View baseView;												// 列表行对象
    private TextView recoredTitle, text1, text2, text3;

    public RecoredCache(View baseView) {
        this.baseView = baseView;
    }

    public TextView getRecoredTitle() {
        if(recoredTitle == null) {
            // The title uses the id RecoredClassTitle, while the three texts share the ids Text1
            // to Text3 with the course row layout.
            recoredTitle = (TextView) baseView.findViewById(R.id.RecoredClassTitle);
        }

        return recoredTitle;
    }

    public TextView getText1() {
        if(text1 == null) {
            text1 = (TextView) baseView.findViewById(R.id.Text1);
        }

        return text1;
    }

    public TextView getText2() {
        if(text2 == null) {
            text2 = (TextView) baseView.findViewById(R.id.Text2);
        }

        return text2;
    }

    public TextView getText3() {
        if(text3 == null) {
            text3 = (TextView) baseView.findViewById(R.id.Text3);
        }

        return text3;
    }
}
