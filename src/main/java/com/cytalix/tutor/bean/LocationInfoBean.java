/*
 * Stores one location result: address text from country down to street plus an area-of-interest
 * string, the coordinates, a direction and radius, a location type, and an error code with its
 * message. Nothing is computed or validated, so the setters accept any number, including
 * coordinates outside normal ranges.
 */
package com.cytalix.tutor.bean;

public class LocationInfoBean {

    private String address;
    private String aoi;
    private String city;
    private String country;
    private float direction;
    private String district;
    /**
     * errorCode and locationType are ints that default to 0 until set; this class gives no meaning
     * to any particular value.
     */
    private int errorCode;
    private String errorInfo;
    /**
     * Latitude and longitude are doubles that default to 0.0, so an unset position reads as 0,0
     * rather than null. This class alone cannot tell an unset position from a real zero.
     */
    private double latitude;
    private int locationType;
    private double longitude;
    private String province;
    /**
     * radius and direction are floats that also default to 0, so they share the same
     * unset-versus-zero ambiguity as the coordinates.
     */
    private float radius;
    private String street;

    public String getAddress() {
        return address;
    }

    public String getAoi() {
        return aoi;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public float getDirection() {
        return direction;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public float getRadius() {
        return radius;
    }

    public String getStreet() {
        return street;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
