package com.altenor.weather.wunder;

import java.util.ArrayList;

/**
 * The forecast days in the order the service lists them.
 */
public class WeatherForecast {

    private ArrayList<DayForecast> daysForecast = new ArrayList<DayForecast>();

    public void addForecast(DayForecast forecast) {
        daysForecast.add(forecast);
    }

    public DayForecast getForecast(int dayNum) {
        return daysForecast.get(dayNum);
    }
}
