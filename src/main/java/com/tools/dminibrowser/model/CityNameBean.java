/*
 * Mirrors the nested JSON of a reverse geocoding result, with field names matching its keys. A
 * city name is reached through results, then address_components, then short_name, and any of these
 * lists may be null or empty.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * Reverse geocoding result: {"results":[{"address_components":[{"short_name": ...}]}]}.
 */
public class CityNameBean {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {
            private String short_name;

            public String getShort_name() {
                return short_name;
            }
        }
    }
}
