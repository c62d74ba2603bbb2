/*
 * Joins three RadioGroup rows of color buttons into one picker where only one color is selected,
 * and reports the chosen color as an int. Each row's check listener clears the row that held the
 * previous check, which is tracked in checkedRow. It then looks up the checked button's color in a
 * table filled from color resources, and the listener set through setOnColorSelectedListener
 * receives the value.
 */
package com.tencent.ticsaas.widget.pen;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.tencent.ticsaas.core.R;

public class ColorPanel extends RadioGroup {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private RadioGroup row1, row2, row3;

    /**
     * Which row holds the checked button: 0 before any check, otherwise 1 to 3.
     */
    private int checkedRow = 0;
    /**
     * Static and keyed by button id, so all panels share one table. Each panel built from XML
     * refills it with the same twelve entries.
     */
    private static SparseIntArray colorCodes = new SparseIntArray(12);
    private Context context;

    public ColorPanel(Context context) {
        super(context, null);
    }

    public ColorPanel(Context context, AttributeSet attributeSet) {
        // Context must be stored before initColors, which resolves every color through it.
        super(context, attributeSet);
        this.context = context;
        initColors();
        LayoutInflater.from(context).inflate(R.layout.class_color_panel_layout, this);

        row1 = findViewById(R.id.rg_color_row_1);
        row1.setOnCheckedChangeListener(this::onRowChecked);

        row2 = findViewById(R.id.rg_color_row_2);
        row2.setOnCheckedChangeListener(this::onRowChecked);

        row3 = findViewById(R.id.rg_color_row_3);
        row3.setOnCheckedChangeListener(this::onRowChecked);
    }

    private OnColorSelectedListener colorListener;

    public void setOnColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
        this.colorListener = colorSelectedListener;
    }

    private void onRowChecked(RadioGroup group, int checkedId) {
        int groupId = group.getId();
        if (groupId == R.id.rg_color_row_1) {
            // Clearing another row makes that row report a change with id -1, which re-enters this
            // method before checkedRow is updated.
            if (checkedRow == 2) {
                row2.clearCheck();
            } else if (checkedRow == 3) {
                row3.clearCheck();
            }
            checkedRow = 1;
        } else if (groupId == R.id.rg_color_row_2) {
            if (checkedRow == 1) {
                row1.clearCheck();
            } else if (checkedRow == 3) {
                row3.clearCheck();
            }
            checkedRow = 2;
        } else if (groupId == R.id.rg_color_row_3) {
            if (checkedRow == 1) {
                row1.clearCheck();
            } else if (checkedRow == 2) {
                row2.clearCheck();
            }
            checkedRow = 3;
        }

        notifyColorSelected(checkedId);
    }

    private void initColors() {
        colorCodes.put(R.id.rb_pen_color_white, ContextCompat.getColor(context, R.color.colorWhite));
        colorCodes.put(R.id.iv_pen_color_light_gray, ContextCompat.getColor(context, R.color.colorLightGray));
        colorCodes.put(R.id.iv_pen_color_dark_gray, ContextCompat.getColor(context, R.color.colorDarkerGray));
        colorCodes.put(R.id.iv_pen_color_black, ContextCompat.getColor(context, R.color.colorBlack));

        colorCodes.put(R.id.rb_pen_color_green, ContextCompat.getColor(context, R.color.colorGreen));
        colorCodes.put(R.id.rb_pen_color_yellow, ContextCompat.getColor(context, R.color.colorDarkYellow));
        colorCodes.put(R.id.rb_pen_color_orange, ContextCompat.getColor(context, R.color.colorOrange));
        colorCodes.put(R.id.rb_pen_color_red, ContextCompat.getColor(context, R.color.colorRed));

        colorCodes.put(R.id.rb_pen_color_dark_blue, ContextCompat.getColor(context, R.color.colorDarkBlue));
        colorCodes.put(R.id.rb_pen_color_light_blue, ContextCompat.getColor(context, R.color.colorLightBlue));
        colorCodes.put(R.id.rb_pen_color_purple, ContextCompat.getColor(context, R.color.colorPurple));
        colorCodes.put(R.id.rb_pen_color_pink, ContextCompat.getColor(context, R.color.colorPink));
    }

    private void notifyColorSelected(int colorId) {
        // SparseIntArray.get returns 0 for an id not in the table, such as -1 from a cleared row.
        int color = colorCodes.get(colorId);
        if (colorListener != null) {
            colorListener.onColorSelected(color);
        }
    }
}
