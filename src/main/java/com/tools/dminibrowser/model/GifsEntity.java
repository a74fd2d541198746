/*
 * Holds one gif's values, set once in the constructor and never changed, since the class has no
 * setters. Only the id, the pixel size and the URL can be read back; source, update time and
 * category are stored but not exposed.
 */
package com.tools.dminibrowser.model;

/**
 * One gif of a category, built from GifsBean.ListBean.
 */
public class GifsEntity {
    /**
     * Boxed, unlike the bean's long gif_id, so a null id can be stored.
     */
    private Long id;
    private String source;
    private String updateTime;
    private int width;
    private int height;
    private String url;
    private int category;

    public GifsEntity(Long id, String source, String updateTime, int width, int height, String url, int category) {
        this.id = id;
        this.source = source;
        this.updateTime = updateTime;
        this.width = width;
        this.height = height;
        this.url = url;
        this.category = category;
    }

    public Long getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
