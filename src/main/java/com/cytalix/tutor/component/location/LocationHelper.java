/*
 * Runs one-shot device location through the map SDK's LocationClient and reports the result as a
 * LocationInfoBean to a LocationCallback. The constructor sets up the client with the default
 * option (a single fix, with address and nearby places requested) and registers an inner receiver.
 * start triggers a fix, and the receiver stops the client before converting the result, so each
 * start yields at most one report. Construction, start and stop are serialized on lock. release
 * unregisters the receiver and nulls the client, so methods that use the client must not be called
 * afterwards.
 */
package com.cytalix.tutor.component.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cytalix.tutor.bean.LocationInfoBean;
import com.cytalix.tutor.utils.AppContextHelper;

public class LocationHelper {
    private LocationClient client = null;
    private LocationClientOption defaultOption;
    private LocationClientOption option;
    private LocationReceiver receiver;
    private LocationCallback callback;
    /**
     * Guards the isStarted check together with the start or stop that follows it, so start and
     * stop cannot interleave.
     */
    private Object lock = new Object();

    public interface LocationCallback {
        void onLocationFound(LocationInfoBean bean);

        void onLocationFailed();
    }

    public LocationHelper(LocationCallback callback) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(AppContextHelper.getContext());
                client.setLocOption(getDefaultOption());
            }
            receiver = new LocationReceiver();
            registerListener(receiver);
            this.callback = callback;
        }
    }

    public LocationClientOption getOption() {
        return option;
    }

    /**
     * A null listener is ignored, and the method returns false instead of throwing.
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            // A running client is stopped before the option is applied, so the caller must call
            // start again to locate with the new settings.
            if (client.isStarted()) {
                client.stop();
            }
            this.option = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getDefaultOption() {
        // Built on the first call and cached, so every later call returns the same object.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            /**
             * 高精度模式---先定位，后解析地址
             * 节电模式---GPS失效，不会调用WIFI定位
             * 仅设备--只支持GPS定位，不会发送任何网络请求
             */
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
            defaultOption.setScanSpan(0);// 设置发起定位请求的间隔，单位ms
            // 如果设置为0,则定位一次就停止定位了
            defaultOption.setIsNeedAddress(true);  // 设置是否需要地址信息
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);// 设置是否需要设备方向结果
            defaultOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
            defaultOption.setIgnoreKillProcess(true);// 定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
            defaultOption.setIsNeedLocationDescribe(true);// 是否需要位置描述信息
            defaultOption.setIsNeedLocationPoiList(true);// 是否需要周边POI信息
            defaultOption.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
            defaultOption.setIsNeedAltitude(false);// 设置定位时是否需要海拔信息
        }
        return defaultOption;
    }

    /**
     * 注销监听器
     */
    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }


    /**
     * 开始定位
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }


    public void release() {
        // Only the first call has any effect, because client becomes null here.
        if (client != null) {
            client.unRegisterLocationListener(receiver);
            if (client.isStarted()) {
                client.stop();
            }
            client = null;
            receiver = null;
            callback = null;
        }
    }

    public boolean isHotSpotOpen() {
        //true：wifi或gps已开启，可以定位；false：wifi与gps均关闭，无法定位
        return client.requestHotSpotState();
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping before the fix is handled keeps the client from producing further reports
            // until start is called again, which matches the single-fix scan span of 0.
            stop();
            if (bdLocation != null) {
                LocationInfoBean bean = new LocationInfoBean();

                bean.setLatitude(bdLocation.getLatitude());
                bean.setLongitude(bdLocation.getLongitude());
                bean.setCountry(bdLocation.getCountry());
                bean.setProvince(bdLocation.getProvince());
                bean.setCity(bdLocation.getCity());
                bean.setAoi(bdLocation.getStreet());
                bean.setDistrict(bdLocation.getDistrict());
                bean.setStreet(bdLocation.getStreet());
                bean.setAddress(bdLocation.getAddrStr());
                bean.setRadius(bdLocation.getRadius());
                bean.setDirection(bdLocation.getDirection());

                callback.onLocationFound(bean);
            } else {
                callback.onLocationFailed();
            }
        }
    }
}
