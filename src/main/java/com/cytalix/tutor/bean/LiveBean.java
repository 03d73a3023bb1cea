/*
 * Holds one activity's fields flat on a BaseBean subclass with no nested types: twenty-one strings
 * and two ints, each reached through a plain getter and setter. Nothing is parsed or checked on
 * the way in or out, so values come back exactly as last set, null for strings never assigned and
 * 0 for width and height.
 */
package com.cytalix.tutor.bean;

public class LiveBean extends BaseBean {
	private String activityDesc;
	private String activityId;
	private String activityUserId;
	private String address;
	private String afterDayStart;
	/**
	 * count and limitCount are both text, so comparing one against the other means parsing both
	 * first; Integer.parseInt throws NumberFormatException for null or non-numeric text, and that
	 * failure surfaces at the caller.
	 */
	private String count;
	private String effectTime;
	private String expireTime;
	/**
	 * height and width are the only int fields and read 0 until set, so a ratio such as width /
	 * height throws ArithmeticException on a bean that never received them, and integer division
	 * truncates, for example 16 / 9 gives 1.
	 */
	private int height;
	private String hxGroupId;
	/**
	 * latitude and longitude are stored as strings; Double.parseDouble on them throws
	 * NullPointerException when unset and NumberFormatException on non-numeric text.
	 */
	private String latitude;
	private String limitCount;
	private String longitude;
	private String onLook;
	private String orgId;
	private String poster;
	/**
	 * Price is text, so a value such as "0" and an unset null are different states that a caller
	 * must handle separately.
	 */
	private String price;
	private String time;
	private String title;
	private String type;
	private String userRoleRestrictions;
	private String userSignupStatus;
	private int width;

	public String getActivityDesc() {
		return activityDesc;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityUserId() {
		return activityUserId;
	}

	public String getAddress() {
		return address;
	}

	public String getAfterDayStart() {
		return afterDayStart;
	}

	public String getCount() {
		return count;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public int getHeight() {
		return height;
	}

	public String getHxGroupId() {
		return hxGroupId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOnLook() {
		return onLook;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getPoster() {
		return poster;
	}

	public String getPrice() {
		return price;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUserRoleRestrictions() {
		return userRoleRestrictions;
	}

	public String getUserSignupStatus() {
		return userSignupStatus;
	}

	public int getWidth() {
		return width;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityUserId(String activityUserId) {
		this.activityUserId = activityUserId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAfterDayStart(String afterDayStart) {
		this.afterDayStart = afterDayStart;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOnLook(String onLook) {
		this.onLook = onLook;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserRoleRestrictions(String userRoleRestrictions) {
		this.userRoleRestrictions = userRoleRestrictions;
	}

	public void setUserSignupStatus(String userSignupStatus) {
		this.userSignupStatus = userSignupStatus;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
