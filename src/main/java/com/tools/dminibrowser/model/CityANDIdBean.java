/*
 * Holds a city's name and numeric id from a lookup result, exposed through getters only.
 */
package com.tools.dminibrowser.model;

/**
 * City lookup result: {"name": ..., "id": ...}.
 */
public class CityANDIdBean {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
