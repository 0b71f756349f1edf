/*
 * Coordinates as doubles plus a city name. Both coordinates default to 0.0 when unset, which is a
 * valid point, so a missing value cannot be told apart from zero by its value alone.
 */
package com.app.model.protocol.bean;

/**
 * 定位结果
 */
public class Location {
    private double latitude;
    private double longitude;
    private String city_name;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
