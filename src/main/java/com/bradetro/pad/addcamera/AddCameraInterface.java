/*
 * Defines the calls that the add-camera pages make on their host activity: permission checks and
 * their results, base station and camera settings, Wi-Fi and BLE setup, and page switching. The
 * pages reach it by casting getActivity(), so the cast throws ClassCastException for a host that
 * does not implement it.
 */
package com.bradetro.pad.addcamera;

public interface AddCameraInterface {
    void checkBlueToothPermission();

    void checkLocationPermission();

    String getLanguage();

    void setBaseStationSn(String sn);

    void setBaseStationMode(int mode);

    void setAP_NetWork(String apNetWork);

    void disconnectAP_NetWork();

    void setNetworkListener(AddCameraActivity.NetworkListener networkListener);

    void setPermissionListener(AddCameraActivity.PermissionListener permissionListener);

    void setSn(String sn);

    void setCamModule(int camModule);
    int getCamModule();

    boolean getIsAllGranted();
    int getPermissionStatus();

    void setIsDualBand(boolean isDualBand);
    boolean getIsDualBand();

    void setIsWifiMode(boolean isWifiMode);
    boolean getIsWifiMode();

    boolean getFineLocationGranted();
    boolean getFineLocationShow();

    boolean getCoarseLocationGranted();
    boolean getCoarseLocationShow();
    boolean getCoarseAskGranted();

    boolean getBleGranted();
    boolean getBleShow();

    /**
     * Pages pass a page number such as 17, 45 or 48, and the host decides which page that number
     * shows.
     */
    void setFragment(int fragNum);

    boolean getShowPairAlert();
    void setShowPairAlert(boolean showPairAlert);

    /**
     * The pages call this with false in their request callbacks, and page 49 calls it with true
     * before it sends its request.
     */
    void showProgressDialog(boolean show);

    void setWiFiSsid(String wifiSsid, String wifiPsk);

    void startBleService();

    void unbindBleService();

    void setDeviceAddress(String deviceAddress);

    boolean getSoloProUidModified();
    void setSoloProUidModified(boolean soloProUidModified, int soloProNumber);
    int getSoloProCamNumber();

    boolean getIsUidTheSame();
    void setUidTheSame(boolean soloProUidTheSame);

    boolean getIsPermissionChecked();

    boolean getAddMode();

    void callWebPageActivity(String URL);
}
