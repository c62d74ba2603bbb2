/*
 * Holds the two text views of one class-list row.
 */
package com.telvarix.kezhan.uc;

import android.widget.TextView;

public class ClassItem {
    TextView ClassTitle;    //课程名称
    TextView ClassDate;     //上课时间

}
