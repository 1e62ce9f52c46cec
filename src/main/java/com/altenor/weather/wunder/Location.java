/*
 * Holds where the current conditions were observed, as four plain fields that are each read and
 * written through their own getter and setter with no checks.
 */
package com.altenor.weather.wunder;

/**
 * The observation place of the current conditions.
 */
public class Location {

    /**
     * A coordinate that was never set reads as 0.
     */
    private float latitude;
    private float longitude;
    /**
     * Country and city stay null until set.
     */
    private String country;
    private String city;

    public float getLatitude() {
        return latitude;
    }
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
    public float getLongitude() {
        return longitude;
    }
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
}
