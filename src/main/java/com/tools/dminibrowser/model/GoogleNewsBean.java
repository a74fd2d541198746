package com.tools.dminibrowser.model;

import java.util.List;

/**
 * top-headlines result: {status, totalResults, articles:[{title, url, urlToImage, publishedAt}]}.
 */
public class GoogleNewsBean {
    private List<ArticlesBean> articles;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public static class ArticlesBean {
        private String title;
        private String url;
        private String urlToImage;
        /**
         * ISO 8601, for example 2018-05-02T08:15:00Z.
         */
        private String publishedAt;
        /**
         * Row type for NewsAdapter: 0 (absent from the response) is a news row, other values
         * ad rows.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlToImage() {
            return urlToImage;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public int getType() {
            return type;
        }
    }
}
