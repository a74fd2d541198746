/*
 * Nested read-only holders for a cached forecast: currently is one snapshot, and hourly and daily
 * each wrap a data list of per-period entries, reached by chains such as
 * getDaily().getData().get(0).getTemperatureMax(). No class has setters, so values come only from
 * deserialisation. An object field the JSON lacks stays null, while a missing number reads as 0.
 */
package com.tools.dminibrowser.model;

import java.util.List;

/**
 * Forecast as cached by WeatherManager: {"currently": {...}, "hourly": {"data": [...]},
 * "daily": {"data": [...]}}. Times are epoch seconds, temperatures degrees Fahrenheit.
 */
public class WeatherDataBean {
    private CurrentlyBean currently;
    private HourlyBean hourly;
    private DailyBean daily;

    public CurrentlyBean getCurrently() {
        return currently;
    }

    public HourlyBean getHourly() {
        return hourly;
    }

    public DailyBean getDaily() {
        return daily;
    }

    public static class CurrentlyBean {
        private String summary;
        private String icon;
        /**
         * Doubles default to 0.0 when absent, which looks the same as a real reading of 0, so a 0
         * here does not prove the data was present.
         */
        private double temperature;
        private double apparentTemperature;
        /**
         * A fraction: 0.63 is 63%.
         */
        private double humidity;
        private double pressure;
        private double windSpeed;
        private double visibility;

        public String getSummary() {
            return summary;
        }

        public String getIcon() {
            return icon;
        }

        public double getTemperature() {
            return temperature;
        }

        public double getApparentTemperature() {
            return apparentTemperature;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public double getWindSpeed() {
            return windSpeed;
        }

        public double getVisibility() {
            return visibility;
        }
    }

    public static class HourlyBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Epoch seconds; multiply by 1000 for milliseconds, so 3600 becomes 3600000.
             */
            private long time;
            private String icon;
            private double temperature;

            public long getTime() {
                return time;
            }

            public String getIcon() {
                return icon;
            }

            public double getTemperature() {
                return temperature;
            }
        }
    }

    public static class DailyBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private long time;
            private String icon;
            /**
             * Same epoch seconds as time, so daylight is sunsetTime minus sunriseTime: 68400 -
             * 21600 = 46800 s, which is 13 hours.
             */
            private long sunriseTime;
            private long sunsetTime;
            /**
             * Fahrenheit; Celsius is (F - 32) * 5 / 9, so a max of 50 becomes 10.
             */
            private double temperatureMin;
            private double temperatureMax;

            public long getTime() {
                return time;
            }

            public String getIcon() {
                return icon;
            }

            public long getSunriseTime() {
                return sunriseTime;
            }

            public long getSunsetTime() {
                return sunsetTime;
            }

            public double getTemperatureMin() {
                return temperatureMin;
            }

            public double getTemperatureMax() {
                return temperatureMax;
            }
        }
    }
}
