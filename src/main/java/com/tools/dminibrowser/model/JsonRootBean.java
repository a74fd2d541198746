/*
 * Parsed holder for one named catalogue category and its entry list; toString renders both, the
 * name in single quotes and the list through its own toString.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * One category of the hot-site catalogue: {"name": ..., "data": [Data, ...]}.
 */
public class JsonRootBean {
    private String name;
    private List<Data> data;

    public String getName() {
        return name;
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonRootBean{" +
                "name='" + name + '\'' +
                ", data=" + data +
                '}';
    }
}
