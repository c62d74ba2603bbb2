// Stand-in for the whiteboard SDK's controller. The board is a renderer and is not rebuilt: this
// controller only keeps what it is told, so callers can read back the current tool settings.
package com.tencent.teduboard;

public class TEduBoardController {

    public static class TEduBoardColor {
        private final int color;

        public TEduBoardColor(int color) {
            this.color = color;
        }

        public int toInt() {
            return color;
        }
    }

    private int toolType;
    private int brushThin;
    private int textSize;
    private TEduBoardColor brushColor;
    private TEduBoardColor textColor;

    public void setToolType(int type) {
        toolType = type;
    }

    public int getToolType() {
        return toolType;
    }

    public void setBrushThin(int thin) {
        brushThin = thin;
    }

    public int getBrushThin() {
        return brushThin;
    }

    public void setBrushColor(TEduBoardColor color) {
        brushColor = color;
    }

    public TEduBoardColor getBrushColor() {
        return brushColor;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(TEduBoardColor color) {
        textColor = color;
    }

    public TEduBoardColor getTextColor() {
        return textColor;
    }
}
