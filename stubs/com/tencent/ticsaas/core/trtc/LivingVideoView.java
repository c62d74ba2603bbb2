// Stand-in for the classroom service SDK's main video area. Video is not rendered here: the view only
// holds the members' tiles that the live video manager puts in it.
package com.tencent.ticsaas.core.trtc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LivingVideoView extends LinearLayout {
    public LivingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
