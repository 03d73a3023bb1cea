/*
 * Holds the custom permission string for receiving JPush messages.
 */
package com.cytalix.tutor;

public final class Permissions {

  public static final class Permission {
    public static final String JPUSH_MESSAGE_PERMISSION = "com.cytalix.tutor.permission.JPUSH_MESSAGE";
  }
}
