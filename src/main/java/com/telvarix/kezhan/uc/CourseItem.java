/*
 * Holds the five text views of one course row.
 */
package com.telvarix.kezhan.uc;

import android.widget.TextView;

public class CourseItem {
    TextView Title;
    TextView Text1;
    TextView Text2;
    TextView Text3;
    TextView bStatus;

}
