/*
 * Reduced forecast holder that keeps only the current conditions' summary text and temperature,
 * reached through getCurrently and then the nested bean's getters.
 */
package com.tools.dminibrowser.model;

/**
 * The "currently" block of a forecast: {"currently": {"summary": ..., "temperature": ...}}.
 */
public class SkyDarkModel {
    private CurrentlyBean currently;

    public CurrentlyBean getCurrently() {
        return currently;
    }

    public static class CurrentlyBean {
        private String summary;
        private double temperature;

        public String getSummary() {
            return summary;
        }

        public double getTemperature() {
            return temperature;
        }
    }
}
