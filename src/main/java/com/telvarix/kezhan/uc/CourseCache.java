/*
 * Wraps one inflated course row and looks up each of its five text views by id on first request.
 * It keeps them so a reused row needs no new lookups.
 */
package com.telvarix.kezhan.uc;

import android.view.View;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class CourseCache {
    private View baseView;												// 列表行对象
     private TextView Title, Text1, Text2, Text3, bStatus;

    public CourseCache(View baseView) {
        this.baseView = baseView;
    }

    public TextView getTitle() {
        if(Title == null) {
            Title = (TextView) baseView.findViewById(R.id.CourseTitle);
        }

        return Title;
    }

    public TextView getText1() {
        if(Text1 == null) {
            Text1 = (TextView) baseView.findViewById(R.id.Text1);
        }

        return Text1;
    }

    public TextView getText2() {
        if(Text2 == null) {
            Text2 = (TextView) baseView.findViewById(R.id.Text2);
        }

        return Text2;
    }

    public TextView getText3() {
        if(Text3 == null) {
            Text3 = (TextView) baseView.findViewById(R.id.Text3);
        }

        return Text3;
    }

    /**
     * The status view is found under the id btnVouRight; CourseAdapter fills it with the status
     * label and its button background.
     */
    public TextView getbStatus() {
        if(bStatus == null) {
            bStatus = (TextView) baseView.findViewById(R.id.btnVouRight);
        }

        return bStatus;
    }
}
