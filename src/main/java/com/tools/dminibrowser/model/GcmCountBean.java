/*
 * Carries a default count together with a list of per-country counts. Each FcmListBean pairs a
 * country code string with an int count. The snake_case field names are mirrored in the accessor
 * names.
 */
package com.tools.dminibrowser.model;

import java.util.List;

public class GcmCountBean {

    @Override
    public String toString() {
        return "GcmCountBean{" +
                "default_fcm_count=" + default_fcm_count +
                ", fcm_list=" + fcm_list +
                '}';
    }

    /**
     * Reads 0 until set, since it is a primitive int.
     */
    private int default_fcm_count;
    /**
     * Stored by reference exactly as passed to the setter and null until set. toString prints it
     * through the list's own toString, which for the standard List implementations calls each
     * FcmListBean.toString.
     */
    private List<FcmListBean> fcm_list;

    public int getDefault_fcm_count() {
        return default_fcm_count;
    }

    public void setDefault_fcm_count(int default_fcm_count) {
        this.default_fcm_count = default_fcm_count;
    }

    public List<FcmListBean> getFcm_list() {
        return fcm_list;
    }

    public void setFcm_list(List<FcmListBean> fcm_list) {
        this.fcm_list = fcm_list;
    }

    /**
     * Static nested class, so instances can be created without an enclosing GcmCountBean.
     */
    public static class FcmListBean {

        private String country_code;
        private int count;

        public String getCountry_code() {
            return country_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "FcmListBean{" +
                    "country_code='" + country_code + '\'' +
                    ", count=" + count +
                    '}';
        }
    }
}
