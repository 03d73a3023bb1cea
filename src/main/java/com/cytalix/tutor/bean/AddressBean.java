package com.cytalix.tutor.bean;

/**
 * A place picked on the map or from a search.
 */
public class AddressBean {
    private String addressName;
    private String addressDetail;
    private String city;
    private String province;
    private double latitude;
    private double longitude;
    private boolean selected;
    private String uid;

    public AddressBean() {
    }

    public AddressBean(String addressName, String addressDetail, boolean selected) {
        this.addressName = addressName;
        this.addressDetail = addressDetail;
        this.selected = selected;
    }

    public AddressBean(String addressName, String addressDetail, double latitude, double longitude, boolean selected) {
        this(addressName, addressDetail, selected);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
