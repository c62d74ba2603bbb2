/*
 * A pen settings dialog that turns radio button choices into drawing parameters. The shape and
 * size RadioGroups share one handler, which maps the checked view id to a number through a lookup
 * table, while the nested ColorPanel reports colors directly. All three kinds of result go to a
 * single OnDrawToolSelectListener, and nothing is sent while it is unset.
 */
package com.tencent.ticsaas.widget.pen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.widget.RadioGroup;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;

public class PenPanel extends BaseMenuDialog {
    private OnDrawToolSelectListener drawToolListener;

    public interface OnDrawToolSelectListener {
        void onDrawToolTypeSelected(int toolType);
        void onBrushColorSelect(int colorInt);
        void onBrushThinSelected(int thin);
    }

    /**
     * Brush thickness per size button: small 4, medium 8, large 15, super large 25.
     */
    private SparseIntArray thicknessByViewId = new SparseIntArray(4);
    /**
     * Tool type code per shape button, passed unchanged to onDrawToolTypeSelected.
     */
    private SparseIntArray shapeByViewId = new SparseIntArray(4);

    public PenPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    public PenPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The tables are filled before any listener is attached, so the first check finds its
        // entry.
        initMappings();
        inflateContent(R.layout.class_pen_panel_layout);
        RadioGroup shapeGroup = findViewById(R.id.radio_group_shape);
        shapeGroup.setOnCheckedChangeListener(this::onGroupChecked);

        RadioGroup sizeGroup = findViewById(R.id.radio_group_size);
        sizeGroup.setOnCheckedChangeListener(this::onGroupChecked);

        ColorPanel colorPanel = findViewById(R.id.cp_color_panel);
        colorPanel.setOnColorSelectedListener(this::notifyBrushColor);
    }

    private void notifyBrushColor(int colorInt) {
        if (drawToolListener != null) {
            drawToolListener.onBrushColorSelect(colorInt);
        }
    }

    public void setOnDrawToolSelectListener(OnDrawToolSelectListener drawToolSelectListener) {
        this.drawToolListener = drawToolSelectListener;
    }

    /**
     * The group's id picks the table, and checks from any other group are ignored.
     */
    private void onGroupChecked(RadioGroup group, int checkedId) {
        int id = group.getId();
        if (id == R.id.radio_group_shape) {
            notifyShapeSelected(checkedId);
        } else if (id == R.id.radio_group_size) {
            notifyThinSelected(checkedId);
        }
    }

    private void notifyShapeSelected(int shapeViewId) {
        // An id not in the table yields 0.
        int shape = shapeByViewId.get(shapeViewId);
        if (drawToolListener != null) {
            drawToolListener.onDrawToolTypeSelected(shape);
        }
    }

    private void notifyThinSelected(int thicknessViewId) {
        int thickness = thicknessByViewId.get(thicknessViewId);
        if (drawToolListener != null) {
            drawToolListener.onBrushThinSelected(thickness);
        }
    }

    private void initMappings() {
        thicknessByViewId.put(R.id.iv_pen_size_small, 4);
        thicknessByViewId.put(R.id.iv_pen_size_medium, 8);
        thicknessByViewId.put(R.id.iv_pen_size_large, 15);
        thicknessByViewId.put(R.id.iv_pen_size_super_large, 25);

        shapeByViewId.put(R.id.iv_shape_path, 1);
        shapeByViewId.put(R.id.iv_shape_line, 4);
        shapeByViewId.put(R.id.iv_shape_stroke_rect, 6);
        shapeByViewId.put(R.id.iv_shape_stroke_oval, 5);
    }
}
