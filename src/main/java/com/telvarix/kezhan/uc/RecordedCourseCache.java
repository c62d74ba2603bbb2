/*
 * Wraps one inflated recorded-course row and finds its cover image and two text views on first
 * request. It keeps them so a reused row skips the lookups.
 */
package com.telvarix.kezhan.uc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class RecordedCourseCache {
    private View baseView;												// 列表行对象
    /**
     * These view fields are package-visible, unlike those in the other caches, but the adapter
     * reaches them only through the getters.
     */
    TextView voideTitle, duration;
    ImageView imgCover;

    public RecordedCourseCache(View baseView) {
        this.baseView = baseView;
    }

    public ImageView getImgCover() {
        if(imgCover == null) {
            imgCover = (ImageView) baseView.findViewById(R.id.video_cover);
        }

        return imgCover;
    }

    public TextView getVoideTitle() {
        if(voideTitle == null) {
            voideTitle = (TextView) baseView.findViewById(R.id.video_title);
        }

        return voideTitle;
    }

    public TextView getDuration() {
        if(duration == null) {
            duration = (TextView) baseView.findViewById(R.id.video_duration);
        }

        return duration;
    }
}
