/*
 * Stand-in for UpdateAppUtils' UpdateConfig, which Maven does not serve. The stand-in downloads on
 * any network, checks no md5 and shows no notification, so the values are not kept.
 */
package model;

public class UpdateConfig {

    public void setCheckWifi(boolean checkWifi) {
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
    }

    public void setNotifyImgRes(int notifyImgRes) {
    }
}
