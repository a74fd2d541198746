/*
 * Sorts models by visit count, highest first: for counts 3 and 7, compare returns 4, so 7 leads.
 */
package com.tools.dminibrowser.model;

import java.util.Comparator;

/**
 * Description: 根据访问次数降序排列Comparator (most visited first)
 */
public class SortModelByVisits implements Comparator<GestureLockModel> {

    @Override
    public int compare(GestureLockModel o1, GestureLockModel o2) {
        return o2.getVisitCount() - o1.getVisitCount();
    }
}
