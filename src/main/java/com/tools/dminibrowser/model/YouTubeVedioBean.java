/*
 * Read-only holders for one page of a video search response. Each item pairs an IdBean with a
 * SnippetBean, and the snippet's ThumbnailsBean gives three named renditions that share
 * ThumbnailBean's URL and size. nextPageToken is kept as the response's token for a further page.
 * No setters exist, so every value comes from Gson deserialisation.
 */
package com.tools.dminibrowser.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Video search result: {nextPageToken, items:[{id:{kind,videoId}, snippet:{publishedAt, title,
 * description, thumbnails:{default, medium, high:{url, width, height}}}}]}.
 */
public class YouTubeVedioBean {
    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * id is a nested object, not a string: the video identifier is IdBean.videoId, next to
         * kind.
         */
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class IdBean {
        private String kind;
        private String videoId;

        public String getKind() {
            return kind;
        }

        public String getVideoId() {
            return videoId;
        }
    }

    public static class SnippetBean {
        /**
         * Kept as the raw timestamp string; nothing here parses it.
         */
        private String publishedAt;
        private String title;
        private String description;
        private ThumbnailsBean thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }
    }

    public static class ThumbnailsBean {
        /**
         * "default" is a Java keyword, hence the other field name.
         */
        @SerializedName("default")
        private ThumbnailBean defaultX;
        /**
         * medium and high map by their own names; any rendition absent from the JSON leaves its
         * field null.
         */
        private ThumbnailBean medium;
        private ThumbnailBean high;

        public ThumbnailBean getDefaultX() {
            return defaultX;
        }

        public ThumbnailBean getMedium() {
            return medium;
        }

        public ThumbnailBean getHigh() {
            return high;
        }
    }

    public static class ThumbnailBean {
        private String url;
        /**
         * Plain ints, so a size the JSON leaves out reads as 0 pixels.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
