/*
 * Holds the fields of one activity detail flat on a BaseBean subclass, all twenty-two of them
 * strings, each with a plain getter and setter that store and return the value unchanged. Its only
 * behavior beyond field access is toString, which renders most fields as a single line of text.
 */
package com.cytalix.tutor.bean;

public class LiveDetailBean extends BaseBean {
	private String activityDesc;
	private String activityStatus;
	private String activityUserId;
	private String address;
	private String count;
	private String effectTime;
	private String expireTime;
	/**
	 * htmlString is stored exactly as given; nothing here parses or alters it, so how it is
	 * rendered is decided wherever it is read.
	 */
	private String htmlString;
	private String imgUrl;
	private String latitude;
	private String longitude;
	private String onLook;
	private String orgId;
	private String orgUserId;
	private String price;
	/**
	 * scale, like count and price, is kept as text, so any numeric use needs a parse by the caller
	 * that copes with null.
	 */
	private String scale;
	private String shareUrl;
	/**
	 * time, effectTime and expireTime are raw strings with no format or order check, so expireTime
	 * is not guaranteed to follow effectTime.
	 */
	private String time;
	private String title;
	private String type;
	private String userRoleRestrictions;
	private String userSignupStatus;

	public String getActivityDesc() {
		return activityDesc;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public String getActivityUserId() {
		return activityUserId;
	}

	public String getAddress() {
		return address;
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

	public String getHtmlString() {
		return htmlString;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLatitude() {
		return latitude;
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

	public String getOrgUserId() {
		return orgUserId;
	}

	public String getPrice() {
		return price;
	}

	public String getScale() {
		return scale;
	}

	public String getShareUrl() {
		return shareUrl;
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

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public void setActivityUserId(String activityUserId) {
		this.activityUserId = activityUserId;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

	public void setOrgUserId(String orgUserId) {
		this.orgUserId = orgUserId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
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

	@Override
	public String toString() {
		// Builds name='value' pairs in a fixed order that differs from declaration order, starting
		// with address and ending with activityUserId. Each value is quoted, and a null field
		// prints as 'null' because string concatenation turns null into that word, e.g. address
		// "Hall A" with count unset gives LiveDetailBean{address='Hall A', count='null', and so
		// on. orgUserId is the one declared field left out, and no state from BaseBean appears,
		// since super.toString() is not called.
		return "LiveDetailBean{" +
				"address='" + address + '\'' +
				", count='" + count + '\'' +
				", htmlString='" + htmlString + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", onLook='" + onLook + '\'' +
				", price='" + price + '\'' +
				", scale='" + scale + '\'' +
				", time='" + time + '\'' +
				", title='" + title + '\'' +
				", type='" + type + '\'' +
				", userSignupStatus='" + userSignupStatus + '\'' +
				", activityStatus='" + activityStatus + '\'' +
				", userRoleRestrictions='" + userRoleRestrictions + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", effectTime='" + effectTime + '\'' +
				", expireTime='" + expireTime + '\'' +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				", orgId='" + orgId + '\'' +
				", activityDesc='" + activityDesc + '\'' +
				", activityUserId='" + activityUserId + '\'' +
				'}';
	}
}
