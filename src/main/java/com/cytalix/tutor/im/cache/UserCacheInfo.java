/*
 * Maps one row of the UserCacheInfo table through ORMLite annotations, keeping a user's ids,
 * nickname, avatar URL and an expiry value. The parse method builds the same type from JSON with
 * Gson instead of from the database.
 */
package com.cytalix.tutor.im.cache;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserCacheInfo")
public class UserCacheInfo {

    /**
     * ORMLite assigns this on insert, so a new object holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The column is indexed for lookups by userId but not declared unique, so several rows may
     * share one userId.
     */
    @DatabaseField(index = true)
    private String userId;

    @DatabaseField(canBeNull = false)
    private long expiredDate;

    @DatabaseField
    private String rawUserId;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String avatarUrl;

    UserCacheInfo() {
        // all persisted classes must define a no-arg constructor with at least package visibility
    }

    /**
     * A fresh Gson is made on each call. JSON keys that are absent leave fields at 0 or null, a
     * null input returns null, and malformed JSON throws.
     */
    public static UserCacheInfo parse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, UserCacheInfo.class);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRawUserId() {
        return rawUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRawUserId(String rawUserId) {
        this.rawUserId = rawUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
