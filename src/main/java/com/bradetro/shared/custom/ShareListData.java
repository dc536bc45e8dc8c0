/*
 * Turns a JSON object holding three arrays, "shared", "notyet" and "blocked", into one flat list
 * of ShareListItem, each tagged with the status of the array it came from. The constructor calls
 * parse, which fetches all three arrays before adding anything, then appends their entries in that
 * order: shared first, then not-yet, then blocked. A JSONException is printed and swallowed. A
 * missing array key therefore leaves the list empty, while a bad element keeps the entries added
 * before it.
 */
package com.bradetro.shared.custom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListData {

    /**
     * Status given to each entry according to which of the three arrays held it.
     */
    public enum ShareStatusEnum {
        SHARED, NOTYET, BLOCKED
    }

    private ArrayList<ShareListItem> mList;

    public ShareListData(JSONObject json) {
        mList = new ArrayList<>();
        try {
            parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field itself, so a caller that edits the list changes this object's contents.
     */
    public ArrayList<ShareListItem> getArrayList() {
        return mList;
    }

    private void parse(JSONObject json) throws JSONException {
        JSONArray sharedArray = json.getJSONArray("shared");
        JSONArray notyetArray = json.getJSONArray("notyet");
        JSONArray blockedArray = json.getJSONArray("blocked");
        add(ShareStatusEnum.SHARED, sharedArray);
        add(ShareStatusEnum.NOTYET, notyetArray);
        add(ShareStatusEnum.BLOCKED, blockedArray);
    }

    /**
     * Each flag is read as an int and only 1 counts as true, so a missing key, 0 or any other
     * number gives false; a missing email becomes "". An element that is not an object throws, and
     * the entries added so far stay.
     */
    private void add(ShareStatusEnum nStatus, JSONArray json) throws JSONException {
        if (json.length() == 0) {
            return;
        }
        for (int i = 0; i < json.length(); i++) {
            JSONObject shareItem = json.getJSONObject(i);
            String email = shareItem.optString("email", "");
            boolean camid = (shareItem.optInt("camid_enable", 0) == 1);
            boolean export = (shareItem.optInt("export_enable", 0) == 1);
            boolean notify = (shareItem.optInt("notifiy_enable", 0) == 1);
            boolean playback = (shareItem.optInt("playback_enable", 0) == 1);
            boolean pt = (shareItem.optInt("pt_enable", 0) == 1);
            boolean twoway = (shareItem.optInt("two_way_audio_enable", 0) == 1);

            ShareListItem item = new ShareListItem(nStatus, email, camid, export, notify, playback, pt, twoway);
            mList.add(item);
        }
    }

    /**
     * One share entry: an email, its status and six permission flags, stored as Boolean but always
     * set from primitives here.
     */
    public static class ShareListItem {
        private ShareStatusEnum mStatus;
        private String mEmail;
        private Boolean mCamid;
        private Boolean mExport;
        private Boolean mNotify;
        private Boolean mPlayback;
        private Boolean mPt;
        private Boolean mTwoway;

        private String mUnknownField;

        public ShareListItem(ShareStatusEnum status, String email, boolean camid, boolean export,
                             boolean notify, boolean playback, boolean pt, boolean twoway) {
            mStatus = status;
            mEmail = email;

            mCamid = camid;
            mExport = export;
            mNotify = notify;
            mPlayback = playback;
            mPt = pt;
            mTwoway = twoway;
        }

        public ShareStatusEnum getStatus() {
            return mStatus;
        }

        public String getEmail() {
            return mEmail;
        }

        public Boolean getCamid() {
            return mCamid;
        }

        public Boolean getExport() {
            return mExport;
        }

        public Boolean getNotify() {
            return mNotify;
        }

        public Boolean getPlayback() {
            return mPlayback;
        }

        public Boolean getPt() {
            return mPt;
        }

        public Boolean getTwoway() {
            return mTwoway;
        }

        /**
         * Status is the only field that can change after construction.
         */
        public void setStatus(ShareStatusEnum status) {
            mStatus = status;
        }

    }
}
