/*
 * Unboxes both publishedAtTime values, so neither may be null. A larger time returns -1, so 200
 * sorts before 100, and equal times return 0.
 */
package com.tools.dminibrowser.model;

import java.util.Comparator;

/**
 * Description: 按发布时间降序排列
 */
public class YouTubeVideoEntityComparator implements Comparator<YouTubeVideoEntity> {
    @Override
    public int compare(YouTubeVideoEntity o1, YouTubeVideoEntity o2) {

        long flag1 = o1.getPublishedAtTime();
        long flag2 = o2.getPublishedAtTime();
        if (flag1 > flag2) {
            return -1;
        } else {
            return flag1 == flag2 ? 0 : 1;
        }
    }
}
