/*
 * Shows up to four camera slots for the base station held by AddCameraActivity, each with a status
 * icon, status text and preview image. getAllCameraInfo fetches the base station's entries and
 * keeps only camera serials. updatecamera then hides every slot and fills one per camera, in list
 * order. The first fetch runs straight from onCreateView. Later fetches come only from preview
 * load failures and are posted to a main-looper Handler 3 s ahead. onPause withdraws any pending
 * fetch, and onResume posts it again. The No button goes to fragment 50. The Yes button goes to
 * fragment 49 in add mode and otherwise closes the activity.
 */
package com.bradetro.pad.addcamera;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFragment48 extends Fragment {
    private String TAG = AddCameraFragment48.class.getSimpleName();
    private String mBaseStationSn;
    private View mView;
    private MyBradeTroGlobalVariable gData;
    private TestAPI mTestAPI = new TestAPI();

    private ArrayList<MyBradeTroListItem> mCamList = new ArrayList<>();

    /**
     * Guards against overlapping fetches. It is set before a request is built, and cleared when
     * the response or failure arrives. While a delayed fetch is pending or in flight, further
     * calls return early. So if all four previews fail at once, they schedule only one fetch.
     */
    private boolean isLoadingData = false;
    /**
     * Only a successful response clears this. After an onFail on the first fetch, the next call
     * still runs immediately rather than after 3 s.
     */
    private boolean isFirstLoad =true;

    private Button mBtnNo, mBtnYes;

    private ConstraintLayout mConstraintLayout1, mConstraintLayout2, mConstraintLayout3, mConstraintLayout4;
    private ImageView mimgCamStatus1, mimgCamStatus2, mimgCamStatus3, mimgCamStatus4 ;
    private ImageView mimgPreview1, mimgPreview2, mimgPreview3, mimgPreview4;
    private ImageView mnocamera1, mnocamera2, mnocamera3, mnocamera4;
    private TextView mtvStatus1, mtvStatus2, mtvStatus3, mtvStatus4 ;
    private Timer retryTimer;
    
    /**
     * Timers keyed by slot index. setItemViewData cancels the one for its slot, and onPause
     * cancels and clears them all.
     */
    private HashMap<Integer, Timer> retryTimers = new HashMap<>();

    /**
     * Posts delayed fetches on the main thread. mPendingRequest keeps the posted Runnable so pause
     * and resume can remove it and post it again.
     */
    private Handler mRefreshHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingRequest;
    /**
     * Keyed by the preview ImageView, so each of the four slots has its own count.
     */
    private HashMap<ImageView, Integer> mLoadFailCounts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_48, container, false);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();

        mBtnNo = (Button) mView.findViewById(R.id.btn_add_48_no);
        mBtnYes = (Button) mView.findViewById(R.id.btn_add_48_yes);
        mBtnNo.setOnClickListener(v -> {
            ((AddCameraActivity) getActivity()).setFragment(50);
        });

        mBtnYes.setOnClickListener(v -> {
            // Outside add mode the Yes label is changed to the watch-now text further down, and
            // pressing it closes the activity.
            if(((AddCameraActivity) getActivity()).getAddMode()) {
                ((AddCameraActivity) getActivity()).setFragment(49);
            } else {
                getActivity().finish();
            }
        });
        mConstraintLayout1 = (ConstraintLayout) mView.findViewById(R.id.constraintLayout_recyclerview);
        mimgCamStatus1 = (ImageView) mView.findViewById(R.id.img_cam_status);
        mimgPreview1 = (ImageView) mView.findViewById(R.id.image1);
        // Each status icon starts with the connecting animation. setItemViewData replaces it once
        // the slot's state is known.
        Glide.with(getActivity()).asGif().load(R.drawable.ani_connecting).into(mimgCamStatus1);
        mtvStatus1 = (TextView) mView.findViewById(R.id.tv_cam_status);
        mnocamera1 = (ImageView) mView.findViewById(R.id.img_nocamera);

        mConstraintLayout2 = (ConstraintLayout) mView.findViewById(R.id.constraintLayout_recyclerview2);
        mimgCamStatus2 = (ImageView) mView.findViewById(R.id.img_cam_status2);
        mimgPreview2 = (ImageView) mView.findViewById(R.id.image2);
        Glide.with(getActivity()).asGif().load(R.drawable.ani_connecting).into(mimgCamStatus2);
        mtvStatus2 = (TextView) mView.findViewById(R.id.tv_cam_status2);
        mnocamera2 = (ImageView) mView.findViewById(R.id.img_nocamera2);

        mConstraintLayout3 = (ConstraintLayout) mView.findViewById(R.id.constraintLayout_recyclerview3);
        mimgCamStatus3 = (ImageView) mView.findViewById(R.id.img_cam_status3);
        mimgPreview3 = (ImageView) mView.findViewById(R.id.image3);
        Glide.with(getActivity()).asGif().load(R.drawable.ani_connecting).into(mimgCamStatus3);
        mtvStatus3 = (TextView) mView.findViewById(R.id.tv_cam_status3);
        mnocamera3 = (ImageView) mView.findViewById(R.id.img_nocamera3);

        mConstraintLayout4 = (ConstraintLayout) mView.findViewById(R.id.constraintLayout_recyclerview4);
        mimgCamStatus4 = (ImageView) mView.findViewById(R.id.img_cam_status4);
        mimgPreview4 = (ImageView) mView.findViewById(R.id.image4);
        Glide.with(getActivity()).asGif().load(R.drawable.ani_connecting).into(mimgCamStatus4);
        mtvStatus4 = (TextView) mView.findViewById(R.id.tv_cam_status4);
        mnocamera4 = (ImageView) mView.findViewById(R.id.img_nocamera4);

        // Status icon, preview and text stay hidden until a camera is assigned to the slot.
        // setItemViewData makes them visible again.
        mimgCamStatus1.setVisibility(View.INVISIBLE);
        mimgPreview1.setVisibility(View.INVISIBLE);
        mtvStatus1.setVisibility(View.INVISIBLE);

        mimgCamStatus2.setVisibility(View.INVISIBLE);
        mimgPreview2.setVisibility(View.INVISIBLE);
        mtvStatus2.setVisibility(View.INVISIBLE);

        mimgCamStatus3.setVisibility(View.INVISIBLE);
        mimgPreview3.setVisibility(View.INVISIBLE);
        mtvStatus3.setVisibility(View.INVISIBLE);

        mimgCamStatus4.setVisibility(View.INVISIBLE);
        mimgPreview4.setVisibility(View.INVISIBLE);
        mtvStatus4.setVisibility(View.INVISIBLE);

        ((AddCameraActivity) getActivity()).showProgressDialog(false);
        mBaseStationSn = ((AddCameraActivity) getActivity()).getBaseStationSn();
        // isFirstLoad is still true here, so this request runs at once instead of being posted.
        getAllCameraInfo();

        isLoadingData = false;

        if(!((AddCameraActivity) getActivity()).getAddMode()) {
            mBtnYes.setText(R.string.add_cam35_watch_now);
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any per-slot timers while the screen is not visible. The map is emptied, so
        // setItemViewData finds no old timer afterwards.
        for (Timer timer : retryTimers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        retryTimers.clear(); // 清除哈希表

        // Removes the queued fetch but keeps the reference, so onResume can post it again.
        if (mPendingRequest != null) {
            mRefreshHandler.removeCallbacks(mPendingRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first ensures the same Runnable is never queued twice. The 3 s delay starts
        // over from the resume.
        if (mPendingRequest != null) {
            mRefreshHandler.removeCallbacks(mPendingRequest);
            mRefreshHandler.postDelayed(mPendingRequest, 3000);
        }
    }

    private void getAllCameraInfo() {
        // Emptied on every call, even one that the guard then skips. The next response appends
        // only the cameras it reports.
        mCamList.clear();
        if (isLoadingData) return;  // 如果上一次請求還沒完成，就跳過
        isLoadingData = true;

        Runnable request = () -> {
            // Cleared as soon as the fetch runs, so onResume does not post a request that has
            // already gone out.
            mPendingRequest = null;
            mTestAPI.getInfoFromBaseStation(mBaseStationSn, new TestAPI.TestAPICallback<JSONArray>() {

                @Override
                public void onComplete(JSONArray result) {
                    try {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.getJSONObject(i);
                            // Only entries whose serial contains SWC005 or SWV005, in any case,
                            // become slots. Every other entry is skipped.
                            if (jsonObject.getString("sn").toLowerCase().contains("SWC005".toLowerCase()) || jsonObject.getString("sn").toLowerCase().contains("SWV005".toLowerCase())) {
                                MyBradeTroListItem item = new MyBradeTroListItem();
                                item.setSN(jsonObject.getString("sn"));
                                item.setAlive(jsonObject.getInt("alive"));
                                item.setImageUrl(jsonObject.getString("img"));

                                mCamList.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so the slots show whatever entries were
                    // parsed before the error.
                    updatecamera();
                    isLoadingData = false;  // 請求結束
                    isFirstLoad = false;
                }

                @Override
                public void onFail() {
                    // A failure clears the guard but schedules nothing. Another fetch only starts
                    // when a preview load fails again.
                    isLoadingData = false;  // 請求失敗也要重置
                }
            });
        };
        // The first call runs immediately. Every later call waits 3000 ms on mRefreshHandler.
        if (isFirstLoad) {
            request.run(); // 直接執行第一次
        } else {
            // The delayed request is posted to the main looper and kept so it can be held back
            // while the screen is paused.
            mPendingRequest = request;
            mRefreshHandler.postDelayed(request, 3000); // 之後每 3 秒
        }
    }

    /**
     * Every slot is hidden first, so slots whose camera is gone since the last fetch disappear.
     * Example: two cameras show slots 1 and 2, and slots 3 and 4 stay hidden.
     */
    private void updatecamera(){
        hideAllViews();
        for (int i = 0; i < mCamList.size(); i++) {         
            setItemViewData(mCamList.get(i), i);
        }
    }

    private void hideAllViews() {
        mConstraintLayout1.setVisibility(View.INVISIBLE);
        mConstraintLayout2.setVisibility(View.INVISIBLE);
        mConstraintLayout3.setVisibility(View.INVISIBLE);
        mConstraintLayout4.setVisibility(View.INVISIBLE);
    }

    /**
     * Indices 0 to 3 map to the four slots. Any higher index falls to the default and reuses slot
     * 1, so a fifth camera overwrites the first.
     */
    void setItemViewData(MyBradeTroListItem item, int index) {
        TextView currentStatus;
        ImageView currentCamStatus,currentPreview, currentNocamera;
        switch (index) {
            case 0:
                currentStatus = mtvStatus1;
                currentCamStatus = mimgCamStatus1;
                currentPreview = mimgPreview1;
                currentNocamera = mnocamera1;
                mimgCamStatus1.setVisibility(View.VISIBLE);
                mimgPreview1.setVisibility(View.VISIBLE);
                mtvStatus1.setVisibility(View.VISIBLE);
                mConstraintLayout1.setVisibility(View.VISIBLE);
                break;

            case 1:
                currentStatus = mtvStatus2;
                currentCamStatus = mimgCamStatus2;
                currentPreview = mimgPreview2;
                currentNocamera = mnocamera2;
                mimgCamStatus2.setVisibility(View.VISIBLE);
                mimgPreview2.setVisibility(View.VISIBLE);
                mtvStatus2.setVisibility(View.VISIBLE);
                mConstraintLayout2.setVisibility(View.VISIBLE);
                break;

            case 2:
                currentStatus = mtvStatus3;
                currentCamStatus = mimgCamStatus3;
                currentPreview = mimgPreview3;
                currentNocamera = mnocamera3;
                mimgCamStatus3.setVisibility(View.VISIBLE);
                mimgPreview3.setVisibility(View.VISIBLE);
                mtvStatus3.setVisibility(View.VISIBLE);
                mConstraintLayout3.setVisibility(View.VISIBLE);
                break;

            case 3:
                currentStatus = mtvStatus4;
                currentCamStatus = mimgCamStatus4;
                currentPreview = mimgPreview4;
                currentNocamera = mnocamera4;
                mimgCamStatus4.setVisibility(View.VISIBLE);
                mimgPreview4.setVisibility(View.VISIBLE);
                mtvStatus4.setVisibility(View.VISIBLE);
                mConstraintLayout4.setVisibility(View.VISIBLE);
                break;

            default:
                currentStatus = mtvStatus1;
                currentCamStatus = mimgCamStatus1;
                currentPreview = mimgPreview1;
                currentNocamera = mnocamera1;
                mimgCamStatus1.setVisibility(View.VISIBLE);
                mimgPreview1.setVisibility(View.VISIBLE);
                mtvStatus1.setVisibility(View.VISIBLE);
                mConstraintLayout1.setVisibility(View.VISIBLE);
                break;
        }

        int pic;
        // alive 0 shows the turned-off icon, 1 the connecting animation, 2 the warning icon and 3
        // the sleep icon, each with matching text. Any other value shows the connecting animation
        // and leaves the slot's text unchanged.
        switch(item.getAlive()) {
            case 0:
                pic = R.drawable.img_turnoff;

                currentStatus.setText(R.string.PhoneMyspotcam_Item_Offline_Text);
                break;
            case 1:
                pic = R.drawable.ani_connecting;
                currentStatus.setText(R.string.add_cam22_page03_text);
                break;
            case 2:
                pic = R.drawable.img_offline;
                currentStatus.setText(R.string.PhoneMyspotcam_Item_Warn_Text);
                break;

            case 3:
                pic = R.drawable.img_sleep;
                currentStatus.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
                break;

            default:
                pic = R.drawable.ani_connecting;
                break;
        }
        // Cancels any retry timer still held for this slot before its views are reloaded.
        if(retryTimers.get(index) != null) {
            retryTimers.get(index).cancel();
        }
        // Glide.with(this) needs the fragment to be attached. A response can arrive after it has
        // left, and then the image loads are skipped.
        if (isAdded()) {
            Glide.with(this).load(pic).into(currentCamStatus);
            loadImage(item, currentPreview, currentNocamera, currentCamStatus,currentStatus);
        }
    }

    /**
     * Loads the preview URL with a listener. Each failure raises the slot's count and, below 20,
     * asks for a fresh camera list. Example: failures 1 to 19 each call getAllCameraInfo, and the
     * 20th gives up. On giving up, the status icon and text are hidden and the no-camera icon is
     * shown. Any successful load resets the slot's count.
     */
    private void loadImage(MyBradeTroListItem item, ImageView currentPreview, ImageView currentNocamera, ImageView currentCamStatus, TextView currentStatus) {
        // The failure count is kept per preview slot, so it carries over between reloads.
        Glide.with(this)
                .load(item.getImageUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Integer prevCount = mLoadFailCounts.get(currentPreview);
                        int failCount = (prevCount == null ? 0 : prevCount) + 1;
                        mLoadFailCounts.put(currentPreview, failCount);
                        if (failCount < 20) {
                            getAllCameraInfo();
                        } else {
                            // The view changes are posted to the UI thread through the activity.
                            getActivity().runOnUiThread(() -> {
                                currentCamStatus.setVisibility(View.INVISIBLE);
                                currentStatus.setVisibility(View.INVISIBLE);
                                currentNocamera.setVisibility(View.VISIBLE);
                            });
                        }
                        return false; // returning false allows Glide to handle placeholder/error
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A successful load drops the count, so a later failure counts again from
                        // 1.
                        mLoadFailCounts.remove(currentPreview);

                        // Raises the preview above its siblings in the same parent, so the loaded
                        // image is drawn over views that overlap it.
                        currentPreview.bringToFront();
                        return false; // return false means Glide will handle displaying the resource
                    }
                })
                .into(currentPreview);
    }
}
