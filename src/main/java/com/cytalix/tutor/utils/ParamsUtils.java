/*
 * Builds the common request parameter maps from the user stored in UserSession, and looks up
 * country flag drawables by resource name. getBaseParams returns an empty map when no user is
 * stored, while getExtendedParams carries a timestamp in every case and adds country and
 * verification status when the user has them.
 */
package com.cytalix.tutor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cytalix.tutor.bean.LoginBean;
import com.brabevel.common.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

  /**
   * 根据前缀获取名为 country_ + 前缀 的drawable资源id
   * @return resId
   */
  public static int getCountryFlagResId(String countryPrefix) {
    Context context = AppContextHelper.getContext();
    Resources resources = context.getResources();
    String pkgName = "com.cytalix.tutor";
    String resId = "country_" + countryPrefix;
    // Looks for a drawable named "country_" plus the prefix in the fixed package; getIdentifier
    // returns 0 when there is none.
    int resourceId = resources.getIdentifier(resId, "drawable", pkgName);
    return resourceId;
  }


  /**
   * 统一的default请求参数
   * 登录用户Id
   * 时间戳
   */
  public static Map<String, String> getBaseParams() {
    LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(AppContextHelper.getContext());
    Map<String, String> params = new HashMap<>();
    // With no stored user the map stays empty, without even a timestamp.
    if (userInfo != null) {
      if (!TextUtils.isEmpty(userInfo.getUserId())) {
        params.put("userid", userInfo.getUserId());
      }
      // The timestamp is added even when the user id is empty.
      params.put("timeStamp", TimeUtils.getTimeStamp());
    }
    return params;
  }


  /**
   * 用户登陆之后的公共的Parma
   * 登录用户Id
   * 登陆用户的地域
   * 用户的验证状态
   * 时间戳
   */
  public static Map<String, String> getExtendedParams() {
    LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(AppContextHelper.getContext());
    Map<String, String> params = new HashMap<>();
    if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
      params.put("userid", userInfo.getUserId());
    }
    // Added even without a user, unlike getBaseParams.
    params.put("timeStamp", TimeUtils.getTimeStamp());
    if (userInfo != null) {
      //用户地区
      if (!TextUtils.isEmpty(userInfo.getCountry())) {
        params.put("country", userInfo.getCountry());
      }
      //用户验证状态
      if (!TextUtils.isEmpty(userInfo.getReturneesStatus())) {
        // Sent under the key "verifyStatus", though it is read from getReturneesStatus.
        params.put("verifyStatus", userInfo.getReturneesStatus());
      }
      //事件发生时间
      params.put( "事件发生时间", TimeUtils.getTimeStamp());

    }
    return params;
  }
}
