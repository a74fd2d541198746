package com.welvelio.adsplugin.ads.entity;

/**
 * One full-screen ad unit with its click-through rate, eCPM and whether an ad is loaded for it.
 */
public class AdUnitMetric {
    public String network;
    public String unitId;
    public int index;
    public double ctr;
    public double ecpm;
    public boolean loaded;
}
