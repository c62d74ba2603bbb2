/*
 * Holds the cover image and two text views of one row.
 */
package com.telvarix.kezhan.uc;

import android.widget.ImageView;
import android.widget.TextView;

public class RecordedCourseItem {
    ImageView imgCover;
    TextView voideTitle;
    TextView duration;
}
