/*
 * Holds the title and three text views of one row.
 */
package com.telvarix.kezhan.uc;

import android.widget.TextView;

public class RecoredItem {
    TextView RecoredTitle;    //课程名称
    TextView Text1;
    TextView Text2;
    TextView Text3;
}
