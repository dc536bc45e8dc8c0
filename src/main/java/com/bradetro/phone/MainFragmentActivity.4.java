package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.bradetro.R;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends AppCompatActivity {

	private DrawerLayout mDrawerLayout;
	private NavigationView mNavigationView;
	private LinearLayout mMenuAddBradetro;
	private LinearLayout mMenuChangeWifi;
	private LinearLayout mMenuMobile;
	private LinearLayout mMenuMyFilm;
	private LinearLayout mMenuBulkDownload;
	private LinearLayout mMenuMessage;
	private LinearLayout mMenuMyAccount;
	private LinearLayout mMenuSmartConnection;
	private LinearLayout mMenuUpgradeCloudNVR;
	private LinearLayout mMenuVideoAI;
	private LinearLayout mMenuAudioAI;
	private ConstraintLayout mMenuUpgrade;
	private View mMenuUpgradeBottomShadow;
	private ConstraintLayout mMenuLogout;
	private ImageButton mNavigationButton;

	private TextView mMenuUserName;
	private ImageView mMenuAbout, mMenuItemClose;
	private ConstraintLayout mUnreadCircle;
	private TextView mUnreadNum;

	MyBradeTroGlobalVariable gAppDataMgr;

	private Bundle mBundle;
	private boolean mShowGuide;

	private AlertDialog mNewMessageDialog;

	private TextView mTextMyBradeTro;
	private ImageView mImgMyBradeTro;
	private TextView mTextNoa;
	private ImageView mImgNoa;

	private  TestAPI mTestAPI=new TestAPI();



	private ArrayList<MobileCameraItem> mMobileList;
	private ArrayList<MobileCameraItem> mMobileOnlineList;
	private ArrayList<MobileCameraItem> mMobileOfflineList;

	/**
	 * Set to 6 before the overlay permission guide opens.
	 */
	public static int gFirstMobileStatus;

	private Handler mHandler;

	/**
	 * Static, so the red-dot state set here can be read outside this instance.
	 */
	public static boolean gMenuRedDot = false;

	private boolean hasOwnedCamera = false;

	public void changePageMyBradeTro() {
		mImgMyBradeTro.setActivated(true);
		mTextMyBradeTro.setActivated(true);
		mImgNoa.setActivated(false);
		mTextNoa.setActivated(false);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A new fragment is created only when the content frame holds something else. Tapping the
		// current tab does not rebuild it.
		if (!(fragment instanceof MyBradeTroFragment)) {
			fragment = new MyBradeTroFragment();
			fragment.setArguments(mBundle);
			transaction.replace(R.id.content_frame, fragment);
			transaction.commit();
		}
	}

	private void setNavItemClickListener() {
		mMenuItemClose.setOnClickListener(view -> mDrawerLayout.closeDrawer(mNavigationView));

		mMenuMyAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, MyAccountActivity.class);
                intent.putExtra("hasOwnedCamera", hasOwnedCamera);
				startActivity(intent);
			}
		});

		mMenuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainFragmentActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		mMenuLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				mTestAPI.logout(new TestAPI.TestAPICallback<Integer>() {
					@Override
					public void onComplete(Integer iValue) {
						// Credentials are cleared in both the "Logout" preferences and
						// LoginSharedPreferences, so neither store keeps the old account.
						SharedPreferences pref = getSharedPreferences("Logout", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("logout", true);
						editor.remove("account");
						editor.remove("password");
						editor.remove("hash");
						editor.remove("hash_fcm");
						editor.apply();

						LoginSharedPreferences.init(MainFragmentActivity.this);
						LoginSharedPreferences.editString("account", "");
						LoginSharedPreferences.editString("password", "");
						LoginSharedPreferences.editString("hash", "");
						LoginSharedPreferences.editString("hash_fcm", "");

						gAppDataMgr.setMyBradeTroListLoagingTime(0L);
						gAppDataMgr.getMyBradeTroList_Show().clear();
						gAppDataMgr.clearNowOnAirList();

						Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
						// CLEAR_TOP together with finish() keeps this activity from staying on the
						// back stack after logout.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("RESULT_CODE_RELOGIN", true);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFail() {

					}
				});
			}
		});

		mMenuMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
				intent.putExtra("open_message", false);
				startActivity(intent);
			}
		});

		mMenuAddBradetro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity_Phone.class);
				intent.putExtra("addMode", true);
				startActivity(intent);
			}
		});

		mMenuChangeWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity_Phone.class);
				intent.putExtra("addMode", false);
				startActivity(intent);
			}
		});

		mMenuMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);

				SharedPreferences pref = getSharedPreferences(gAppDataMgr.getMyUid(), MODE_PRIVATE);
				// The default true makes the first tap for this UID show the mobile guide once.
				// The flag is cleared before the guide starts, so the next tap skips it.
				if (pref.getBoolean("mobile_first_used", true)) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("mobile_first_used", false);
					editor.apply();
					Intent intent = new Intent(MainFragmentActivity.this, MobileGuideActivity.class);
					startActivity(intent);
				} else if (!Settings.canDrawOverlays(MainFragmentActivity.this)) {
					gFirstMobileStatus = 6;
					Intent intent = new Intent();
					intent.setClass(MainFragmentActivity.this, GuidePermissionOverlayActivity.class);
					startActivity(intent);
				} else {
					mMobileList = new ArrayList<MobileCameraItem>();
					mMobileList.clear();
					mMobileOnlineList = new ArrayList<MobileCameraItem>();
					mMobileOnlineList.clear();
					mMobileOfflineList = new ArrayList<MobileCameraItem>();
					mMobileOfflineList.clear();

					// The lists are fresh and empty before message 0 is sent to mHandler.
					mHandler.sendMessage(mHandler.obtainMessage(0));
				}
			}
		});

		mMenuMyFilm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, MyFilmActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("cid", "");
				startActivity(intent);
			}
		});

		mMenuBulkDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, BulkDownloadActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("cid", "");
				startActivity(intent);
			}
		});

		mMenuSmartConnection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, SmartConnectActivity_new_func.class);
				startActivity(intent);
			}
		});

		mMenuUpgradeCloudNVR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, NVRPlanActivity.class);
				startActivity(intent);
			}
		});

		mMenuVideoAI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, VcaActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("ai_type", "video");
				startActivity(intent);
			}
		});

		mMenuAudioAI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, VcaActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("ai_type", "audio");
				startActivity(intent);
			}
		});

	}

	/**
	 * Fills in the drawer header and shows owner-only entries. Call after the camera list is
	 * loaded.
	 */
	public void setNavigationViewItems() {
		mMenuUserName.setText(gAppDataMgr.getMyEmail());

		if (gAppDataMgr.getBradeTroDataList() != null) {
			for (int i = 0; i < gAppDataMgr.getBradeTroDataList().size(); i++) {
				// The match uses contains, not equals, so any user ID that includes the own UID
				// counts as owned. The first match shows the owner-only items and stops.
				if (((BradeTroData) gAppDataMgr.getBradeTroDataList().get(i)).getUserID().contains(gAppDataMgr.getMyUid())) {
					mMenuUpgrade.setVisibility(View.VISIBLE);
					mMenuUpgradeCloudNVR.setVisibility(View.VISIBLE);
					mMenuVideoAI.setVisibility(View.VISIBLE);
					mMenuAudioAI.setVisibility(View.VISIBLE);
					mMenuUpgradeBottomShadow.setVisibility(View.VISIBLE);
					// This is only ever set to true here. Nothing in this class hides the owner
					// items or resets the flag.
					hasOwnedCamera = true;
					return;
				}
			}
		} else {
			// With no camera list, the owner-only items keep their current visibility and
			// hasOwnedCamera stays false.
			DBLog.d("MainFragmentActivity", "getBradeTroDataList() == null");
		}
	}

	/**
	 * Turns the red dot on when the server's Android version is newer than the installed one. It
	 * then either shows the first-camera guide or the pending message dialog.
	 */
	public void checkVersion() {
		// The network is queried only while no version is cached. Otherwise the stored value is
		// compared directly.
		if (gAppDataMgr.getAppVersion().isEmpty()) {
			TestAPI testAPI = new TestAPI();
			testAPI.getAppVersion(new TestAPI.TestAPICallback<JSONObject>() {
				@Override
				public void onComplete(JSONObject jsonObject) {
					try {
						// installed version "9.1.0.14"; its first part is "9"
						int secondPoint = "9.1.0.14".indexOf(".", 2);
						int thirdPoint = "9.1.0.14".indexOf(".", secondPoint + 1);
						int endPoint = 8;
						int firstAPK = Integer.parseInt("9");
						int secondAPK = Integer.parseInt("9.1.0.14".substring(2, secondPoint));
						int thirdAPK = Integer.parseInt("9.1.0.14".substring(secondPoint + 1, thirdPoint));
						int fourthAPK = Integer.parseInt("9.1.0.14".substring(thirdPoint + 1, endPoint));

						// The server version must have four dot-separated integers. With fewer
						// dots, indexOf returns -1 and substring throws, and only JSONException is
						// caught here.
						String APK_VERSION = jsonObject.getString("Android");
                        // The version is cached before parsing, so later calls take the else
                        // branch without a network request, even if parsing below throws.
                        gAppDataMgr.setAppVersion(APK_VERSION);

						int firstPoint = APK_VERSION.indexOf(".");
						secondPoint = APK_VERSION.indexOf(".", firstPoint + 1);
						thirdPoint = APK_VERSION.indexOf(".", secondPoint + 1);
						endPoint = APK_VERSION.length();
						int firstTestApi = Integer.parseInt(APK_VERSION.substring(0, firstPoint));
						int secondTestApi = Integer.parseInt(APK_VERSION.substring(firstPoint + 1, secondPoint));
						int thirdTestApi = Integer.parseInt(APK_VERSION.substring(secondPoint + 1, thirdPoint));
						int fourthTestApi = Integer.parseInt(APK_VERSION.substring(thirdPoint + 1, endPoint));

						// red dot when the server version is newer than the installed one
						boolean hasNewVersion;
						if (firstTestApi == firstAPK) {
							if (secondTestApi == secondAPK) {
								if (thirdTestApi == thirdAPK) {
									hasNewVersion = fourthTestApi > fourthAPK;
								} else {
									hasNewVersion = thirdTestApi > thirdAPK;
								}
							} else {
								hasNewVersion = secondTestApi > secondAPK;
							}
						} else {
							hasNewVersion = firstTestApi > firstAPK;
						}
						setAccountImgUI(hasNewVersion);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

					// This runs after a JSONException too, so the guide or message check still
					// happens when the response has no "Android" key.
					SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
					Boolean isFirstCamera = prefs.getBoolean("no_camera", true);
					// The guide takes priority. The pending message is kept for later because its
					// flag is not cleared on this path.
					if (mShowGuide && isFirstCamera) {
						Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
						startActivity(intent);
					} else {
						if (gAppDataMgr.getNeedToShowMessage()) {
							gAppDataMgr.setNeedToShowMessage(false);
							messageAlert();
						}
					}
				}

				@Override
				public void onFail() {
					// On failure the red dot is left unchanged. Only the guide-or-message step
					// runs.
					SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
					Boolean isFirstCamera = prefs.getBoolean("no_camera", true);
					if (mShowGuide && isFirstCamera) {
						Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
						startActivity(intent);
					} else {
						if (gAppDataMgr.getNeedToShowMessage()) {
							gAppDataMgr.setNeedToShowMessage(false);
							messageAlert();
						}
					}
				}
			});
		} else {

			String APK_VERSION = gAppDataMgr.getAppVersion();

			// installed version "9.1.0.14"; its first part is "9"
			int secondPoint = "9.1.0.14".indexOf(".", 2);
			int thirdPoint = "9.1.0.14".indexOf(".", secondPoint + 1);
			int endPoint = 8;
			int firstAPK = Integer.parseInt("9");
			int secondAPK = Integer.parseInt("9.1.0.14".substring(2, secondPoint));
			int thirdAPK = Integer.parseInt("9.1.0.14".substring(secondPoint + 1, thirdPoint));
			int fourthAPK = Integer.parseInt("9.1.0.14".substring(thirdPoint + 1, endPoint));

			// Same four-part rule as the network path. The cached value must contain three dots.
			int firstPoint = APK_VERSION.indexOf(".");
			secondPoint = APK_VERSION.indexOf(".", firstPoint + 1);
			thirdPoint = APK_VERSION.indexOf(".", secondPoint + 1);
			endPoint = APK_VERSION.length();
			int firstTestApi = Integer.parseInt(APK_VERSION.substring(0, firstPoint));
			int secondTestApi = Integer.parseInt(APK_VERSION.substring(firstPoint + 1, secondPoint));
			int thirdTestApi = Integer.parseInt(APK_VERSION.substring(secondPoint + 1, thirdPoint));
			int fourthTestApi = Integer.parseInt(APK_VERSION.substring(thirdPoint + 1, endPoint));

			// red dot when the stored server version is newer than the installed one
			boolean hasNewVersion;
			if (firstTestApi == firstAPK) {
				if (secondTestApi == secondAPK) {
					if (thirdTestApi == thirdAPK) {
						hasNewVersion = fourthTestApi > fourthAPK;
					} else {
						hasNewVersion = thirdTestApi > thirdAPK;
					}
				} else {
					hasNewVersion = secondTestApi > secondAPK;
				}
			} else {
				hasNewVersion = firstTestApi > firstAPK;
			}
			setAccountImgUI(hasNewVersion);
		}
	}

	/**
	 * Builds and shows the new-message dialog. Later opens the bulletin board with "open_message"
	 * true, and Later only dismisses.
	 */
	public void messageAlert() {
		AlertDialog.Builder newMessageDialog = new AlertDialog.Builder(MainFragmentActivity.this);
		final View dialogLayout_m = getLayoutInflater().inflate(R.layout.have_new_message_alert_dialog, null);
		mNewMessageDialog = newMessageDialog.create();

		mNewMessageDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mNewMessageDialog.setView(dialogLayout_m, 0, 0, 0, 0);
		// Outside taps don't dismiss the dialog. Only the two buttons close it.
		mNewMessageDialog.setCanceledOnTouchOutside(false);

		TextView btn_cancel = dialogLayout_m.findViewById(R.id.new_message_btn_later);
		Button btn_OK = dialogLayout_m.findViewById(R.id.new_message_btn_now);

		btn_cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_cancel.getPaint().setAntiAlias(true);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNewMessageDialog.dismiss();
			}
		});

		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
				intent.putExtra("open_message", true);
				startActivity(intent);
				mNewMessageDialog.dismiss();
			}
		});

		mNewMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mNewMessageDialog.show();

		// Posting defers the check until after layout, when the measured width is known. Wide
		// dialogs are capped at 1024 px and centred.
		dialogLayout_m.post(new Runnable() {
			@Override
			public void run() {
				if (dialogLayout_m.getMeasuredWidth() >= 1024) {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					Window window = mNewMessageDialog.getWindow();
					lp.copyFrom(window.getAttributes());
					lp.width = 1024;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.gravity = Gravity.CENTER;
					window.setAttributes(lp);
				}
			}
		});
	}

	private void setAccountImgUI(boolean showRedDot) {
		// Padding is 8 dp in every branch, so switching icons keeps the button size.
		int redDot = ViewSizeUtils.convertDpToPixel_int(8.0F, getApplicationContext());
		if (showRedDot) {
			gMenuRedDot = true;
			mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
			mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			mMenuAbout.setImageResource(R.drawable.icon_menu_about_red_new);
			// In this branch the red dot stays on whatever the unread count is. The count only
			// controls the badge.
			if (gAppDataMgr.getUnReaded() > 0) {
				mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
				mUnreadCircle.setVisibility(View.VISIBLE);
			} else {
				mUnreadCircle.setVisibility(View.GONE);
			}
		} else {
			mNavigationButton.setImageResource(R.drawable.ic_icon_account);
			mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			mMenuAbout.setImageResource(R.drawable.icon_menu_about_new);
			// Unread messages alone also turn on the red dot and the global flag, even without a
			// newer version.
			if (gAppDataMgr.getUnReaded() > 0) {
				mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
				mUnreadCircle.setVisibility(View.VISIBLE);
				gMenuRedDot = true;
				mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
				mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			} else {
				// gMenuRedDot is cleared only when there is no newer version and no unread
				// messages.
				gMenuRedDot = false;
				mUnreadCircle.setVisibility(View.GONE);
			}
		}
		// The badge is repositioned after every icon change.
		setUnReadedXY();
	}

	private void setUnReadedXY() {
		final ConstraintLayout imgMessageLayout = findViewById(R.id.layout_message_img);
		// getRight() / 2 is integer division before widening to float, so a right edge of 75 gives
		// 37. Before layout getRight() is 0, and the badge moves to x = 0.
		float newXAxis = imgMessageLayout.getRight() / 2;
        // Duration 0 moves the badge at once, with no visible animation.
        mUnreadCircle.animate().x(newXAxis).setDuration(0L).start();
	}
}
