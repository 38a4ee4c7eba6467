/*
 * Mutable holder for one location fix that is written only through setters and has no getters, so
 * its values are read from the fields themselves; coordinates default to 0.0 and the text fields
 * to null until set.
 */
package com.quavilia.housekeeper.bean;

/**
 * 定位信息，字段名即传给 JS 的 key
 */
public class LocationInfo {
    // 纬度
    private double latitude;

    // 经度
    private double longitude;

    // 国家
    private String country;

    // 城市
    private String locality;

    // 街道
    private String street;

    // 详细地址
    private String address;

    // 兴趣点
    private String interest;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
