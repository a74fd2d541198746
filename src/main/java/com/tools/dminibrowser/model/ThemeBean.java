package com.tools.dminibrowser.model;

/**
 * One theme swatch. color is the swatch's drawable resource id; type 1 marks the selected one.
 */
public class ThemeBean {
    private int color;
    private int type;

    public ThemeBean(int color, int type) {
        this.color = color;
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
