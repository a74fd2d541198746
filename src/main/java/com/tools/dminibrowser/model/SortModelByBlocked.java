/*
 * Compares entries through the signs of differences between their isBlocked and isGesture ints,
 * falling back on titleRank when both are blocked. titleRank maps a title to 0–3 by exact,
 * case-sensitive match and to 4 otherwise. All unlisted titles tie, so their relative order is
 * left to the sort's stability.
 */
package com.tools.dminibrowser.model;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Description: 根据屏蔽降序 手势降序排列Comparator
 * <p>
 * 排序规则：屏蔽降序(进行屏蔽的站点排在最前)；都被屏蔽时按 Facebook、Youtube、Amazon、Gmail 顺序靠前；
 * 都未屏蔽时手势降序(带手势锁定的站点排在前)
 */
public class SortModelByBlocked implements Comparator<GestureLockModel> {

    @Override
    public int compare(GestureLockModel o1, GestureLockModel o2) {
        //屏蔽降序
        if (o1.getIsBlocked() - o2.getIsBlocked() > 0) {
            return -1;
        }
        if (o1.getIsBlocked() - o2.getIsBlocked() < 0) {
            return 1;
        }
        if (o1.getIsBlocked() - o2.getIsBlocked() == 0) {
            //常用站点靠前
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            // Orders by position among the four named sites; other titles come after them.
            int titleOrder = Integer.compare(titleRank(title1), titleRank(title2));
            // isBlocked is equal on this path, so this tests whether both are non-zero. Example:
            // Youtube (rank 1) against Gmail (rank 3) gives -1, so Youtube goes first.
            if (o1.getIsBlocked() != 0 || o2.getIsBlocked() != 0) {
                return titleOrder;
            }

            //手势降序
            if (o1.getIsGesture() - o2.getIsGesture() > 0) {
                return -1;
            }
            if (o1.getIsGesture() - o2.getIsGesture() < 0) {
                return 1;
            }
            // Both unblocked with equal isGesture is a tie; titles are not compared in this case.
            return 0;
        }
        return 1;
    }

    private static int titleRank(String title) {
        // Null and empty titles get 4, like any unlisted title, so equals is never called on null.
        if (TextUtils.isEmpty(title)) {
            return 4;
        }
        // Matching is exact and case-sensitive, so "YouTube" or "facebook" ranks 4.
        if (title.equals("Facebook")) {
            return 0;
        }
        if (title.equals("Youtube")) {
            return 1;
        }
        if (title.equals("Amazon")) {
            return 2;
        }
        if (title.equals("Gmail")) {
            return 3;
        }
        return 4;
    }
}
