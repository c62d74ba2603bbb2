/*
 * A menu dialog that lets the user pick a text color and one of four text sizes, and passes each
 * pick to one registered listener. The constructor inflates the panel layout, fills the map from
 * size radio-button ids to point sizes, and wires the radio group and the color panel to private
 * handlers. Each handler forwards a pick only when a listener has been set, so picks made before
 * setOnTextConfigSelectListener are dropped.
 */
package com.tencent.ticsaas.widget.text;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.widget.RadioGroup;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.pen.ColorPanel;

public class TextPanel extends BaseMenuDialog {

    private OnTextConfigSelectListener listener;
    /**
     * Maps each size radio button's view id to its text size, and is filled once in the
     * constructor.
     */
    private SparseIntArray textSizeMap = new SparseIntArray(4);

    public TextPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public TextPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        inflateContent(R.layout.class_text_panel_layout);

        initTextSizeMap();
        RadioGroup rgTextSize = (RadioGroup) findViewById(R.id.radio_group_text_size);
        rgTextSize.setOnCheckedChangeListener(this::onTextSizeChecked);

        ColorPanel cpColorPanel = (ColorPanel) findViewById(R.id.cp_color_panel);
        cpColorPanel.setOnColorSelectedListener(this::notifyTextColorSelected);
    }

    private void notifyTextColorSelected(int color) {
        if (listener != null) {
            listener.onTextColorSelected(color);
        }
    }

    private void onTextSizeChecked(RadioGroup group, int checkedId) {
        // Only checks coming from the size group are forwarded, even if this handler were attached
        // to another group.
        if (group.getId() == R.id.radio_group_text_size) {
            notifyTextSizeSelected(checkedId);
        }
    }

    private void initTextSizeMap() {
        textSizeMap.put(R.id.rv_text_size_24, 24);
        textSizeMap.put(R.id.rv_text_size_26, 26);
        textSizeMap.put(R.id.rv_text_size_30, 30);
        textSizeMap.put(R.id.rv_text_size_36, 36);
    }

    private void notifyTextSizeSelected(int checkedId) {
        // SparseIntArray.get returns 0 for an id that is not a key, so clearing the group's check
        // (checkedId -1) would report size 0. Checking rv_text_size_30 reports 30.
        int textSize = textSizeMap.get(checkedId);
        if (listener != null) {
            listener.onTextSizeSelected(textSize);
        }
    }


    /**
     * Only one listener is kept. A later call replaces the earlier one, and passing null turns off
     * both callbacks.
     */
    public void setOnTextConfigSelectListener(OnTextConfigSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTextConfigSelectListener {
        void onTextColorSelected(int color);

        void onTextSizeSelected(int textSize);
    }

}
