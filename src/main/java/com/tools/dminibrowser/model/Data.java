/*
 * Holds one record of eight fields, all strings except the primitive long count, and exposes each
 * through an unchecked setter and getter. Nothing is validated, so any string field may be null.
 * toString lists every field.
 */
package com.tools.dminibrowser.model;

public class Data {
    private String id;
    private String typeid;
    /**
     * ispublic is stored as a plain string, so no value format is enforced here.
     */
    private String ispublic;
    private String title;
    private String url;
    /**
     * count is a primitive long, so it reads 0 until set, while the string fields read null.
     */
    private long count;
    private String icon;
    private String tinyicon;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and count is not. A null string prints as the
        // text null, so an unset title appears as title='null'.
        return "Data{" +
                "id='" + id + '\'' +
                ", typeid='" + typeid + '\'' +
                ", ispublic='" + ispublic + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", count=" + count +
                ", icon='" + icon + '\'' +
                ", tinyicon='" + tinyicon + '\'' +
                '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setTinyicon(String tinyicon) {
        this.tinyicon = tinyicon;
    }

    public String getTinyicon() {
        return tinyicon;
    }

}
