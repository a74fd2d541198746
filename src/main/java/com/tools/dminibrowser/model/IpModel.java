/*
 * Parsed holder for an IP location lookup, exposing the city name with its latitude and longitude
 * through read-only getters.
 */
package com.tools.dminibrowser.model;

/**
 * IP location result: {"city": ..., "lat": ..., "lon": ...}.
 */
public class IpModel {
    private String city;
    private double lat;
    private double lon;

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
