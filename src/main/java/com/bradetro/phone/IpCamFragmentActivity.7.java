package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {
	private String TAG = "IpCamFragmentActivity";
	private FragmentTabHost mTabHost;
	private ImageButton mSettingButton,mImgBabyEdit;
	private TextView mTitle;
	private String mMyUid,mUid;
	private int mAlive;
	private MyBradeTroGlobalVariable mGlobalApplication;
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	private TestAPI mTestAPI=new TestAPI();
	private float mFwVersion,mFwLatestVersion;
	private double mGWVersion,mGWLatest_Version;
	private boolean mPause;
	private String mTwowayAudioIp = null;
	private String mTwowayAudioPort = null;
	private boolean mNowOnAirTwoWayEnable = false;
	private boolean mIsBabyCam=false;
	private boolean mMomentsEnable=false;
	private String mBabyEnable,mBabyName;
	private String mCid;
	private String mSN;
	private int mDiaryUnRead=0;
	private int mDiaryMessageUnRead=0;
	private int mDiaryStatus=-1;//0: moments set up, 1: moments name not set, 2: moments not enabled

	private View mline;
	private long mBabyBirthday;
	private int mPlanDays;
	private ArrayList<Integer> mVcaArray;
	private Bundle data=new Bundle();
	private String mCameraName;
	private BabyMomentsViewModel babyMomentsViewModel;

	/**
	 * Sets the settings button icon: red when newer firmware is available, plain otherwise. Solo
	 * Pro compares gateway versions, which arrive as doubles; other types parse the camera
	 * firmware strings as floats.
	 */
	private void checkCameraFirmware(){
		if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
			if(mGlobalApplication.getSelectedCamGwFw()<mGlobalApplication.getSelectedCamGwFw()){
				mSettingButton.setImageResource(R.drawable.icon_live_red_set);
				mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
					@Override
					public void onComplete(CameraConfigData config) {
						// Callbacks that arrive while mPause is set do nothing, so a paused screen
						// neither redraws nor jumps to login.
						if (mPause) {
							return;
						}
						// A 401 means the session is no longer valid. Credentials are wiped from
						// both preference stores before LoginActivity starts, so the login screen
						// cannot reuse them. The cached camera list is also reset so it reloads
						// after the new login.
						if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("logout", true);
							editor.remove("account");
							editor.remove("password");
							editor.remove("hash");
							editor.remove("hash_fcm");
							editor.apply();
							LoginSharedPreferences.init(IpCamFragmentActivity.this);
							LoginSharedPreferences.editString("account", "");
							LoginSharedPreferences.editString("password", "");
							LoginSharedPreferences.editString("hash", "");
							LoginSharedPreferences.editString("hash_fcm", "");
							mGlobalApplication.setMyBradeTroListLoagingTime(0);
							mGlobalApplication.getMyBradeTroList_Show().clear();
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
							return;
						}	
						
						
						// These stay 0 if reading the config throws. In that case the globals are
						// not updated and the icon stays as it was.
						double latestVersion = 0;
						double version = 0;
						try {
							latestVersion = config.getGWLatest_Version();
							version = config.getGWVersion();
							mGWVersion = version;
							mGWLatest_Version = latestVersion;
							mGlobalApplication.setSelectedCamGwFw(mGWVersion);
							mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
							if(latestVersion>version){
								mSettingButton.setImageResource(R.drawable.icon_live_red_set);
							}else{
								mSettingButton.setImageResource(R.drawable.icon_live_set);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						if(mPause){
							return;
						}
					if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences= getSharedPreferences("Logout", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("logout",true);
							editor.remove("account");
							editor.remove("password");
							editor.remove("hash");
							editor.remove("hash_fcm");
							editor.apply();
							LoginSharedPreferences.init(IpCamFragmentActivity.this);
							LoginSharedPreferences.editString("account", "");
							LoginSharedPreferences.editString("password", "");
							LoginSharedPreferences.editString("hash", "");
							LoginSharedPreferences.editString("hash_fcm", "");
							mGlobalApplication.setMyBradeTroListLoagingTime(0);
							mGlobalApplication.getMyBradeTroList_Show().clear();
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN",true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
						}
					}
				});
			}else{
				mSettingButton.setImageResource(R.drawable.icon_live_set);
			}
		}else{
			// The red icon shows right away from the cached versions. The fresh config below then
			// decides the final icon and updates the cache.
			if(mGlobalApplication.getSelectedCamFw()<mGlobalApplication.getSelectedCamFwLatest()){
				mSettingButton.setImageResource(R.drawable.icon_live_red_set);
				mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
					@Override
					public void onComplete(CameraConfigData config) {
						if (mPause) {
							return;
						}
						if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("logout", true);
							editor.remove("account");
							editor.remove("password");
							editor.remove("hash");
							editor.remove("hash_fcm");
							editor.apply();
							LoginSharedPreferences.init(IpCamFragmentActivity.this);
							LoginSharedPreferences.editString("account", "");
							LoginSharedPreferences.editString("password", "");
							LoginSharedPreferences.editString("hash", "");
							LoginSharedPreferences.editString("hash_fcm", "");
							mGlobalApplication.setMyBradeTroListLoagingTime(0);
							mGlobalApplication.getMyBradeTroList_Show().clear();
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
							return;
						}
						float latestVersion = 0;
						float version = 0;
						try {
							// A null or non-numeric version string makes parseFloat throw. The
							// catch below then leaves the cached versions and the icon unchanged.
							latestVersion = Float.parseFloat(config.getLatestVersion());
							version = Float.parseFloat(config.getVersion());
							mFwVersion = version;
							mFwLatestVersion = latestVersion;
							mGlobalApplication.setSelectedCamFw(mFwVersion);
							mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);

							if (latestVersion > version) {
								mSettingButton.setImageResource(R.drawable.icon_live_red_set);
							} else {
								mSettingButton.setImageResource(R.drawable.icon_live_set);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						if (mPause) {
							return;
						}
						if (HttpClientManager.https_code == 401) {
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", 0);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("logout", true);
							editor.remove("account");
							editor.remove("password");
							editor.remove("hash");
							editor.remove("hash_fcm");
							editor.apply();
							LoginSharedPreferences.init(IpCamFragmentActivity.this);
							LoginSharedPreferences.editString("account", "");
							LoginSharedPreferences.editString("password", "");
							LoginSharedPreferences.editString("hash", "");
							LoginSharedPreferences.editString("hash_fcm", "");
							mGlobalApplication.setMyBradeTroListLoagingTime(0);
							mGlobalApplication.getMyBradeTroList_Show().clear();
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
						}
					}
				});
			}else{
				mSettingButton.setImageResource(R.drawable.icon_live_set);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	/**
	 * Landscape goes fullscreen and portrait leaves it. Any other orientation value keeps the
	 * current window flags.
	 */
	private void changeLayout(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sets up tab 3, the moments tab. Only the owner gets a fetch and a working tap handler.
	 */
	private void setBabyMoments() {
		// Camera types other than these keep whatever icon tab 3 already has.
		if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM||mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
			changeCustomTabImage(this.mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
		}else if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
			changeCustomTabImage(this.mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
		}
        // Only the account that owns the camera sees moments. mMyUid must be non-null here.
        if(mMyUid.equals(mUid)) {
            // Status 2 means moments are off, so there is no fetch. The tap handler below opens
            // the ad screen instead.
            if (mDiaryStatus != 2) {
            	if(mMomentsEnable){
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
						mTestAPI.getBabyMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
							@Override
							public void onComplete(JSONObject response) {
								if (mPause) {
									return;
								}
								try {
									mBabyName = response.getString("name");
									// optLong gives 0 when "birthday" is absent. getString throws
									// if "name" or "enable" is missing, which leaves mDiaryStatus
									// at its previous value.
									mBabyBirthday = response.optLong("birthday");
									mBabyEnable = response.getString("enable");
									// An empty name means moments still need setup. Tapping the
									// tab then opens the settings screen rather than the moments
									// page.
									if (mBabyName.isEmpty()) {
										mDiaryStatus = 1;
									} else {
										mDiaryStatus = 0;
										JSONArray array = response.getJSONArray("video_list");
										mGlobalApplication.setMomentsList(array);
										for (int i = 0; i < array.length(); i++) {
											// optInt returns 0 for a missing key, so an entry
											// without "read" counts as unread. A message is an
											// unread entry whose "is_video" is 0.
											if (array.getJSONObject(i).optInt("is_video") == 0 && array.getJSONObject(i).optInt("read") == 0) {
												mDiaryMessageUnRead++;
											}
											if (array.getJSONObject(i).optInt("read") == 0) {
												mDiaryUnRead++;
											}
										}
										// The badge is capped for display: 42 unread shows "42",
										// and 120 shows "99+". The real count is still passed on.
										String displayUnread = mDiaryUnRead > 99 ? "99+" : String.valueOf(mDiaryUnRead);
										changeCustomTabImage_Moments(displayUnread, mDiaryUnRead);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail() {
							}
						});
					} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
						mTestAPI.getPetMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
							@Override
							public void onComplete(JSONObject response) {
								if (mPause) {
									return;
								}
								try {
									mBabyName = response.getString("name");
									mBabyBirthday = response.optLong("birthday");
									mBabyEnable = response.getString("enable");
									if (mBabyName.isEmpty()) {
										mDiaryStatus = 1;
									} else {
										mDiaryStatus = 0;
										JSONArray array = response.getJSONArray("video_list");
										mGlobalApplication.setMomentsList(array);
										for (int i = 0; i < array.length(); i++) {
											if (array.getJSONObject(i).optInt("is_video") == 0 && array.getJSONObject(i).optInt("read") == 0) {
												mDiaryMessageUnRead++;
											}
											if (array.getJSONObject(i).optInt("read") == 0) {
												mDiaryUnRead++;
											}
										}
										String displayUnread = mDiaryUnRead > 99 ? "99+" : String.valueOf(mDiaryUnRead);
										changeCustomTabImage_Moments(displayUnread, mDiaryUnRead);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail() {
							}
						});
					}
				}else{
					mDiaryStatus=2;
				}
            }
            // Replacing the tab's click listener replaces TabWidget's own tab switching. Tab 3
            // only changes page through changeLayout(3).
            mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While mDiaryStatus is still -1, before any response, a tap does nothing.
                    if (mDiaryStatus == 0) {
						changeLayout(3);
                    }else if (mDiaryStatus == 1) {
						GoLiveFragment_2.mIsPhoneLivePage = false;
						Intent intent = new Intent(IpCamFragmentActivity.this, MomentsSettingsActivity.class);
						intent.putExtra("uid", mUid);
						intent.putExtra("cid", mCid);
						intent.putExtra("sn", mSN);
						// Request code 1 lets the result of the moments settings screen be told
						// apart in onActivityResult.
						startActivityForResult(intent,1);
                    }else if(mDiaryStatus==2) {
						GoLiveFragment_2.mIsPhoneLivePage = false;
						Intent intent = new Intent(IpCamFragmentActivity.this, MomentsAdActivity.class);
						intent.putExtra("uid", mUid);
						intent.putExtra("sn", mSN);
						startActivity(intent);
					}
                }
            });
        }else{
            // A do-nothing listener stops non-owners from switching to tab 3 at all.
            mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

	public void setBabyName(String name){
		mBabyName=name;
	}

	public String getBabyName(){
		return mBabyName;
	}

	public void setMsgUnRead(int diaryMessageUnRead){
		mDiaryMessageUnRead=diaryMessageUnRead;
	}

	public int getMsgUnRead(){
		return mDiaryMessageUnRead;
	}

	public String getBabyEnable(){
		return mBabyEnable;
	}
    
    public String getUid(){
        return mUid;
    }
    
    public String getCid(){
    	return mCid;
    }

	private void observerData() {
		// Pages 0 to 2 share one header with the camera name. Page 3 replaces it with the moments
		// title only on baby cams; other types keep the previous header.
		babyMomentsViewModel.getPageId().observe(this, position -> {
			switch (position) {
				case 0:
				case 1:
				case 2:
					mTitle.setText(mCameraName);
					mImgBabyEdit.setVisibility(View.GONE);
					mline.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the header layout from shifting. The button
					// is hidden when mAlive is 2 and for non-owners.
					if (mAlive == 2) {
						mSettingButton.setVisibility(View.INVISIBLE);
					} else {
						if (mMyUid.equals(mUid)) {
							mSettingButton.setVisibility(View.VISIBLE);
						} else {
							mSettingButton.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 3:
					if(mIsBabyCam){
						mImgBabyEdit.setVisibility(View.VISIBLE);
						mline.setVisibility(View.VISIBLE);
						String formatText = String.format(getResources().getString(R.string.Video_Diary_Title), mBabyName);
						mTitle.setText(formatText);
						mSettingButton.setVisibility(View.INVISIBLE);
					}
					break;
			}
		});
	}

	public boolean getNowOnAirTwoWayEnable() {
        return mNowOnAirTwoWayEnable;
    }

	public BabyMomentsViewModel getBabyMomentsViewModel() {
		return babyMomentsViewModel;
	}

	/**
	 * Fetches the two-way audio address only once. When mTwowayAudioIp is already set, this call
	 * does nothing.
	 */
	private void getTwowayIpPort() {
        if(mTwowayAudioIp==null){
        	mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
				@Override
				public void onComplete(ArrayList<String> response) {
					if(mPause){
					    return;
                    }
                    // The response must hold at least two entries, IP then port, or get() throws.
                    mTwowayAudioIp = response.get(0);
                    mTwowayAudioPort = response.get(1);
					// On these camera types two-way audio is switched off as soon as the address
					// is known.
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
						twowayEnable(false);
					}
                }
				@Override
				public void onFail() {
					DBLog.d(TAG, "getTwowayAudioUrl onFail");
				}
			});
        }
	}

	/**
	 * Keeps the plan length and VCA list in the shared bundle under "plandays" and "vca_array",
	 * replacing any earlier values.
	 */
	public void updateCameraInfo(int PlanDays, ArrayList<Integer> VcaArray) {
		mPlanDays = PlanDays;
		mVcaArray = VcaArray;
		data.putInt("plandays", mPlanDays);
        data.putIntegerArrayList("vca_array", mVcaArray);
	}
}
