/*
 * Holds one download's file details and progress, read and written through plain getters and
 * setters that do no checks between fields.
 */
package com.tools.dminibrowser.model;

/**
 * One downloaded file. url is the file's full path, path its folder; date is the file's
 * lastModified. The progress fields are filled from the download broadcasts.
 */
public class DownloadData {
    private String name;
    private String url;
    private String path;
    /**
     * Milliseconds since the epoch, the unit File.lastModified returns; 0 until it is set.
     */
    private long date;
    /**
     * percentage is stored separately from currentLength and totalLength, and nothing here derives
     * one from the others, so the code that fills them must keep them consistent.
     */
    private float percentage;
    private int limit;
    private int currentLength;
    private int totalLength;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }
}
