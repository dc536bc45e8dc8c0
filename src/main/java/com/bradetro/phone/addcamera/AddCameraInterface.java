/*
 * Contract between the add-camera fragments and their host activity. Fragments cast getActivity()
 * to it to move the flow with setFragment and to share state across steps, such as serials, mode
 * flags, permission results, BLE service control and the progress dialog. The fragments here also
 * cast the host to AddCameraActivity_Phone for some of these same calls, so the host must be both.
 */
package com.bradetro.phone.addcamera;

public interface AddCameraInterface {
    void setPermissionListener(AddCameraActivity_Phone.PermissionListener permissionListener);

    void setNetworkListener(AddCameraActivity_Phone.NetworkListener networkListener);

    /**
     * The step number selects the next screen. The fragments shown pass 17, 32, 45, 46, 47, 48, 51
     * and 53.
     */
    void setFragment(int step);

    boolean getAddMode();

    boolean getIsUidTheSame();

    int getPermissionStatus();

    boolean getIsAllGranted();

    boolean getFineLocationGranted();

    boolean getBleGranted();


    boolean getFineLocationShow();

    boolean getBleShow();

    boolean getCoarseLocationGranted();

    boolean getIsWifiMode();

    /**
     * Holds the camera serial that AddCameraFragment51 and AddCameraFragment53 store with setSn
     * just before moving to step 17.
     */
    String getSn();

    int getCamModule();

    int getBaseStationMode();

    boolean getCoarseAskGranted();

    void setSoloProUidModified(boolean soloProUidModified, int soloProCamNumber);

    boolean getSoloProUidModified();

    int getSoloProCamNumber();

    boolean getIsDualBand();

    boolean getCoarseLocationShow();

    boolean getIsPermissionChecked();

    void checkLocationPermission();
    void checkBlueToothPermission();

    void startBleService();

    void unbindBleService();

    void setDeviceAddress(String deviceAddress);

    void setUidTheSame(boolean bool);

    void setIsDualBand(boolean bool);

    void setBaseStationMode(int baseStationMode);

    /**
     * AddCameraFragment49 calls this with true before sending, and the network callbacks call it
     * with false before navigating or finishing.
     */
    void showProgressDialog(boolean show);

    void disconnectAP_NetWork();

    void setSn(String sn);

    void setCamModule(int camModule);

    void setIsWifiMode(boolean bool);

    void setShowPairAlert(boolean isShowed);

    boolean getShowPairAlert();

    /**
     * Read once in onCreateView by AddCameraFragment49, 51 and 53 and passed to every base station
     * request they make.
     */
    String getBaseStationSn();

    void setBaseStationSn(String baseStationSn);

    void setWiFiSsid(String ssid, String ip);

    void callWebPageActivity(String url);

    String getLanguage();

    void setAP_NetWork(String ssid);
}
