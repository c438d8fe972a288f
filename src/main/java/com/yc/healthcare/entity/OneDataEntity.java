package com.yc.healthcare.entity;

/**
 * One row of a list: an article or an entry from the assets.
 */
public class OneDataEntity {
    public String icon;
    public String title;
    public String desc;
    public String url;
}
