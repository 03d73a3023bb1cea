// Stand-in for com.baidu.location.BDLocation (Baidu location SDK): one position fix.
package com.baidu.location;

/**
 * Lacks Baidu's public setters, such as setLatitude; fields are set within this package.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    float direction;
    String country;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
