/*
 * Parsed holder for one get_gifs response: the outer object carries the list, and each ListBean
 * row holds one gif's id, source, update time, pixel size and URL. Values are read through getters
 * only, since no setters exist.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * get_gifs result: {"list":[{"gif_id","source","update_time","width","height","url"}]}.
 */
public class GifsBean {
    /**
     * Stays null when the response has no list key, so callers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long gif_id;
        private String source;
        private String update_time;
        private int width;
        private int height;
        private String url;

        public long getGif_id() {
            return gif_id;
        }

        public String getSource() {
            return source;
        }

        public String getUpdate_time() {
            return update_time;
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
}
