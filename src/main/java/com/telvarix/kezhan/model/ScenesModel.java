package com.telvarix.kezhan.model;

/**
 * One tile of the home grid: its title and icon.
 */
public class ScenesModel {

    /** 名称 */
    public String name;

    /** 图标资源 */
    public int iconRes;

    public ScenesModel(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
