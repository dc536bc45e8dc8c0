/*
 * Lists one camera's events starting from a chosen time, lets the user narrow them by event type,
 * and plays or exports a chosen event. onCreate reads the camera from the arguments, restores the
 * filter index saved per serial number, and works out owner and export rights before building the
 * adapter over mSearchList. onCreateView builds the filter names and ids for the camera's model,
 * and onActivityCreated runs the first fetch and then arms load-more. initEventList replaces the
 * list from mTime. loadMoreEventList appends older rows, with threshold_time stopping repeat
 * fetches. onPlayClick and onExportClick are the adapter's button callbacks. For doorbell and
 * battery models both first ask the server for the event's start and end times.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.Property;
import com.bradetro.shared.adaptor.EventsListExportViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.DateTimeDialog;
import com.bradetro.shared.widget.DateTimeDialog.DateTimeDialogListener;
import com.bradetro.shared.widget.LoadMoreListView;
import com.bradetro.shared.widget.LoadMoreListView.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragmentNew extends Fragment implements
        EventsListExportViewAdapter.OnButtonClickListener {
	private String TAG = "EventListFragment";

	private TextView mDateText;
	private ImageButton mDateImage;
	private LinearLayout mLayoutNoEvent;
	private View mainView;
	private LoadMoreListView stickyList;
	private ProgressDialog mDialog;

	private EventsListExportViewAdapter mExportAdapter;

	/**
	 * The adapter is built on this same list, so clearing or appending here changes what it shows
	 * once it is notified.
	 */
	private ArrayList<EventListItem> mSearchList = new ArrayList<EventListItem>();
	/**
	 * Milliseconds. It is the starting point sent by initEventList, set to now in onCreate and
	 * replaced by the date dialog.
	 */
	Long mTime;
	private boolean mIsExportMode = false;
	private boolean mIsOwner = false;
	/**
	 * Set only for shared users. For the owner it stays false, and the adapter gets ownership
	 * through its own argument.
	 */
	private boolean mExportAuthority;

	private String mCid;
	private String mUid;
	private String mSN;
	private String mMyUid;
	private String mTutkUid;
	private String mVsHost;
	private String mVsToken;
	private int mSdcardInfo;

	private ImageButton mBtnEventFilter;
	private ArrayList<Integer> mVcaArray;
	/**
	 * The event id sent to the server; -1 is the id every filter list puts under "All".
	 */
	private int mFilterEventId = -1;
	/**
	 * An index into the filter list built in onCreateView, stored as text under "EVENTFILTERID"
	 * plus the serial number, so each camera keeps its own filter.
	 */
	private int mFilterSelected = 0;

	private Property mProperty;
	/**
	 * Milliseconds of the oldest page start asked for so far; loadMoreEventList only fetches below
	 * it.
	 */
	private Long threshold_time;
	private int threshold_type;

	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

	private String mGwSn;
	private int mP2PChannel;
	private int mIsLocalised;
	private int mPlanDays;

	/**
	 * Without arguments every string field stays null and the ints stay 0.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.mCid = bundle.getString("cid");
			this.mUid = bundle.getString("uid");
			this.mSN = bundle.getString("sn");
			this.mPlanDays = bundle.getInt("plandays");
			this.mTutkUid = bundle.getString("tutk_uid");
			this.mVcaArray = bundle.getIntegerArrayList("vca_array");
			// Defaults to 0 when the caller put no "sdcard" value.
			this.mSdcardInfo = bundle.getInt("sdcard", 0);
			this.mMyUid = bundle.getString("myUid");
			this.mGwSn = bundle.getString("gwsn");
			this.mP2PChannel = bundle.getInt("p2pchannel");
			this.mVsToken = bundle.getString("itoken");
			this.mVsHost = bundle.getString("vshost");
			this.mIsLocalised = bundle.getInt("islocalised");
		}
		MyBradeTroGlobalVariable Gvar = (MyBradeTroGlobalVariable) getActivity()
				.getApplicationContext();
		// The model found from the serial number picks the filter list, the play path and the
		// export path below.
		mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

		mProperty = new Property(getActivity());
		mProperty.LoadFilterData();
		// A null value means this camera has no stored filter yet, so 0 ("All") is saved right
		// away and the next open finds it.
		String filterValue = mProperty.getFilterValue("EVENTFILTERID" + mSN);
		if (filterValue == null) {
			mFilterSelected = 0;
			mProperty.setFilterValue("EVENTFILTERID" + mSN, Integer.toString(mFilterSelected));
			mProperty.StoreFilterData();
		} else {
			// The stored string is turned back into an index here. It is checked against the list
			// size only later, in onCreateView.
			mFilterSelected = Integer.valueOf(filterValue);
		}

		mTime = Calendar.getInstance().getTimeInMillis();
		// One progress dialog is reused for every fetch and play lookup. It is shown and
		// dismissed, never rebuilt.
		mDialog = new ProgressDialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setMessage(getString(R.string.dialog_please_wait));
		mDialog.setIndeterminate(true);
		mDialog.setCanceledOnTouchOutside(false);

		// The camera's owner uid matching the signed-in uid makes this user the owner.
		if (mMyUid.equals(mUid)) {
			mIsOwner = true;
		} else { // Shared user : check export authority
			// A cid not found (-1) leaves mExportAuthority at its default false. Otherwise the
			// flag at that index of the global array is used.
			int format_idx = Gvar.searchIndexByCID(mCid);
			if (format_idx != -1) {
				boolean[] exportAuth = Gvar.getExportAuthority();
				if (exportAuth != null) {
					mExportAuthority = exportAuth[format_idx];
				} else {
					mExportAuthority = false;
				}
			}
		}
		mExportAdapter = new EventsListExportViewAdapter(getActivity(),
				mSearchList, mIsOwner, mExportAuthority, mBradeTroType, mSN);
		mExportAdapter.setOnButtonClickListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.events_fragment, container, false);
		mLayoutNoEvent = (LinearLayout) mainView
				.findViewById(R.id.layout_no_event);
		stickyList = (LoadMoreListView) mainView.findViewById(R.id.list);
		stickyList.setDivider(null);
		mDateText = (TextView) mainView.findViewById(R.id.eventDateText);
		mDateImage = (ImageButton) mainView.findViewById(R.id.eventDateImage);

		updateDateText(mTime);
		mDateImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens at the current mTime. A chosen time replaces it, redraws the
				// heading and reloads the list from scratch.
				DateTimeDialog dialog = new DateTimeDialog(getActivity(),
						mTime);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setDateTimeDialogListener(new DateTimeDialogListener() {
					@Override
					public void dialogTimeValue(long time) {
						mTime = time;
						updateDateText(mTime);
						initEventList();
					}
				});
				dialog.show();
			}
		});

		mBtnEventFilter = (ImageButton) mainView.findViewById(R.id.btnEventFilter);
		// The highlighted icon marks any filter other than index 0, "All".
		if (mFilterSelected != 0) {
			mBtnEventFilter.setImageResource(R.drawable.btn_filter_selected);
		} else {
			mBtnEventFilter.setImageResource(R.drawable.btn_filter);
		}

		// These two lists are parallel: filters.get(i) is the label and eventIds.get(i) the id
		// sent for it. Every branch adds "All" with -1 first, so index 0 always means no filter.
		final ArrayList<String> filters = new ArrayList<String>();
		final ArrayList<Integer> eventIds = new ArrayList<Integer>();
		if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HD
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HD_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
			filters.add(getString(R.string.EventsListViewAdapter_All));
			eventIds.add(-1);

			filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
			eventIds.add(0);

			filters.add(getString(R.string.EventsListViewAdapter_Audio_Event));
			eventIds.add(1);

			// Each entry of mVcaArray adds its rows in array order, and 17 adds two. Worked case:
			// on an HD model [12, 17] gives All, Motion, Audio, Human, Saved face, Stranger face,
			// with ids -1, 0, 1, 34, 39, 45.
			if (mVcaArray != null) {
				for (int i = 0; i < mVcaArray.size(); i++) {
					if (mVcaArray.get(i) == 9) {
						filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
						eventIds.add(31);
					}
					if (mVcaArray.get(i) == 10) {
						filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
						eventIds.add(33);
					}
					if (mVcaArray.get(i) == 12) {
						filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
						eventIds.add(34);
					}
					if (mVcaArray.get(i) == 13) {
						filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
						eventIds.add(37);
					}
					if (mVcaArray.get(i) == 14) {
						filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
						eventIds.add(35);
					}
					if (mVcaArray.get(i) == 15) {
						filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
						eventIds.add(36);
					}
					if (mVcaArray.get(i) == 16) {
						filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
						eventIds.add(38);
					}
					if (mVcaArray.get(i) == 17) {
						filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
						eventIds.add(39);
						filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
						eventIds.add(45);
					}
				}
			}
		} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) {
			// This model also lists the human-tracking id 30 before its VCA rows.
			filters.add(getString(R.string.EventsListViewAdapter_All));
			eventIds.add(-1);

			filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
			eventIds.add(0);

			filters.add(getString(R.string.EventsListViewAdapter_Audio_Event));
			eventIds.add(1);

			filters.add(getString(R.string.EventsListViewAdapter_HumanTracking_Event));
			eventIds.add(30);

			if (mVcaArray != null) {
				for (int i = 0; i < mVcaArray.size(); i++) {
					if (mVcaArray.get(i) == 9) {
						filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
						eventIds.add(31);
					}
					if (mVcaArray.get(i) == 10) {
						filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
						eventIds.add(33);
					}
					if (mVcaArray.get(i) == 12) {
						filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
						eventIds.add(34);
					}
					if (mVcaArray.get(i) == 13) {
						filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
						eventIds.add(37);
					}
					if (mVcaArray.get(i) == 14) {
						filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
						eventIds.add(35);
					}
					if (mVcaArray.get(i) == 15) {
						filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
						eventIds.add(36);
					}
					if (mVcaArray.get(i) == 16) {
						filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
						eventIds.add(38);
					}
					if (mVcaArray.get(i) == 17) {
						filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
						eventIds.add(39);
						filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
						eventIds.add(45);
					}
				}
			}
		} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
			// These models also list the temperature, humidity and illumination ids 11, 12 and 13
			// before the VCA rows.
			filters.add(getString(R.string.EventsListViewAdapter_All));
			eventIds.add(-1);

			filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
			eventIds.add(0);

			filters.add(getString(R.string.EventsListViewAdapter_Audio_Event));
			eventIds.add(1);

			filters.add(getString(R.string.EventsListViewAdapter_Temperature_Event));
			eventIds.add(11);

			filters.add(getString(R.string.EventsListViewAdapter_Humidity_Event));
			eventIds.add(12);

			filters.add(getString(R.string.EventsListViewAdapter_Illumination_Event));
			eventIds.add(13);

			if (mVcaArray != null) {
				for (int i = 0; i < mVcaArray.size(); i++) {
					if (mVcaArray.get(i) == 9) {
						filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
						eventIds.add(31);
					}
					if (mVcaArray.get(i) == 10) {
						filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
						eventIds.add(33);
					}
					if (mVcaArray.get(i) == 12) {
						filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
						eventIds.add(34);
					}
					if (mVcaArray.get(i) == 13) {
						filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
						eventIds.add(37);
					}
					if (mVcaArray.get(i) == 14) {
						filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
						eventIds.add(35);
					}
					if (mVcaArray.get(i) == 15) {
						filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
						eventIds.add(36);
					}
					if (mVcaArray.get(i) == 16) {
						filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
						eventIds.add(38);
					}
					if (mVcaArray.get(i) == 17) {
						filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
						eventIds.add(39);
						filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
						eventIds.add(45);
					}
				}
			}
		} else {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
					|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
				// These doorbell models have a fixed list with no VCA rows.
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);

				filters.add(getString(R.string.EventsListViewAdapter_DoorBell_Event));
				eventIds.add(19);

				filters.add(getString(R.string.EventsListViewAdapter_OnDemand_Event));
				eventIds.add(22);

				filters.add(getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
				eventIds.add(18);
			} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);

				filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
				eventIds.add(0);
				// This model takes only VCA values 9, 10, 12 and 13; other values add nothing.
				if (mVcaArray != null) {
					for (int i = 0; i < mVcaArray.size(); i++) {
						if (mVcaArray.get(i) == 9) {
							filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
							eventIds.add(31);
						}
						if (mVcaArray.get(i) == 10) {
							filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
							eventIds.add(33);
						}
						if (mVcaArray.get(i) == 12) {
							filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
							eventIds.add(34);
						}
						if (mVcaArray.get(i) == 13) {
							filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
							eventIds.add(37);
						}
					}
				}
			} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);

				filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
				eventIds.add(0);

				filters.add(getString(R.string.EventsListViewAdapter_OnDemand_Event));
				eventIds.add(22);
				if (mVcaArray != null) {
					for (int i = 0; i < mVcaArray.size(); i++) {
						if (mVcaArray.get(i) == 9) {
							filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
							eventIds.add(31);
						}
						if (mVcaArray.get(i) == 10) {
							filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
							eventIds.add(33);
						}
						if (mVcaArray.get(i) == 12) {
							filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
							eventIds.add(34);
						}
						if (mVcaArray.get(i) == 13) {
							filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
							eventIds.add(37);
						}
						if (mVcaArray.get(i) == 14) {
							filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
							eventIds.add(35);
						}
						if (mVcaArray.get(i) == 15) {
							filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
							eventIds.add(36);
						}
						if (mVcaArray.get(i) == 16) {
							filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
							eventIds.add(38);
						}
						if (mVcaArray.get(i) == 17) {
							filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
							eventIds.add(39);
							filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
							eventIds.add(45);
						}
					}
				}
			} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);

				filters.add(getString(R.string.EventsListViewAdapter_DoorBell_Event));
				eventIds.add(19);

				filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
				eventIds.add(0);

				filters.add(getString(R.string.EventsListViewAdapter_OnDemand_Event));
				eventIds.add(22);
				if (mVcaArray != null) {
					for (int i = 0; i < mVcaArray.size(); i++) {
						if (mVcaArray.get(i) == 9) {
							filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
							eventIds.add(31);
						}
						if (mVcaArray.get(i) == 10) {
							filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
							eventIds.add(33);
						}
						if (mVcaArray.get(i) == 12) {
							filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
							eventIds.add(34);
						}
						if (mVcaArray.get(i) == 13) {
							filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
							eventIds.add(37);
						}
						if (mVcaArray.get(i) == 14) {
							filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
							eventIds.add(35);
						}
						if (mVcaArray.get(i) == 15) {
							filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
							eventIds.add(36);
						}
						if (mVcaArray.get(i) == 16) {
							filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
							eventIds.add(38);
						}
						if (mVcaArray.get(i) == 17) {
							filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
							eventIds.add(39);
							filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
							eventIds.add(45);
						}
					}
				}
			} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);

				filters.add(getString(R.string.EventsListViewAdapter_Motion_Event));
				eventIds.add(0);

				filters.add(getString(R.string.EventsListViewAdapter_OnDemand_Event));
				eventIds.add(22);
				if (mVcaArray != null) {
					for (int i = 0; i < mVcaArray.size(); i++) {
						if (mVcaArray.get(i) == 9) {
							filters.add(getString(R.string.EventsListViewAdapter_Missing_Object));
							eventIds.add(31);
						}
						if (mVcaArray.get(i) == 10) {
							filters.add(getString(R.string.EventsListViewAdapter_Virtual_Fence));
							eventIds.add(33);
						}
						if (mVcaArray.get(i) == 12) {
							filters.add(getString(R.string.EventsListViewAdapter_Human_Detection));
							eventIds.add(34);
						}
						if (mVcaArray.get(i) == 13) {
							filters.add(getString(R.string.EventsListViewAdapter_Pet_Detection));
							eventIds.add(37);
						}
						if (mVcaArray.get(i) == 14) {
							filters.add(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
							eventIds.add(35);
						}
						if (mVcaArray.get(i) == 15) {
							filters.add(getString(R.string.EventsListViewAdapter_Fall_Detection));
							eventIds.add(36);
						}
						if (mVcaArray.get(i) == 16) {
							filters.add(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
							eventIds.add(38);
						}
						if (mVcaArray.get(i) == 17) {
							filters.add(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
							eventIds.add(39);
							filters.add(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
							eventIds.add(45);
						}
					}
				}
			} else {
				// Any other model gets only "All", so its filter button can only pick index 0.
				filters.add(getString(R.string.EventsListViewAdapter_All));
				eventIds.add(-1);
			}
		}

		// A saved index can outgrow a shorter list. Worked case: a stored 5 with three rows
		// becomes 0 here, but the stored value is only rewritten when the user confirms a filter.
		if (mFilterSelected >= filters.size()) {
			mFilterSelected = 0;
		}
		// Must follow the range check, because get() on an index past the end throws.
		mFilterEventId = eventIds.get(mFilterSelected);
		mBtnEventFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				AlertDialog dialog = builder.create();
				String[] filter = new String[filters.size()];
				for (int i = 0; i < filters.size(); i++) {
					filter[i] = filters.get(i);
				}
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The highlighted row is the current index, and a tap updates mFilterSelected at
				// once; the id and the stored value change only on OK.
				builder.setSingleChoiceItems(filter, mFilterSelected,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mFilterSelected = which;
							}
						});
				builder.setPositiveButton(getString(R.string.Dialog_Btn_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mFilterSelected != 0) {
									mBtnEventFilter.setImageResource(R.drawable.btn_filter_selected);
								} else {
									mBtnEventFilter.setImageResource(R.drawable.btn_filter);
								}
								// Saved before reloading, so the choice persists even if the fetch
								// fails.
								mProperty.setFilterValue("EVENTFILTERID" + mSN, Integer.toString(mFilterSelected));
								mProperty.StoreFilterData();
								mFilterEventId = eventIds.get(mFilterSelected);
								initEventList();
							}
						});
				builder.show();
			}
		});

		return mainView;
	}

	/**
	 * Fetches the first page at mTime with the current filter and replaces everything shown.
	 */
	private void initEventList() {
		// The host must be an IpCamFragmentActivity, or this cast throws. These calls on the host
		// run before every fetch.
		IpCamFragmentActivity activity = (IpCamFragmentActivity) getActivity();
		activity.twowayEnable(false);
		activity.twowayStopper();
		activity.goliveStopper();
		activity.vitalsStopper();
		activity.eventsSetter(true);

		TestAPI testAPI = new TestAPI();
		DBLog.d(TAG, "mainView.getWidth() " + mainView.getWidth());

		// Cleared before the request, so the rows are gone while it runs and stay gone if it
		// fails.
		mSearchList.clear();
		// Resets the load-more guard to the new starting point, so older pages below it can be
		// fetched again.
		threshold_time = mTime;

		if (getActivity() != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		// The server host is sent only when mIsLocalised is above 0, otherwise "". The same rule
		// is used for every server call in this class.
		testAPI.listCameraEvents(mSN, mCid, mUid, mTime, mFilterEventId, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
			@Override
			public void onComplete(ArrayList<EventListItem> result) {
				if (getActivity() != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (!result.isEmpty()) {
					stickyList.setVisibility(View.VISIBLE);
					mLayoutNoEvent.setVisibility(View.GONE);
					mSearchList.clear();
					for (int i = 0; i < result.size(); i++) {
						mSearchList.add(result.get(i));
					}
					// A page of fewer than 20 rows is taken as the last one. Worked case: 13 rows
					// sets last item to true, and exactly 20 leaves it false.
					mExportAdapter.setLastItem(false);
					if (result.size() < 20) {
						mExportAdapter.setLastItem(true);
					}
				} else {
					stickyList.setVisibility(View.GONE);
					mLayoutNoEvent.setVisibility(View.VISIBLE);
				}
				// Saves the list view's size in the application object. Any exception here, such
				// as a null activity, is caught so the adapter update below still runs.
				try {
					MyBradeTroGlobalVariable applicationContext = ((MyBradeTroGlobalVariable) getActivity().getApplicationContext());
					applicationContext.setViewWidth(mainView.getWidth());
					applicationContext.setViewHeight(mainView.getHeight());
					((IpCamFragmentActivity) getActivity()).tablocker(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mExportAdapter.refresh(mSearchList);
				mExportAdapter.notifyDataSetChanged();
				// The adapter is attached again after every first-page load, not only the first
				// time.
				stickyList.setAdapter(mExportAdapter);
			}

			@Override
			public void onFail() {
				// The list was already cleared, so after a failure the adapter is notified with
				// whatever rows mSearchList now holds.
				DBLog.d(TAG, "get Event List fail");
				mExportAdapter.notifyDataSetChanged();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The first fetch runs here, after onCreateView has created the list view and the date and
	 * filter state it uses.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initEventList();

		stickyList.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreEventList();
				// Marked complete right after the request starts, not when its result arrives.
				stickyList.onLoadMoreComplete();
			}
		});
	}

	private void updateDateText(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"EEEE, MMM d ,yyyy", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		// getTimeOffset() is in seconds and is added as milliseconds before formatting in UTC, so
		// the heading follows that offset and not the phone's zone. Worked case: an offset of 3600
		// adds 3,600,000 ms.
		c.setTimeInMillis(time+((MyBradeTroGlobalVariable)getActivity().getApplicationContext()).getTimeOffset()*1000);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mDateText.setText(simpleDateFormat.format(c.getTime()));
	}

	private void loadMoreEventList() {
		// Needs at least one loaded row. The next page starts one second before the last row's
		// time, in milliseconds. Worked case: a last row at sec "5000" gives 4999000.
		long timePre = Long.parseLong(mSearchList.get(mSearchList.size() - 1).getSec()) - 1L;
		timePre = timePre * 1000L;
		DBLog.d(TAG, "loadMoreEventList " + timePre/1000L);

		// A start not below the oldest one already asked for means this page was requested before,
		// so nothing is fetched. Otherwise the new start becomes the guard.
		if (timePre >= threshold_time) {
			DBLog.d(TAG, "Loaded twice ");
			return;
		} else {
			threshold_time = timePre;
		}

		TestAPI testAPI = new TestAPI();
		testAPI.listCameraEvents(mSN, mCid, mUid, timePre, mFilterEventId, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
			@Override
			public void onComplete(ArrayList<EventListItem> result) {
				// Rows are appended after the existing ones; an empty reply marks the end of the
				// list.
				if (!result.isEmpty()) {
					for (int i = 0; i < result.size(); i++) {
						mSearchList.add(result.get(i));
					}
				} else {
					mExportAdapter.setLastItem(true);
				}
				mExportAdapter.refresh(mSearchList);
				mExportAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail() {
				DBLog.d(TAG, "get Event List fail");
				mExportAdapter.notifyDataSetChanged();
			}
		});
	}

	public void onPlayClick(final int pos) {
		// Shown before any lookup. The branches that start a server call dismiss it in their
		// callbacks.
		mDialog.show();
		// getSec() is a string of seconds. Only a value above 0 is looked up.
		final Long startTime = Long.parseLong(mSearchList.get(pos).getSec());

		// For these six models the event's real start and end come from the server before anything
		// is played.
		if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
			if (startTime > 0) {
				TestAPI testAPI = new TestAPI();
				testAPI.getEventEndTime(mSN, mSearchList.get(pos).getEventType(), startTime, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICancelCallback<JSONObject>() {
					@Override
					public void onComplete(JSONObject result) {
						// Seconds from the server. eventLength is their difference, used as the
						// clip length for the direct-open models.
						final long endTime = result.optLong("event_end_time");
						final long eventStartTime = result.optLong("event_start_time");
						int eventLength = (int) (endTime - eventStartTime);
						int eventInDevice = result.optInt("in_device");

						// RING, RING_PRO and SOLO go on to ask for a stream address. SOLO_PRO,
						// SOLO_2 and RING_2 open the player at once with an empty address.
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
								&& mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
								&& mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
							TestAPI testAPI = new TestAPI();
							// Either time being -1 means there is nothing to play yet, so a
							// message is shown instead of the player.
							if (endTime == -1 || eventStartTime == -1) {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
								dialog.setButton(AlertDialog.BUTTON_POSITIVE,
										getString(R.string.Dialog_Btn_OK),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								// Worked case: an event at second 1000 checked at second 1400 is
								// 400 seconds old. With mSdcardInfo at -2 that gives the SD
								// no-record text; a younger event, or any other sdcard value,
								// gives film-not-ready.
								long nowTime = Long.valueOf(System.currentTimeMillis() / 1000L);
								if (mSdcardInfo == -2 && (nowTime-startTime)>=300) {
									dialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
								} else {
									dialog.setMessage(getString(R.string.Message_Film_Not_Ready));
								}
								dialog.show();
							} else {
								// The stream is asked for at the server's event_start_time, not at
								// the list row's second.
								testAPI.playbackRtmpUrl(mCid, eventStartTime, mUid, (mIsLocalised > 0 ? mVsHost : ""),
										new TestAPI.TestAPICallback<PlaybackItem>() {
											@Override
											public void onComplete(PlaybackItem result) {
												if (mDialog != null && mDialog.isShowing()) {
													mDialog.dismiss();
												}
												int eventLength = (int) (endTime - eventStartTime);
												// SOLO lengths are rounded down to 10, 20 or 30.
												// Worked case: 25 becomes 20 and 45 becomes 30,
												// while 9 stays 9.
												if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
													if (eventLength >= 10 && eventLength < 20) {
														eventLength = 10;
													} else if (eventLength >= 20 && eventLength < 30) {
														eventLength = 20;
													} else if (eventLength >= 30) {
														eventLength = 30;
													}
												}
												// Result codes -4 to -7 show the SD no-record
												// message instead of opening the player.
												if (result.getRes() == -4 || result.getRes() == -5
														|| result.getRes() == -6 || result.getRes() == -7) {
													AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
													dialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
													dialog.setCanceledOnTouchOutside(false);
													dialog.setButton(AlertDialog.BUTTON_POSITIVE,
															getString(R.string.Dialog_Btn_OK),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	dialog.dismiss();
																}
															});
													dialog.show();
												} else {
													Intent intent = new Intent(getActivity(), EventPlayFragmentActivity.class);
													intent.putExtra("eventUrl", result.getStreamUrl());
													intent.putExtra("eventName", result.getName());
													intent.putExtra("eventTime", startTime);
													intent.putExtra("eventLength", eventLength);
													intent.putExtra("eventType", mSearchList.get(pos).getEventType());
													intent.putExtra("sn", mSN);
													intent.putExtra("isInDevice", result.getIsInDevice());
													intent.putExtra("tutkUid", mTutkUid);
													intent.putExtra("filterEventId", mFilterEventId);
													intent.putExtra("mCid", mCid);
													intent.putExtra("mUid", mUid);
													intent.putExtra("plandays", mPlanDays);
													intent.putExtra("gwsn", mGwSn);
													intent.putExtra("p2pchannel", mP2PChannel);
													intent.putExtra("vshost", mVsHost);
													intent.putExtra("itoken", mVsToken);
													Bundle bundle = new Bundle();
													// The whole loaded list goes with the intent, along
													// with the row's own time and type.
													bundle.putSerializable("eventList", mSearchList);
													bundle.putInt("sdcard", mSdcardInfo);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											}

											@Override
											public void onFail() {
												DBLog.d(TAG, "get playbackRtmpUrl fail");
												if (mDialog != null && mDialog.isShowing()) {
													mDialog.dismiss();
												}
											}
										});
							}
						} else {
							Intent intent = new Intent(getActivity(), EventPlayFragmentActivity.class);
							intent.putExtra("eventUrl", "");
							intent.putExtra("eventName", "");
							intent.putExtra("eventTime", startTime);
							intent.putExtra("eventLength", eventLength);
							intent.putExtra("eventType", mSearchList.get(pos).getEventType());
							intent.putExtra("sn", mSN);
							// The in-device flag comes from the end-time reply, since no stream
							// was asked for on this path.
							intent.putExtra("isInDevice", eventInDevice);
							intent.putExtra("tutkUid", mTutkUid);
							intent.putExtra("filterEventId", mFilterEventId);
							intent.putExtra("mCid", mCid);
							intent.putExtra("mUid", mUid);
							intent.putExtra("plandays", mPlanDays);
							intent.putExtra("gwsn", mGwSn);
							intent.putExtra("p2pchannel", mP2PChannel);
							intent.putExtra("vshost", mVsHost);
							intent.putExtra("itoken", mVsToken);
							Bundle bundle = new Bundle();
							bundle.putSerializable("eventList", mSearchList);
							bundle.putInt("sdcard", mSdcardInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

					// Any failure of the end-time lookup shows the no-data message.
					@Override
					public void onFail(boolean statusCode) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
						dialog.setMessage(getString(R.string.Message_Export_No_Data));
						dialog.setCanceledOnTouchOutside(false);
						dialog.setButton(AlertDialog.BUTTON_POSITIVE,
								getString(R.string.Dialog_Btn_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				});
			}
		} else {
			// Every other model asks for the stream at the row's own second, and the player always
			// gets a length of 30.
			final Long second = Long.parseLong(mSearchList.get(pos).getSec());
			if (second > 0) {
				TestAPI testAPI = new TestAPI();
				// Owner and shared user both ask with the camera id and the camera's uid.
				if (((MyBradeTroGlobalVariable) getActivity().getApplication()).getMyUid().equals(mUid)) {
					testAPI.playbackRtmpUrl(mCid, second, mUid, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICallback<PlaybackItem>() {
						@Override
						public void onComplete(PlaybackItem result) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							Intent intent = new Intent(getActivity(), EventPlayFragmentActivity.class);
							intent.putExtra("eventUrl", result.getStreamUrl());
							intent.putExtra("eventName", result.getName());
							intent.putExtra("eventTime", second);
							intent.putExtra("eventLength", 30);
							intent.putExtra("eventType", mSearchList.get(pos).getEventType());
							intent.putExtra("sn", mSN);
							intent.putExtra("isInDevice", result.getIsInDevice());
							intent.putExtra("tutkUid", mTutkUid);
							intent.putExtra("filterEventId", mFilterEventId);
							intent.putExtra("mCid", mCid);
							intent.putExtra("mUid", mUid);
							intent.putExtra("plandays", mPlanDays);
							intent.putExtra("gwsn", mGwSn);
							intent.putExtra("p2pchannel", mP2PChannel);
							intent.putExtra("vshost", mVsHost);
							intent.putExtra("itoken", mVsToken);
							Bundle bundle = new Bundle();
							bundle.putSerializable("eventList", mSearchList);
							bundle.putInt("sdcard", mSdcardInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						@Override
						public void onFail() {
							DBLog.d(TAG, "get playbackRtmpUrl fail");
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
				} else {
					testAPI.playbackRtmpUrl(mCid, second, mUid, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICallback<PlaybackItem>() {
						@Override
						public void onComplete(PlaybackItem result) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							Intent intent = new Intent(getActivity(), EventPlayFragmentActivity.class);
							intent.putExtra("eventUrl", result.getStreamUrl());
							intent.putExtra("eventName", result.getName());
							intent.putExtra("eventTime", second);
							intent.putExtra("eventLength", 30);
							intent.putExtra("eventType", mSearchList.get(pos).getEventType());
							intent.putExtra("sn", mSN);
							intent.putExtra("isInDevice", result.getIsInDevice());
							intent.putExtra("tutkUid", mTutkUid);
							intent.putExtra("filterEventId", mFilterEventId);
							intent.putExtra("mCid", mCid);
							intent.putExtra("mUid", mUid);
							intent.putExtra("gwsn", mGwSn);
							intent.putExtra("p2pchannel", mP2PChannel);
							intent.putExtra("plandays", mPlanDays);
							intent.putExtra("vshost", mVsHost);
							intent.putExtra("itoken", mVsToken);
							Bundle bundle = new Bundle();
							bundle.putSerializable("eventList", mSearchList);
							bundle.putInt("sdcard", mSdcardInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						@Override
						public void onFail() {
							DBLog.d(TAG, "get playbackRtmpUrl fail");
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * The adapter could not draw the dewarped snapshot at pos because its view had no size yet, so
	 * the rows are drawn again.
	 */
	public void onDewarpFailed(int pos) {
		mExportAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter's export button. No progress dialog is shown, and each outcome ends in a message
	 * dialog.
	 */
	public void onExportClick(final int pos) {
		final Long startTime = Long.parseLong(mSearchList.get(pos).getSec());
		TestAPI testAPI = new TestAPI();
		if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
				|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
			// These six models ask the server for the event's start and end first and export that
			// span.
			testAPI.getEventEndTime(mSN, mSearchList.get(pos)
					.getEventType(), startTime, (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICancelCallback<JSONObject>() {
				@Override
				public void onComplete(JSONObject result) {
					long eventStartTime = result.optLong("event_start_time");
					long endTime = result.optLong("event_end_time");
					TestAPI testAPI = new TestAPI();
					// The server's times are in seconds and are sent as milliseconds, while the
					// row's startTime is passed unchanged as seconds.
					testAPI.setEventExport(mUid, mCid, startTime, eventStartTime * 1000, endTime * 1000, "0", (mIsLocalised > 0 ? mVsHost : ""),
							new TestAPI.TestAPICancelCallback<JSONObject>() {
								@Override
								public void onComplete(JSONObject result) {
									try {
										AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
										// SUCCESS, NODATA, EXIST, NOQUOTA and FAILED each get
										// their own message, with FAILED shown as still
										// processing. Any other status, or a reply without
										// "Status", goes to onFail(false) and the export-failure
										// message.
										if (result.getString("Status").equals("SUCCESS")) {
											dialog.setMessage(getString(R.string.EventsList_Export_Dialog_Message));
											dialog.setCanceledOnTouchOutside(false);
											dialog.setButton(AlertDialog.BUTTON_POSITIVE,
													getString(R.string.Dialog_Btn_OK),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
											dialog.show();
										} else if (result.getString("Status").equals("NODATA")) {
											dialog.setMessage(getString(R.string.Message_Export_No_Data));
											dialog.setCanceledOnTouchOutside(false);
											dialog.setButton(AlertDialog.BUTTON_POSITIVE,
													getString(R.string.Dialog_Btn_OK),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
											dialog.show();
										} else if (result.getString("Status").equals("EXIST")) {
											dialog.setMessage(getString(R.string.Message_Export_Exist));
											dialog.setCanceledOnTouchOutside(false);
											dialog.setButton(AlertDialog.BUTTON_POSITIVE,
													getString(R.string.Dialog_Btn_OK),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
											dialog.show();
										} else if (result.getString("Status").equals("NOQUOTA")) {
											dialog.setMessage(getString(R.string.MyFilm_Film_Space_Not_Enough));
											dialog.setCanceledOnTouchOutside(false);
											dialog.setButton(AlertDialog.BUTTON_POSITIVE,
													getString(R.string.Dialog_Btn_OK),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
											dialog.show();
										} else if (result.getString("Status").equals("FAILED")) {
											dialog.setMessage(getString(R.string.Message_Export_Processing));
											dialog.setCanceledOnTouchOutside(false);
											dialog.setButton(AlertDialog.BUTTON_POSITIVE,
													getString(R.string.Dialog_Btn_OK),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
											dialog.show();
										} else {
											onFail(false);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										onFail(false);
									}

								}

								@Override
								public void onFail(boolean statusCode) {
									AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
									dialog.setMessage(getString(R.string.Message_Export_Failure));
									dialog.setCanceledOnTouchOutside(false);
									dialog.setButton(AlertDialog.BUTTON_POSITIVE,
											getString(R.string.Dialog_Btn_OK),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									dialog.show();
								}
							});
				}

				// Failure of the end-time lookup shows the same export-failure message as a failed
				// export.
				@Override
				public void onFail(boolean statusCode) {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setMessage(getString(R.string.Message_Export_Failure));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE,
							getString(R.string.Dialog_Btn_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});
		} else {
			// Other models export a fixed 30-second window from the row's time. Worked case:
			// startTime 100 sends 100000 to 130000 ms.
			testAPI.setEventExport(mUid, mCid, startTime, startTime * 1000L, 1000L * (startTime + 30L), "0", (mIsLocalised > 0 ? mVsHost : ""), new TestAPI.TestAPICancelCallback<JSONObject>() {
				@Override
				public void onComplete(JSONObject result) {
					try {
						AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
						if (result.getString("Status").equals("SUCCESS")) {
							dialog.setMessage(getString(R.string.EventsList_Export_Dialog_Message));
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,
									getString(R.string.Dialog_Btn_OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if (result.getString("Status").equals("NODATA")) {
							dialog.setMessage(getString(R.string.Message_Export_No_Data));
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,
									getString(R.string.Dialog_Btn_OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if (result.getString("Status").equals("EXIST")) {
							dialog.setMessage(getString(R.string.Message_Export_Exist));
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,
									getString(R.string.Dialog_Btn_OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if (result.getString("Status").equals("NOQUOTA")) {
							dialog.setMessage(getString(R.string.MyFilm_Film_Space_Not_Enough));
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,
									getString(R.string.Dialog_Btn_OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if (result.getString("Status").equals("FAILED")) {
							dialog.setMessage(getString(R.string.Message_Export_Processing));
							dialog.setCanceledOnTouchOutside(false);
							dialog.setButton(AlertDialog.BUTTON_POSITIVE,
									getString(R.string.Dialog_Btn_OK),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else {
							onFail(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onFail(false);
					}
				}

				@Override
				public void onFail(boolean statusCode) {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setMessage(getString(R.string.Message_Export_Failure));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setButton(AlertDialog.BUTTON_POSITIVE,
							getString(R.string.Dialog_Btn_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When returning to a list that already has rows, a progress dialog left showing is
		// closed.
		if (mSearchList != null && mSearchList.size()>0 && getActivity() != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
