/*
 * Wraps one inflated row and finds its title and date text views on first request. It keeps them
 * in fields, so later calls for a reused row skip findViewById.
 */
package com.telvarix.kezhan.uc;

import android.view.View;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class ClassItemCache {
    private View baseView;												// 列表行对象
    private TextView classTitle, classDate;

    public ClassItemCache(View baseView) {
        this.baseView = baseView;
    }

    public TextView getClassTitle() {
        if(classTitle == null) {
            classTitle = (TextView) baseView.findViewById(R.id.ClassTitle);
        }

        return classTitle;
    }
    public TextView getClassDate() {
        if(classDate == null) {
            classDate = (TextView) baseView.findViewById(R.id.ClassDate);
        }

        return classDate;
    }

}
