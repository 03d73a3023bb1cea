package com.cytalix.tutor.utils;

import android.content.Context;
import android.content.Intent;

import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.PreferenceUtils;
import com.cytalix.tutor.bean.LoginBean;
import com.google.gson.Gson;

/**
 * The signed-in user. The login answer (a LoginBean JSON: token and user profile) is kept in the app's
 * preferences; a user is logged in while it holds a token. When nobody is logged in the getters read an
 * empty user, so strings come back empty rather than null.
 */
public class UserSession
{
    private static final String LOGIN_JSON = "LOGIN_JSON";
    private static final String WX_USER_INFO = "USER_WX_INFORMATION";

    public static void saveLoginJson(Context context, String json)
    {
        PreferenceUtils.putString(context, LOGIN_JSON, json);
    }

    public static String getLoginJson(Context context)
    {
        return PreferenceUtils.getString(context, LOGIN_JSON);
    }

    public static LoginBean getLoginBean(Context context)
    {
        LoginBean bean = JSONHelper.getObject(getLoginJson(context), LoginBean.class);
        if (bean == null)
        {
            bean = new LoginBean();
        }
        if (bean.getData() == null)
        {
            bean.setData(new LoginBean.DataBean());
        }
        if (bean.getData().getUserInfo() == null)
        {
            bean.getData().setUserInfo(new LoginBean.DataBean.UserInfoBean());
        }
        return bean;
    }

    /** Replaces the stored user profile, keeping the token. */
    public static void saveUserInfo(Context context, LoginBean.DataBean.UserInfoBean userInfo)
    {
        LoginBean bean = getLoginBean(context);
        bean.getData().setUserInfo(userInfo);
        saveLoginJson(context, new Gson().toJson(bean));
    }

    public static LoginBean.DataBean.UserInfoBean getUserInfo(Context context)
    {
        return getLoginBean(context).getData().getUserInfo();
    }

    public static String getToken(Context context)
    {
        return text(getLoginBean(context).getData().getToken());
    }

    public static String getUserId(Context context)
    {
        return text(getUserInfo(context).getUserId());
    }

    public static String getNickName(Context context)
    {
        return text(getUserInfo(context).getNickName());
    }

    public static String getUserName(Context context)
    {
        return text(getUserInfo(context).getUserName());
    }

    /** "3" is an organisation's account. */
    public static String getRole(Context context)
    {
        return text(getUserInfo(context).getRole());
    }

    /** Certification: "0" none, "1" under review, "2" certified, "3" refused. */
    public static String getReturneesStatus(Context context)
    {
        return text(getUserInfo(context).getReturneesStatus());
    }

    /** "0" while the user has not yet given a study status. */
    public static String getIsReturnee(Context context)
    {
        return text(getUserInfo(context).getState());
    }

    /** The WeChat user stored by the WeChat login, or "" when there is none. */
    public static String getWxUserInfoJson(Context context)
    {
        return text(PreferenceUtils.getString(context, WX_USER_INFO));
    }

    public static boolean isLoggedIn(Context context)
    {
        return !getToken(context).isEmpty();
    }

    /**
     * Returns false when a user is logged in. Otherwise opens the login screen and returns true, so callers
     * go on only on false.
     */
    public static boolean redirectByLoginState(Context context)
    {
        if (isLoggedIn(context))
        {
            return false;
        }
        Intent intent = new Intent().setClassName(context, "com.cytalix.tutor.ui.activity.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void logout(Context context)
    {
        PreferenceUtils.putString(context, LOGIN_JSON, "");
    }

    private static String text(String value)
    {
        return value == null ? "" : value;
    }
}
