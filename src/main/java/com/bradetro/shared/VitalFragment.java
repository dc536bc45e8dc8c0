/*
 * Shows a scrollable line chart of five sensor series (temperature, humidity, brightness, sound,
 * motion) with readouts for the sample under the view and the range of each series. onCreateView
 * binds views and reads the arguments, then onActivityCreated loads the per-camera temperature
 * unit, builds the progress dialog and requests the chart JSON. On success the samples go into the
 * raw arrays, then calculateMinMax, initialChart, preprocessParameter, adjustEntries and
 * setChartData must run in that order, because each reads fields the one before it sets. Drag
 * callbacks move a whole-point x position, clamp it and refresh the readouts, while onStop cancels
 * a pending request that onStart then reissues.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;
import com.bradetro.R;
import com.bradetro.phone.IpCamFragmentActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.chart.DayAxisValueFormatter;
import com.bradetro.shared.chart.DayXAxisRenderer;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalFragment extends Fragment implements OnChartGestureListener {
	/**
	 * Sample count for the random test data: 24 * 7 = 168 points, one per hour, as the hour-based
	 * layout in preprocessParameter assumes.
	 */
	private final int TEST_INPUT_AMOUNT = 24 * 7;
	/**
	 * Height in chart units that each series is scaled to in adjustEntries, so every band is 100
	 * units tall.
	 */
	private final float CHART_SCALE_TARGET = 100.0f;
	private final float CHART_SCALE_OFFSET = 20.0f;
	/**
	 * Number of points in the left part of the visible window. The readout sample sits this many
	 * points to the right of the view's left edge.
	 */
	private final int mLeftBlockPoints = 24;
	/**
	 * Points that fill the fixed-width block at the right of the visible window, computed from
	 * screen size in preprocessParameter.
	 */
	private int mRightBlockPoints;

	/**
	 * -1 means no sample count has been set yet. setAllData and calculateMinMax return early while
	 * it holds.
	 */
	private int mInputDataAmount = -1;

	private long mStartTime;
	private int mLeftHoursPoints;
	private int mLeftForwardZeroPoints;
	private int mLeftBehindZeroPoints;
	/**
	 * Never read in this class.
	 */
	private int mTimeDataOffset;
	private int mPointsAmount;

	private float mDPChartLeftOffset;
	private float mDPChartRightOffset;
	private float mDPDisplayWidth;
	private float mDPChartWidth;
	private float mDPRightBlockWidth;
	private float mDPPerPoint;
	private float mPxPerPoint;
	private float mZoomRatio;

	/**
	 * Never read in this class.
	 */
	private int mMoveBeginOffset;
	private int mMoveEndOffset;
	/**
	 * Read from the "timeoffset" argument but never used by the chart.
	 */
	private int mTimeoffset;
	/**
	 * Committed chart x of the view's left edge. Adding mOffsetXLoctaion gives the index of the
	 * sample shown in the readouts.
	 */
	private float mCurrentXLocation;
	/**
	 * Difference between the view's left-edge x and the readout sample's index, equal to
	 * mLeftBlockPoints - mLeftForwardZeroPoints.
	 */
	private float mOffsetXLoctaion;
	/**
	 * mMaxXLoctaion and mMinXLoctaion clamp mCurrentXLocation so that mCurrentXLocation +
	 * mOffsetXLoctaion stays within 0 .. mInputDataAmount - 1.
	 */
	private float mMaxXLoctaion;
	private float mMinXLoctaion;
	private float mNewestXLocation;
	/**
	 * Latest drag distance in pixels from onChartTranslate, turned into whole points when the
	 * gesture ends.
	 */
	private float mDX;

	private TextView mTemperatureUnitText;
	private Button mBtnTemperatureUnit;
	/**
	 * Per-camera unit choice kept by the application object, so it outlives this fragment. Keyed
	 * by mCid, true means Celsius.
	 */
	private Map<String, Boolean> mMapIsTemperatureUnitCelsius;

	private TextView mTextTMax;
	private TextView mTextTMin;
	private TextView mTextHMax;
	private TextView mTextHMin;

	private TextView mTextTMaxUnit;
	private TextView mTextTMinUnit;

	private TextView mTextTNow;
	private TextView mTextHNow;
	private TextView mTextBNow;

	private TextView mTextBBright;
	private TextView mTextBDark;
	private Button mBtnNow;

	/**
	 * Display unit only; temperatures are always stored in Celsius and converted with CtoF for
	 * display.
	 */
	private boolean mIsCelsius;

	private View mMainView;


	private boolean mPublish;
	private boolean mSubcribe;

	private int mAlive;
	private int mCameraIndex;

	private Context mGlobalContext;
	private MyBradeTroGlobalVariable mGlobalApplication;

	private LinearLayout mLayoutTMax;
	private LinearLayout mLayoutTMin;
	private LinearLayout mLayoutHMax;
	private LinearLayout mLayoutHMin;



	/**
	 * Raw samples in their source units, indexed by sample number. The readouts and min/max labels
	 * use these.
	 */
	float[] mTData;
	float[] mHData;
	float[] mBData;
	float[] mSData;
	float[] mMData;

	/**
	 * Same samples rescaled by adjustEntries into stacked bands of chart y values.
	 */
	float[] mTDrawData;
	float[] mHDrawData;
	float[] mBDrawData;
	float[] mSDrawData;
	float[] mMDrawData;

	/**
	 * Extremes of the raw arrays from calculateMinMax. Temperature extremes are in Celsius.
	 */
	private float TMax;
	private float TMin;
	private float HMax;
	private float HMin;
	private float BMax;
	private float BMin;
	private float SMax;
	private float SMin;
	private float MMax;
	private float MMin;


	private List<Entry> mTemperatureEntries;
	private List<Entry> mHumidityEntries;
	private List<Entry> mBrightnessEntries;
	private List<Entry> mSoundEntries;
	private List<Entry> mMotionEntries;
	/**
	 * Points at y = -50 that span the whole scrollable x range, so the chart's x extent includes
	 * the empty blocks around the data.
	 */
	private List<Entry> mOffsetEntries;

	private LineDataSet mTLineDataSet;
	private LineDataSet mHLineDataSet;
	private LineDataSet mBLineDataSet;
	private LineDataSet mSLineDataSet;
	private LineDataSet mMLineDataSet;
	private LineDataSet mOffsetDataSet;

	private ArrayList<ILineDataSet> mDataSets;
	private LineChart mChart;

	private DayXAxisRenderer mXAxisRender;
	private DayAxisValueFormatter mXAxisFormatter;
	private String mCid;
	private String mUid;
	private String mMyUid;
	private String mSN;
	private TestAPI mTestAPI = new TestAPI();

	private AlertDialog mProgressDialog;
	/**
	 * Handle of the pending chart request; non-null only between getWebChartData and its
	 * onComplete.
	 */
	private UUID mWebAPIVitalUUID = null;
	/**
	 * Set when onStop cancels a pending request, so onStart knows to request the data again.
	 */
	private boolean mChartRequestCancelled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DBLog.d("VitalFragment", "[onCreate]");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout, binds every readout view, reads the fragment arguments and wires the
	 * "now" and unit buttons. No chart data exists yet, so both listeners work on fields that the
	 * data load fills later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DBLog.d("VitalFragment", "[onCreateView] orientation = " + getActivity().getResources().getConfiguration().orientation);

		// Lets the screen follow the sensor in every orientation, which is why the landscape
		// layout below is handled here.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		mMainView = inflater.inflate(R.layout.fragment_vital, container, false);

		mLayoutTMax = (LinearLayout) mMainView.findViewById(R.id.t_max_layout);
		mLayoutTMin = (LinearLayout) mMainView.findViewById(R.id.t_min_layout);
		mLayoutHMax = (LinearLayout) mMainView.findViewById(R.id.h_max_layout);
		mLayoutHMin = (LinearLayout) mMainView.findViewById(R.id.h_min_layout);

		mTextBBright = (TextView) mMainView.findViewById(R.id.b_bright_text);
		mTextBDark = (TextView) mMainView.findViewById(R.id.b_dark_text);

		mTextTNow = (TextView) mMainView.findViewById(R.id.t_now);
		mTextTMax = (TextView) mMainView.findViewById(R.id.t_max);
		mTextTMin = (TextView) mMainView.findViewById(R.id.t_min);

		mTextHNow = (TextView) mMainView.findViewById(R.id.h_now);
		mTextHMax = (TextView) mMainView.findViewById(R.id.h_max);
		mTextHMin = (TextView) mMainView.findViewById(R.id.h_min);

		mTextBNow = (TextView) mMainView.findViewById(R.id.b_now);

		mBtnNow = (Button) mMainView.findViewById(R.id.btn_now);

		mTemperatureUnitText = (TextView) mMainView.findViewById(R.id.temperature_unit_text);
		mBtnTemperatureUnit = (Button) mMainView.findViewById(R.id.temperature_unit_button);

		mTextTMaxUnit = (TextView) mMainView.findViewById(R.id.t_max_unit);
		mTextTMinUnit = (TextView) mMainView.findViewById(R.id.t_min_unit);


		// A single-pane device in landscape hides the min/max blocks and the brightness labels.
		if (!getResources().getBoolean(R.bool.has_two_panes)
				&& (getActivity().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			mLayoutTMax.setVisibility(View.GONE);
			mLayoutTMin.setVisibility(View.GONE);
			mLayoutHMax.setVisibility(View.GONE);
			mLayoutHMin.setVisibility(View.GONE);

			mTextBBright.setVisibility(View.GONE);
			mTextBDark.setVisibility(View.GONE);
		}

		// Without arguments, mCid, mUid and mSN stay null and the unit map is later keyed by null.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mCid = bundle.getString("cid");
			mUid = bundle.getString("uid");
			mPublish = bundle.getBoolean("publish");
			mSubcribe = bundle.getBoolean("subcribe");
			mAlive = bundle.getInt("alive");
			mTimeoffset = bundle.getInt("timeoffset");
			mSN = bundle.getString("sn");
		}

		// Returns the view to the newest sample and shows that sample's values.
		mBtnNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button can be pressed before the chart request finishes, when neither the
				// chart nor the data arrays exist.
				if (mChart == null || mTData == null) {
					return;
				}
				mCurrentXLocation = mNewestXLocation;
				mChart.moveViewToX(mCurrentXLocation);
				if (mIsCelsius) {
					mTextTNow.setText(String.valueOf(mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
				} else {
					mTextTNow.setText(String.valueOf(CtoF(mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)])));
				}
				mTextHNow.setText(String.valueOf(mHData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
				mTextBNow.setText(String.valueOf(mBData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
			}
		});

		// Flips the display unit, saves it for this camera and rewrites the temperature labels.
		// The button text always names the other unit: in Celsius it shows ℉, and pressing it
		// switches to Fahrenheit.
		mBtnTemperatureUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsCelsius) {
					mIsCelsius = false;
					// Saving into the shared map makes the choice persist the next time this
					// camera's vitals are opened.
					mMapIsTemperatureUnitCelsius.put(mCid, mIsCelsius);
					mTemperatureUnitText.setText("\u2109");
					mTextTMaxUnit.setText("\u2109");
					mTextTMinUnit.setText("\u2109");
					mBtnTemperatureUnit.setText("\u2103");

					// Max and min come straight from the Celsius fields, so converting them can't
					// build up rounding drift.
					mTextTMax.setText(String.format(Locale.getDefault(), "%.1f", CtoF(TMax)));
					mTextTMin.setText(String.format(Locale.getDefault(), "%.1f", CtoF(TMin)));

					// The current reading is parsed back from its own text. Its format follows the
					// default locale, so a decimal comma is swapped for a point first: "21,5"
					// becomes 21.5 and shows as 70.7.
					float temp = Float.valueOf(mTextTNow.getText().toString().replace(',', '.'));
					mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", CtoF(temp)));
				} else {
					mIsCelsius = true;
					mMapIsTemperatureUnitCelsius.put(mCid, mIsCelsius);
					mTemperatureUnitText.setText("\u2103");
					mTextTMaxUnit.setText("\u2103");
					mTextTMinUnit.setText("\u2103");
					mBtnTemperatureUnit.setText("\u2109");

					mTextTMax.setText(String.format(Locale.getDefault(), "%.1f", TMax));
					mTextTMin.setText(String.format(Locale.getDefault(), "%.1f", TMin));

					float temp = Float.valueOf(mTextTNow.getText().toString().replace(',', '.'));
					mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", FtoC(temp)));
				}
			}
		});

		return mMainView;
	}

	/**
	 * Runs once the host activity exists. It reaches the application object, picks the temperature
	 * unit and starts the data load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On a single-pane device the host must be IpCamFragmentActivity. These calls switch its
		// other panels off and mark vitals as shown.
		if (!getResources().getBoolean(R.bool.has_two_panes)) {
			IpCamFragmentActivity activity = (IpCamFragmentActivity) getActivity();
			activity.twowayStopper();
			activity.twowayEnable(false);
			activity.goliveStopper();
			activity.vitalsSetter(true);
			activity.eventStopper();
		}

		if (getActivity() == null) {
			DBLog.e("VitalFragment", "[onActivityCreated] getActivity() is null.");
		}
		if (getActivity().getApplicationContext() == null) {
			DBLog.e("VitalFragment", "[onActivityCreated] getActivity().getApplicationContext() is null.");
		}

		mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		mGlobalContext = getActivity().getApplicationContext();


		// The first visit for a camera defaults to Celsius and records that default.
		mMapIsTemperatureUnitCelsius = mGlobalApplication.getMapIsTemperatureUnitCelsius();
		if (!mMapIsTemperatureUnitCelsius.containsKey(mCid)) {
			mMapIsTemperatureUnitCelsius.put(mCid, true);
			mIsCelsius = true;
		} else {
			mIsCelsius = mMapIsTemperatureUnitCelsius.get(mCid);
		}
		DBLog.d("VitalFragment", "[onActivityCreated] mIsCelsius = " + mIsCelsius);

		// The dialog must exist before getWebChartData, because showProgressDialog uses it
		// straight away.
		setProgressDialog();

		getWebChartData();
	}

	/**
	 * Reissues the chart request only if onStop cancelled one; a load that already finished is not
	 * repeated.
	 */
	@Override
	public void onStart() {
		DBLog.d("VitalFragment", "[onStart]");
		super.onStart();
		if (mChartRequestCancelled) {
			getWebChartData();
		}
	}

	/**
	 * Hides the dialog and, if a request is still pending, cancels it and sets the flag for
	 * onStart.
	 */
	@Override
	public void onStop() {
		DBLog.d("VitalFragment", "[onStop]");
		showProgressDialog(false);

		if(mWebAPIVitalUUID != null) {
			AsyncTaskManager.notifyCancel(mWebAPIVitalUUID);
			mChartRequestCancelled = true;
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		DBLog.d("VitalFragment", "[onDestroyView]");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		DBLog.d("VitalFragment", "[onDestroy]");
		super.onDestroy();
	}

	/**
	 * Sets the start time in milliseconds. getWebChartData overwrites it from the server's first
	 * sample.
	 */
	public void setTimes(long time) {
		mStartTime = time;
	}

	/**
	 * Must be called before setAllData, which checks every array length against this value.
	 */
	public void setDataAmount(int amount) {
		mInputDataAmount = amount;
	}

	/**
	 * Stores five equal-length series given from outside. Any null array, an unset count or a
	 * length mismatch logs and leaves the old data untouched.
	 */
	public void setAllData(float[] tdata, float[] hdata, float[] bdata,
							  float[] sdata, float[] mdata) {
		if (tdata == null || hdata == null || bdata == null || sdata == null || mdata == null) {
			DBLog.e("VitalFragment", "[setTemperatureData] Some data is null.");
			return;
		}

		if (mInputDataAmount == -1) {
			DBLog.e("VitalFragment", "[setTemperatureData] mDataAmount isn't initialized.");
			return;
		}

		if (mInputDataAmount != tdata.length ||
				mInputDataAmount != hdata.length ||mInputDataAmount != bdata.length ||
				mInputDataAmount != sdata.length ||mInputDataAmount != mdata.length) {
			DBLog.e("VitalFragment", "[setTemperatureData] mDataAmount != tdata.length.");
			return;
		}

		// The arrays are cloned, so later changes to the caller's arrays don't reach the chart.
		// The draw copies start as raw values until adjustEntries rescales them.
		mTData = tdata.clone();
		mHData = hdata.clone();
		mBData = bdata.clone();
		mSData = sdata.clone();
		mMData = mdata.clone();

		mTDrawData = tdata.clone();
		mHDrawData = hdata.clone();
		mBDrawData = bdata.clone();
		mSDrawData = sdata.clone();
		mMDrawData = mdata.clone();
	}

	/**
	 * Clears the cancel flag, shows the dialog and asks for this device's chart, keyed by mUid and
	 * mSN. The returned handle lets onStop cancel the call.
	 */
	private void getWebChartData() {
		mChartRequestCancelled = false;
		showProgressDialog(true);
		mWebAPIVitalUUID = mTestAPI.getSenseVitalChart(mUid, mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
			@Override
			public void onComplete(JSONObject jsonObjects) {
				// Clearing the handle here stops onStop from cancelling, or onStart from
				// reloading, a request that already finished.
				mWebAPIVitalUUID = null;
				showProgressDialog(false);
				try {
					JSONArray jsonArray = jsonObjects.getJSONArray("chart");

					// The count comes from the response, replacing any earlier setDataAmount
					// value. All ten arrays are then sized to it.
					mInputDataAmount = jsonArray.length();
					DBLog.d("VitalFragment", "[Vitals] mInputDataAmount = " + mInputDataAmount);
					// The first sample's "time" is taken as seconds and converted to milliseconds.
					// An empty "chart" array makes getJSONObject(0) throw a JSONException, which
					// shows the toast and calls onFail.
					mStartTime = jsonArray.getJSONObject(0).getLong("time") * 1000;
					DBLog.d("VitalFragment", "[Vitals] mStartTime = " + mStartTime);

					mTData = new float[mInputDataAmount];
					mHData = new float[mInputDataAmount];
					mBData = new float[mInputDataAmount];
					mSData = new float[mInputDataAmount];
					mMData = new float[mInputDataAmount];

					mTDrawData = new float[mInputDataAmount];
					mHDrawData = new float[mInputDataAmount];
					mBDrawData = new float[mInputDataAmount];
					mSDrawData = new float[mInputDataAmount];
					mMDrawData = new float[mInputDataAmount];

					// Each field arrives as a string and is parsed into its array at the same
					// index, so index i means one moment across all five series.
					for (int i = 0; i < mInputDataAmount; i++) {
						JSONObject jobject = jsonArray.getJSONObject(i);
						mTData[i] = Float.parseFloat(jobject.getString("temperature"));
						mHData[i] = Float.parseFloat(jobject.getString("humidity"));
						mBData[i] = Float.parseFloat(jobject.getString("brightness"));
						mSData[i] = Float.parseFloat(jobject.getString("audio"));
						mMData[i] = Float.parseFloat(jobject.getString("motion"));
					}

					// Min/max must come before the labels and before adjustEntries, which divides
					// by each range.
					calculateMinMax();
					if (mIsCelsius) {
						mTemperatureUnitText.setText("\u2103");
						mTextTMaxUnit.setText("\u2103");
						mTextTMinUnit.setText("\u2103");
						mBtnTemperatureUnit.setText("\u2109");

						mTextTMax.setText(String.format(Locale.getDefault(), "%.1f", TMax));
						mTextTMin.setText(String.format(Locale.getDefault(), "%.1f", TMin));
					} else {
						mTemperatureUnitText.setText("\u2109");
						mTextTMaxUnit.setText("\u2109");
						mTextTMinUnit.setText("\u2109");
						mBtnTemperatureUnit.setText("\u2103");

						mTextTMax.setText(String.format(Locale.getDefault(), "%.1f", CtoF(TMax)));
						mTextTMin.setText(String.format(Locale.getDefault(), "%.1f", CtoF(TMin)));
					}
					mTextHMax.setText(String.format(Locale.getDefault(), "%.1f", HMax));
					mTextHMin.setText(String.format(Locale.getDefault(), "%.1f", HMin));

					// initialChart makes the chart and the empty entry lists, preprocessParameter
					// sets the geometry and offsets, adjustEntries fills the lists using those
					// offsets, and setChartData hands them to the chart.
					initialChart();
					preprocessParameter();
					adjustEntries();
					setChartData();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "JSONException caught", Toast.LENGTH_LONG).show();
					onFail(false);
				}
			}

			@Override
			public void onFail(boolean bCancel) {
				showProgressDialog(false);
			}
		});
	}

	/**
	 * Builds 168 random samples starting now and runs the same chart pipeline as a real response:
	 * temperature from -100 to 100, humidity, sound and motion from 0 to 100, brightness from 0 to
	 * 100000.
	 */
	private void getTestChartData() {
		mStartTime = System.currentTimeMillis();
		mInputDataAmount = TEST_INPUT_AMOUNT;

		mTData = new float[mInputDataAmount];
		mHData = new float[mInputDataAmount];
		mBData = new float[mInputDataAmount];
		mSData = new float[mInputDataAmount];
		mMData = new float[mInputDataAmount];

		mTDrawData = new float[mInputDataAmount];
		mHDrawData = new float[mInputDataAmount];
		mBDrawData = new float[mInputDataAmount];
		mSDrawData = new float[mInputDataAmount];
		mMDrawData = new float[mInputDataAmount];

		for (int i = 0; i < mInputDataAmount; i++) {
			mTData[i] = (float) (Math.random() * 200 - 100);
			mHData[i] = (float) (Math.random() * 100);
			mBData[i] = (float) (Math.random() * 100000);
			mSData[i] = (float) (Math.random() * 100);
			mMData[i] = (float) (Math.random() * 100);
		}

		calculateMinMax();
		initialChart();
		preprocessParameter();
		adjustEntries();
		setChartData();
	}

	/**
	 * Finds the max and min of each series in one pass. With a count of 0 the loop never runs and
	 * every max stays at -Float.MAX_VALUE and every min at Float.MAX_VALUE.
	 */
	private void calculateMinMax() {
		if (mInputDataAmount == -1) {
			DBLog.e("VitalFragment", "[calculateMinMax] mDataAmount isn't initialized.");
			return;
		}

		if (mTData == null || mHData == null || mBData == null || mSData == null || mMData == null) {
			DBLog.e("VitalFragment", "[setTemperatureData] Some data is null.");
			return;
		}

		// Starting at the opposite extremes means the first sample always replaces both bounds.
		TMax = -Float.MAX_VALUE;
		TMin = Float.MAX_VALUE;
		HMax = -Float.MAX_VALUE;
		HMin = Float.MAX_VALUE;
		BMax = -Float.MAX_VALUE;
		BMin = Float.MAX_VALUE;
		SMax = -Float.MAX_VALUE;
		SMin = Float.MAX_VALUE;
		MMax = -Float.MAX_VALUE;
		MMin = Float.MAX_VALUE;

		for (int i = 0; i < mInputDataAmount; i++){
			if (mTData[i] > TMax) {
				TMax = mTData[i];
			}
			if (mTData[i] < TMin) {
				TMin = mTData[i];
			}
			if (mHData[i] > HMax) {
				HMax = mHData[i];
			}
			if (mHData[i] < HMin) {
				HMin = mHData[i];
			}
			if (mBData[i] > BMax) {
				BMax = mBData[i];
			}
			if (mBData[i] < BMin) {
				BMin = mBData[i];
			}
			if (mSData[i] > SMax) {
				SMax = mSData[i];
			}
			if (mSData[i] < SMin) {
				SMin = mSData[i];
			}
			if (mMData[i] > MMax) {
				MMax = mMData[i];
			}
			if (mMData[i] < MMin) {
				MMin = mMData[i];
			}
		}

		DBLog.d("VitalFragment", "[Vitals] TMax = " + TMax);
		DBLog.d("VitalFragment", "[Vitals] TMin = " + TMin);
		DBLog.d("VitalFragment", "[Vitals] HMax = " + HMax);
		DBLog.d("VitalFragment", "[Vitals] HMin = " + HMin);
		DBLog.d("VitalFragment", "[Vitals] BMax = " + BMax);
		DBLog.d("VitalFragment", "[Vitals] BMin = " + BMin);
		DBLog.d("VitalFragment", "[Vitals] MMax = " + MMax);
		DBLog.d("VitalFragment", "[Vitals] MMin = " + MMin);
		DBLog.d("VitalFragment", "[Vitals] SMax = " + SMax);
		DBLog.d("VitalFragment", "[Vitals] SMin = " + SMin);
	}

	/**
	 * Resets the data set and entry lists and sets up the chart view: drag but no pinch scaling,
	 * no legend or description, and the day-style x-axis renderer and formatter.
	 */
	private void initialChart() {
		mDataSets = new ArrayList<>();

		mTemperatureEntries = new ArrayList<>();
		mHumidityEntries = new ArrayList<>();
		mBrightnessEntries = new ArrayList<>();
		mSoundEntries = new ArrayList<>();
		mMotionEntries = new ArrayList<>();
		mOffsetEntries = new ArrayList<>();

		mChart = (LineChart) mMainView.findViewById(R.id.chart);
		mChart.setDrawGridBackground(false);

		mChart.getDescription().setEnabled(false);

		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		// Pinch zoom is off, because the per-point geometry from preprocessParameter only holds at
		// the one zoom level it sets.
		mChart.setScaleEnabled(false);

		mChart.setEnabled(false);

		Legend legend = mChart.getLegend();
		legend.setEnabled(false);

		mChart.zoom(1f, 1f, 0f, 0f);

		// The custom renderer shares the chart's viewport and left-axis transformer, so its labels
		// line up with the data; it is given sun and moon icons.
		mXAxisRender = new DayXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(),
				mChart.getTransformer(YAxis.AxisDependency.LEFT));
		mXAxisRender.setIcon(BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
				R.drawable.icon_sun),
				BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
						R.drawable.icon_moon));
		mChart.setXAxisRenderer(mXAxisRender);
		mChart.setExtraTopOffset(CHART_SCALE_OFFSET);
		mChart.setExtraBottomOffset(CHART_SCALE_OFFSET);
		mChart.setOnChartGestureListener(this);
		// With deceleration off, the view stops where the finger lifts, so the snap in
		// onChartGestureEnd is its final position.
		mChart.setDragDecelerationEnabled(false);

		mXAxisFormatter = new DayAxisValueFormatter(mChart);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawAxisLine(true);

		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setValueFormatter(mXAxisFormatter);
		// A granularity of 12 keeps axis labels at least 12 points, or 12 hours, apart.
		xAxis.setGranularity(12);

		YAxis leftAxis = mChart.getAxisLeft();
		// The range 0 to 700 fits the five stacked bands from adjustEntries, the highest reaching
		// 680. The offset series at -50 lies below it.
		leftAxis.setAxisMinimum(0);
		leftAxis.setAxisMaximum(500 + 200);
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(false);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawLabels(false);
	}

	/**
	 * Wraps each entry list in a styled smooth line without circles or highlight lines, then sets
	 * all six as the chart data and redraws. The lists must already be filled by adjustEntries.
	 */
	private void setChartData() {
		mTLineDataSet = new LineDataSet(mTemperatureEntries, "Temperature");
		mTLineDataSet.setColor(Color.parseColor("#FFDACDB7"));
		mTLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mTLineDataSet.setLineWidth(1.8f);
		mTLineDataSet.setDrawCircles(false);
		mTLineDataSet.setDrawHorizontalHighlightIndicator(false);
		mTLineDataSet.setDrawVerticalHighlightIndicator(false);

		mHLineDataSet = new LineDataSet(mHumidityEntries, "Humidity");
		mHLineDataSet.setColor(Color.parseColor("#FF60D2E8"));
		mHLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mHLineDataSet.setLineWidth(1.8f);
		mHLineDataSet.setDrawCircles(false);
		mHLineDataSet.setDrawHorizontalHighlightIndicator(false);
		mHLineDataSet.setDrawVerticalHighlightIndicator(false);

		mBLineDataSet = new LineDataSet(mBrightnessEntries, "Brightness");
		mBLineDataSet.setColor(Color.parseColor("#FFFFD133"));
		mBLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mBLineDataSet.setLineWidth(1.8f);
		mBLineDataSet.setDrawCircles(false);
		mBLineDataSet.setDrawHorizontalHighlightIndicator(false);
		mBLineDataSet.setDrawVerticalHighlightIndicator(false);

		mSLineDataSet = new LineDataSet(mSoundEntries, "Sound");
		mSLineDataSet.setColor(Color.parseColor("#FFEF8479"));
		mSLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mSLineDataSet.setLineWidth(1.8f);
		mSLineDataSet.setDrawCircles(false);
		mSLineDataSet.setDrawHorizontalHighlightIndicator(false);
		mSLineDataSet.setDrawVerticalHighlightIndicator(false);

		mMLineDataSet = new LineDataSet(mMotionEntries, "Motion");
		mMLineDataSet.setColor(Color.parseColor("#FF60C5A5"));
		mMLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mMLineDataSet.setLineWidth(1.8f);
		mMLineDataSet.setDrawCircles(false);
		mMLineDataSet.setDrawHorizontalHighlightIndicator(false);
		mMLineDataSet.setDrawVerticalHighlightIndicator(false);

		// Carries the "Test" label and shares the motion color. Its y of -50 is under the axis
		// minimum of 0.
		mOffsetDataSet = new LineDataSet(mOffsetEntries, "Test");
		mOffsetDataSet.setColor(Color.parseColor("#FF60C5A5"));
		mOffsetDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		mOffsetDataSet.setLineWidth(1.8f);
		mOffsetDataSet.setDrawCircles(false);
		mOffsetDataSet.setDrawHorizontalHighlightIndicator(false);
		mOffsetDataSet.setDrawVerticalHighlightIndicator(false);

		mDataSets.add(mTLineDataSet);
		mDataSets.add(mHLineDataSet);
		mDataSets.add(mBLineDataSet);
		mDataSets.add(mSLineDataSet);
		mDataSets.add(mMLineDataSet);
		mDataSets.add(mOffsetDataSet);

		// The order in mDataSets fixes the index of each series in the chart data.
		LineData data = new LineData(mDataSets);
		mChart.setData(data);
		mChart.invalidate();
	}

	/**
	 * Works out where the first sample sits relative to a 12-hour boundary, how many dp each point
	 * gets, and the zoom and starting position that show the newest sample.
	 */
	private void preprocessParameter() {
		// Round the start time down to the full hour
		long midnightStartTime = mStartTime - (mStartTime % (1000 * 60 * 60));

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(midnightStartTime);
		// Hours past the last 12-hour mark at the start time. Example: a start at 15:xx gives 3
		// left-hour points, 24 - (12 - 3) = 15 forward points (the first sample's x) and 24 - 15 =
		// 9 behind points.
		mLeftHoursPoints = cal.get(Calendar.HOUR_OF_DAY) % 12;
		mLeftForwardZeroPoints = 24 - (12 - mLeftHoursPoints);
		mLeftBehindZeroPoints = 24 - mLeftForwardZeroPoints;

		DBLog.d("VitalFragment", "[Vitals] mStartTime = " + mStartTime);
		DBLog.d("VitalFragment", "[Vitals] MONTH = " + cal.get(Calendar.MONTH));
		DBLog.d("VitalFragment", "[Vitals] DAY_OF_MONTH = " + cal.get(Calendar.DAY_OF_MONTH));
		DBLog.d("VitalFragment", "[Vitals] HOUR_OF_DAY = " + cal.get(Calendar.HOUR_OF_DAY));

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		mDPChartLeftOffset = Utils.convertPixelsToDp(mChart.getViewPortHandler().getContentRect().left);
		mDPChartRightOffset = Utils.convertPixelsToDp(metrics.widthPixels -
												 mChart.getViewPortHandler().getContentRect().right);
		// Converts width from pixels to dp with the standard 160-dpi baseline, for example 1080 px
		// at 480 dpi gives 360 dp.
		mDPDisplayWidth = metrics.widthPixels / (metrics.densityDpi / 160f);
		mDPChartWidth = mDPDisplayWidth - mDPChartLeftOffset - mDPChartRightOffset;
		mDPRightBlockWidth = 80f;
		// The window holds 24 points plus the right block. With a 340 dp chart and 10 dp right
		// offset, (340 - 70) / 24 = 11.25 dp per point.
		mDPPerPoint = (mDPChartWidth - (mDPRightBlockWidth - mDPChartRightOffset))/ 24f;

		// Continuing the example: 70 / 11.25 = 6.22 rounds to 6 right-block points, and 168
		// samples give 168 + 6 + 24 = 198 points in all.
		mRightBlockPoints = Math.round((mDPRightBlockWidth - mDPChartRightOffset) / mDPPerPoint);
		mPointsAmount = mInputDataAmount + mRightBlockPoints + mLeftBlockPoints;

		mPxPerPoint = Utils.convertDpToPixel(mDPPerPoint);

		// Unzoomed, all points share the chart width: 340 / 198 = 1.717 dp each. A zoom of 11.25 /
		// 1.717 = 6.55 gives each point 11.25 dp. The zoom is anchored at the origin.
		mZoomRatio = mDPPerPoint / (mDPChartWidth / mPointsAmount);
		mChart.zoom(mZoomRatio, 1f, 0f, 0f);


		DBLog.d("VitalFragment", "[Vitals] metrics.widthPixels = " + metrics.widthPixels);
		DBLog.d("VitalFragment", "[Vitals] mChart.getViewPortHandler().getContentRect() = " + mChart.getViewPortHandler().getContentRect());
		DBLog.d("VitalFragment", "[Vitals] mDPChartLeftOffset = " + mDPChartLeftOffset);
		DBLog.d("VitalFragment", "[Vitals] mDPChartRightOffset = " + mDPChartRightOffset);
		DBLog.d("VitalFragment", "[Vitals] mDPDisplayWidth = " + mDPDisplayWidth);
		DBLog.d("VitalFragment", "[Vitals] mDPChartWidth = " + mDPChartWidth);
		DBLog.d("VitalFragment", "[Vitals] mDPRightBlockWidth = " + mDPRightBlockWidth);
		DBLog.d("VitalFragment", "[Vitals] mDPPerPoint = " + mDPPerPoint);
		DBLog.d("VitalFragment", "[Vitals] mRightBlockPoints = " + mRightBlockPoints);
		DBLog.d("VitalFragment", "[Vitals] mPointsAmount = " + mPointsAmount);
		DBLog.d("VitalFragment", "[Vitals] mPxPerPoint = " + mPxPerPoint);
		DBLog.d("VitalFragment", "[Vitals] mZoomRatio = " + mZoomRatio);
		DBLog.d("VitalFragment", "[Vitals] mZoomRatio = " + mZoomRatio);
		DBLog.d("VitalFragment", "[Vitals] mLeftForwardZeroPoints = " + mLeftForwardZeroPoints);
		DBLog.d("VitalFragment", "[Vitals] mLeftBehindZeroPoints = " + mLeftBehindZeroPoints);

		// Gives the formatter the hour-aligned start time and the x position of the first sample,
		// which is mLeftForwardZeroPoints.
		mXAxisFormatter.setTime(midnightStartTime);
		mXAxisFormatter.setOffset(mLeftForwardZeroPoints);

		// From 12:00 on, x = 0 falls on a midnight, which gets the moon.
		mXAxisRender.setIsFirstMoon(cal.get(Calendar.HOUR_OF_DAY) >= 12);

		// With 15 forward points, the offset is 24 - 15 = 9. Moving the left edge to x = 158 shows
		// sample index 167, which is drawn at x = 167 + 15 = 182, 24 points right of that edge.
		mOffsetXLoctaion = mLeftBlockPoints - mLeftForwardZeroPoints;

		// Starts with the newest sample under the readout: index mInputDataAmount - 1, e.g. 168 -
		// 1 - 9 = 158. That x is also the right clamp, and -9 (index 0) is the left clamp.
		mCurrentXLocation = mInputDataAmount - 1 - mOffsetXLoctaion;
		mMaxXLoctaion = mCurrentXLocation;
		mMinXLoctaion = -mLeftBehindZeroPoints;
		mNewestXLocation = mCurrentXLocation;
		mChart.moveViewToX(mCurrentXLocation);
		if (mIsCelsius) {
			mTextTNow.setText(String.valueOf(mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
		} else {
			mTextTNow.setText(String.valueOf(CtoF(mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)])));
		}

		mTextHNow.setText(String.valueOf(mHData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
		mTextBNow.setText(String.valueOf(mBData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
	}

	/**
	 * Scales each series to 0..100 by its own min and range, then lifts it into its own band. It
	 * adds one entry per sample at x = i + mLeftForwardZeroPoints, and the offset entries over the
	 * full scrollable range.
	 */
	private void adjustEntries() {
		float tunit = TMax - TMin;
		float hunit = HMax - HMin;
		float bunit = BMax - BMin;
		float sunit = SMax - SMin;
		float munit = MMax - MMin;

		// A flat series would divide by zero. A range of 1 puts every point at its band's base
		// instead.
		if (tunit == 0) {	tunit = 1; }
		if (hunit == 0) {	hunit = 1; }
		if (bunit == 0) {	bunit = 1; }
		if (sunit == 0) {	sunit = 1; }
		if (munit == 0) {	munit = 1; }

		// Scale each series into its own band and stack the bands vertically
		for (int i = 0; i < mInputDataAmount; i++) {
			// Bands: temperature 580-680, humidity 440-540, brightness 300-400, sound 160-260,
			// motion 20-120. Example: temperatures 10..30 put 20 at (10 / 20) * 100 + 580 = 630.
			mTDrawData[i] = ((mTData[i] - TMin) / tunit * CHART_SCALE_TARGET + 400) + 180;
			mHDrawData[i] = ((mHData[i] - HMin) / hunit * CHART_SCALE_TARGET + 300) + 140;
			mBDrawData[i] = ((mBData[i] - BMin) / bunit * CHART_SCALE_TARGET + 200) + 100;
			mSDrawData[i] = ((mSData[i] - SMin) / sunit * CHART_SCALE_TARGET + 100) + 60;
			mMDrawData[i] = ((mMData[i] - MMin) / munit * CHART_SCALE_TARGET + 20);

			// Samples are shifted right by the forward points, leaving the left block empty before
			// the first sample.
			mTemperatureEntries.add(new Entry(i + mLeftForwardZeroPoints, mTDrawData[i]));
			mHumidityEntries.add(new Entry(i + mLeftForwardZeroPoints, mHDrawData[i]));
			mBrightnessEntries.add(new Entry(i + mLeftForwardZeroPoints, mBDrawData[i]));
			mSoundEntries.add(new Entry(i	+ mLeftForwardZeroPoints, mSDrawData[i]));
			mMotionEntries.add(new Entry(i + mLeftForwardZeroPoints, mMDrawData[i]));
		}

		// Runs from -mLeftBehindZeroPoints to the end of the right block: 9 + 168 + 15 + 6 = 198
		// positions, which is mPointsAmount, so the x range matches the zoom from
		// preprocessParameter.
		for (int i = - mLeftBehindZeroPoints; i < mInputDataAmount + mLeftForwardZeroPoints + mRightBlockPoints; i++) {
			mOffsetEntries.add(new Entry(i, -50));
		}
	}

	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		DBLog.d("VitalFragment", "[OnGesture] onChartGestureStart START");
	}

	/**
	 * Commits the drag: turns the final pixel offset into whole points, clamps, refreshes the
	 * readouts and snaps the view onto that point. Highlights are cleared except after a single
	 * tap.
	 */
	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		DBLog.d("VitalFragment", "[OnGesture] onChartGestureEnd lastGesture: " + lastPerformedGesture);
		if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP){
			mChart.highlightValues(null);
		}

		// Dragging right (positive dX) shows earlier samples. With 30 px per point, a 95 px drag
		// rounds to 3 points and moves the position by -3.
		float temp = -Math.round(mDX/mPxPerPoint);
		mCurrentXLocation += temp;
		// Clearing the drag means a later gesture with no translate, such as a tap, won't apply
		// this distance again.
		mDX = 0;

		if (mCurrentXLocation > mMaxXLoctaion) {
			mCurrentXLocation = mMaxXLoctaion;
		}
		if (mCurrentXLocation < mMinXLoctaion) {
			mCurrentXLocation = mMinXLoctaion;
		}

		DBLog.d("VitalFragment", "[OnGesture] temp : " + temp);
		DBLog.d("VitalFragment", "[OnGesture] mCurrentXLocation : " + mCurrentXLocation);
		if (mIsCelsius) {
			mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
		} else {
			mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", CtoF(mTData[(int) (mCurrentXLocation + mOffsetXLoctaion)])));
		}

		mTextHNow.setText(String.format(Locale.getDefault(), "%.1f", mHData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));
		mTextBNow.setText(String.format(Locale.getDefault(), "%.1f", mBData[(int) (mCurrentXLocation + mOffsetXLoctaion)]));

		mChart.moveViewToX(mCurrentXLocation);
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {
		DBLog.d("VitalFragment", "[OnGesture] onChartLongPressed Chart longpressed.");

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		DBLog.d("VitalFragment", "[OnGesture] onChartDoubleTapped Chart double-tapped.");
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
		DBLog.d("VitalFragment", "[OnGesture] onChartSingleTapped Chart single-tapped.");
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		DBLog.d("VitalFragment", "[OnGesture] onChartFling Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		DBLog.d("VitalFragment", "[OnGesture] onChartScale ScaleX: " + scaleX + ", ScaleY: " + scaleY);
	}

	/**
	 * Previews the drag: computes the same clamped position as onChartGestureEnd from the drag so
	 * far and shows that sample. mCurrentXLocation is left alone until the gesture ends.
	 */
	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		DBLog.d("VitalFragment", "[OnGesture] onChartTranslate dX: " + dX + ", dY: " + dY);
		mDX = dX;

		float temp = -Math.round(dX/mPxPerPoint);
		float tempX = mCurrentXLocation + temp;

		if (tempX > mMaxXLoctaion) {
			tempX = mMaxXLoctaion;
		}
		if (tempX < mMinXLoctaion) {
			tempX = mMinXLoctaion;
		}

		DBLog.d("VitalFragment", "[OnGesture] temp : " + temp);
		DBLog.d("VitalFragment", "[OnGesture] tempX : " + tempX);
		if (mIsCelsius) {
			mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", mTData[(int) (tempX + mOffsetXLoctaion)]));
		} else {
			mTextTNow.setText(String.format(Locale.getDefault(), "%.1f", CtoF(mTData[(int) (tempX + mOffsetXLoctaion)])));
		}

		mTextHNow.setText(String.format(Locale.getDefault(), "%.1f", mHData[(int) (tempX + mOffsetXLoctaion)]));
		mTextBNow.setText(String.format(Locale.getDefault(), "%.1f", mBData[(int) (tempX + mOffsetXLoctaion)]));
	}

	/**
	 * Builds a reusable dialog from the progress_dialog layout with no padding. A touch outside
	 * can't dismiss it.
	 */
	private void setProgressDialog() {

		AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
		View layoutView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		mProgressDialog = builderDialog.create();
		mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mProgressDialog.setView(layoutView, 0, 0, 0, 0);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The background and the dim flag are set on each show, after show(). Hiding simply dismisses;
	 * the dialog must already exist from setProgressDialog.
	 */
	private void showProgressDialog(boolean bShow) {

		if(bShow){
			mProgressDialog.show();
			mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 20 °C gives 20 * 1.8 + 32 = 68 °F.
	 */
	private float CtoF(float celsius) {
		return celsius * 1.8f + 32;
	}

	/**
	 * Inverse of CtoF: 68 °F gives (68 - 32) / 1.8 = 20 °C.
	 */
	private float FtoC(float fahrenheit) {
		return (fahrenheit - 32f) / 1.8f;
	}


}
