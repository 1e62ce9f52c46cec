/*
 * Holds one forecast day: a Weather for conditions and wind, a ForecastTemp of float temperatures,
 * and a timestamp string.
 */
package com.altenor.weather.wunder;

public class DayForecast {

    public Weather weather = new Weather();
    public ForecastTemp forecastTemp = new ForecastTemp();
    public String timestamp;

    public class ForecastTemp {
        public float day;
        public float min;
        public float max;
        public float night;
        public float eve;
        public float morning;
    }
}
