/*
 * Serves as a generic message identified by an int code, with a text message and either one
 * payload of type T or a list of T values. The public static fields supply the code values, and no
 * two share a value, so a receiver can branch on getCode(). Which payload is filled depends on the
 * constructor used, and the other stays null.
 */
package com.cytalix.tutor.bean;

import java.util.Arrays;
import java.util.List;

public class EventMessage<T> {
	// code的值
	public static int EVENT_CODE_IDENTIFICATION_REQ = 0;
	public static int EVENT_CODE_IDENTIFICATION_SUC = 1;
	public static int EVENT_CODE_SUBMIT_METER = 2;
	public static int EVENT_CODE_SUBMIT_AUTO = 3;
	public static int EVENT_CODE_SELECT_UNIVERSITY = 4;
	public static int EVENT_CODE_SELECT_PROFESSION = 5;
	public static int EVENT_CODE_REFRESH_USER_INFO = 6;
	public static int EVENT_CODE_AUTH_PASSED = 7;
	public static int EVENT_CODE_QUAN_ZI = 8;
	public static int EVENT_CODE_DYNAMIC_PUBLISH = 9;
	public static int EVENT_CODE_ORGANIZATION_PASSED = 16;
	public static int EVENT_CODE_TAB_ME_REFRESH = 17;
	public static int EVENT_SEARCH_SCHOOL = 18;
	public static int EVENT_COUNTRY_SEARCH_SCHOOL = 19;
	public static int EVENT_SELECT_PUBLISH_AOI = 20;
	public static int EVENT_CLOSE_KEYBOARD = 21;
	public static int EVENT_SET_SEARCH_TAG = 22;
	public static int EVENT_REFRESH_SCHOOL_STATE = 23;
	public static int EVENT_DELETE_MILIEU = 24;
	public static int EVENT_SIGN_UP = 25;
	public static int EVENT_REFRESH_SIGN_UP = 32;
    public static int EVENT_DASHI_CHAECK = 33;
    public static int EVENT_PRE_COUNTRY_TO_PRE_INFO_2 = 34;
	public static int EVENT_ORG_REFRESH = 35;
    public static int EVENT_PRIVATE_LETTER = 36;
    public static int EVENT_BIND_ORG = 37;
    public static int EVENT_ORG_APPLY_REFUSE = 38;
    public static int CLOSE_LH_WEB_VIEW = 39;
    public static int REFRESH_CONTACTS = 40;
    public static int JUMP_MAIN_ORG = 41;
    public static int JUMP_ORG = 48;
    public static int CLOSE_PB = 49;
    public static int SELECT_LOCATION_ADDRESS = 50;
    public static int JUMP_INVITE = 51;
    public static int JUMP_INVITE_LIST = 52;
    public static int JUMP_INVITE_LIST_ITEM = 53;
    public static int JUMP_ACTIVITY = 54;
    public static int JUMP_ACTIVITY_LIST = 55;
    public static int REFRESH_INVITE_LIST = 56;
    public static int ID_CHECK_PASSED = 57;

    public static int UNREAD_IM_MESSAGE_COUNT = 64;



    /**
     * code is independent of the static constants: any int can be stored, and setCode changes it
     * after construction.
     */
    private int code;
	private String message;
	private T data;
	private List<T> strings;
	/**
	 * Leaves both data and strings null, so receivers must check before reading either.
	 */
	public EventMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * With exactly one extra argument, Java picks this constructor over the varargs one, because
	 * overload resolution tries non-varargs matches first; the value lands in data and strings
	 * stays null.
	 */
	public EventMessage(int code, String message, T data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * Reached with two or more extra values or with an explicit T array; Arrays.asList wraps that
	 * array in a fixed-size list, so add or remove on getStrings() throws
	 * UnsupportedOperationException, and data stays null.
	 */
	public EventMessage(int code, String message, T... strings) {
		this.code = code;
		this.message = message;
		this.strings = Arrays.asList(strings);
	}

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getStrings() {
		return strings;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStrings(List<T> strings) {
		this.strings = strings;
	}
}
