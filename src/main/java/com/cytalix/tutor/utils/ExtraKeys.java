/*
 * Shared constant keys and small int codes for handing values between parts of the app; the sender
 * and the receiver must use the same constant for a value to be found.
 */
package com.cytalix.tutor.utils;

/**
 * 各种位置传递值时的Key
 */

public class ExtraKeys {

  /**
   * For most keys the stored string equals the constant's name; the entries below where it does
   * not are noted.
   */
  public static final String CLICK_POSITION = "CLICK_POSITION";
  public static final String MILIEU_BEAN = "MILIEU_BEAN";
  public static final String ANSWER_BEAN = "ANSWER_BEAN";
  public static final String EXIT_GROUP = "EXIT_GROUP";
  public static final String CANCEL_ATTENTIONED = "CANCEL_ATTENTIONED";
  public static final String WITTER_ID = "WITTER_ID";
  public static final String AREA_CODE_BEAN = "AREA_CODE_BEAN";
  /**
   * Stores "ORGANIZATION_ULR", not the constant's name, so data written under this key is found
   * only through this constant or that exact string.
   */
  public static final String ORGANIZATION_URL = "ORGANIZATION_ULR";

  /**
   * Int values rather than keys, kept alongside the keys as shared codes.
   */
  public static final int VALUE_MINUS_ONE = -1;
  public static final int VALUE_ONE = 1;
  public static final int VALUE_TWO = 2;
  public static final int VALUE_MINUS_TWO = -2;
    public static final int VALUE_MINUS_THREE = -3;


  public static final String USER_ID = "USER_ID";
  public static final String USER_NAME = "USER_NAME";
    public static final String SIZE = "SIZE";
    public static final String TYPE = "TYPE";


    public static final String IMGS = "IMGS";
    public static final String SWITCH = "SWITCH";
    public static final String SCHOOL_ID = "SCHOOL_ID";
    public static final String PAGER_INDEX = "PAGER_INDEX";
    public static final String ORG_ID = "ORG_ID";
    public static final String URL = "URL";
    public static final String LOGIN_IMG = "LOGIN_IMG";
    public static final String LAUNCH_TYPE = "LAUNCH_TYPE";
    public static final String X_ID = "X_ID";
    /**
     * Lower-case values such as "imgs" and "x_id" are separate keys from "IMGS" and "X_ID";
     * swapping LIST_IMGS for IMGS reads a different entry.
     */
    public static final String LOCAL_VIDEO_INFO = "local_video_info";
    /**
     * Stores "VIERSION_FIRST_OPEN", so reading code must use this constant instead of a typed
     * literal.
     */
    public static final String VERSION_FIRST_OPEN = "VIERSION_FIRST_OPEN";
    public static final String LIVE_ID = "LIVE_ID";

    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String MESSAGE_BEAN = "MESSAGE_BEAN";
    public static final String PRE_IMGS = "pre_imgs";
    public static final String INTRO = "intro";
    public static final String LIST_IMGS = "imgs";
    public static final String LOWER_X_ID = "x_id";
    public static final String QUESTION_ID = "QUESTION_ID";
    public static final String IS_QUAN_ZI_OPEN = "IS_QUAN_ZI_OPEN";
    public static final String CURRENT_INDEX = "current_index";

}
