/*
 * Shows the free-trial subscription screen for one device. It loads the offered plans from the
 * server, lets the user pick a plan and yearly or monthly billing, can check a coupon, and then
 * opens a web page for payment. Each server step runs inside a Handler, chosen by message code:
 * the plan list loads on creation, a coupon check chains into a plan-name lookup and then a
 * month-count lookup, and the Next button fetches saved cards before cardDialog opens. setSelected
 * redraws every price and date from mPlanSelectedItem and the year/month toggle. For that reason,
 * mSelected, mPlanSelectedItem and the coupon fields must be changed together whenever the plan or
 * billing period changes.
 */
package com.bradetro.phone.free_trial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.phone.IpCamFragmentActivity;
import com.bradetro.phone.MainFragmentActivity;
import com.bradetro.phone.MobileStreamActivity;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.adaptor.FreeTrialCardAdapter;
import com.bradetro.shared.adaptor.FreeTrialPlanAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.FreeTrialCardItem;
import com.bradetro.shared.custom.FreeTrialPlanItem;
import com.bradetro.shared.web.TestAPI;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the plan adapter's click listener, so tapping a row in the plan dropdown calls
 * onViewClick with that row's index into mPlanList.
 */
public class FreeTrialPlanNewFragment extends Fragment implements FreeTrialPlanAdapter.OnItemClickListener {

    private final String TAG = "FreeTrialPlanNew";
    /**
     * These are the message codes handled by mHandler. The three coupon codes run in the order
     * CHECK, NAME, MONTH, and each one is posted only from the previous step's success callback.
     */
    private final int ACTION_COUPON_CHECK = 0x00;
    private final int ACTION_COUPON_NAME = 0x01;
    private final int ACTION_COUPON_MONTH = 0x02;
    private final int ACTION_GET_PLAN_LIST = 0x03;
    private final int ACTION_GET_CARD = 0x04;

    // set title
    private ConstraintLayout mLayoutBottomView;
    /**
     * mLayoutRecyclerView is the dropdown that holds the plan list. Its visibility is the
     * open/closed state that every click handler checks first.
     */
    private ConstraintLayout mLayoutRecyclerView, mLayoutSelected;
    private RecyclerView mRecyclerView;
    private ImageView mImgSelected, mImgArrow;
    private TextView mTextSelectedName, mTextSelectedInfo;
    // change month/year
    private ConstraintLayout mLayoutYear, mLayoutMonth;
    private ImageView mImgYear, mImgMonth;
    private TextView mTextMonthPay, mTextYearPay;
    // set title description
    private TextView mTextStartInfo, mTextChargeDate, mTextCostPerDay;
    // coupon
    private ConstraintLayout mLayoutGotCoupon, mLayoutInputCoupon, mLayoutCancelCoupon, mLayoutCouponRespone;
    private TextView mTextGotCoupon, mTextCouponRespone, mTextCouponInputted;
    private EditText mEditCoupon;
    private Button mBtnUseCoupon, mBtnCancelCoupon;
    // result
    private TextView mTextDueEndDate, mTextDueEndPay, mTextDueTodayDate, mTextDueTodayFree, mTextDueTodayPay;
    // next
    private Button mBtnOneDay, mBtnNext;

    /**
     * These are the five page sections that setPosition measures and moves once, after the first
     * layout pass.
     */
    private ConstraintLayout mLayout0, mLayout1, mLayout2, mLayout3, mLayout4;

    private String mLanguage;
    private AlertDialog mProgressDialog;
    MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Read from the "insert" argument. It is forwarded in every web page intent and decides which
     * first-mobile status the skip button writes.
     */
    private boolean mIsInsert;
    private String mSn, mUid, mCid;
    private ConstraintLayout mLayoutView;
    private FreeTrialPlanAdapter mPlanAdapter;
    /**
     * Cleared and refilled in place when the plan list arrives, never reassigned, and then the
     * adapter is notified.
     */
    private ArrayList<FreeTrialPlanItem> mPlanList;
    private ArrayList<FreeTrialCardItem> mCardList;
    private TestAPI mTestApi = new TestAPI();
    /**
     * Index into mPlanList of the chosen plan. Coupon and card requests read the plan id through
     * this index, while setSelected reads mPlanSelectedItem, so onViewClick sets both. It starts
     * at 0 to match the first plan, which is selected after loading.
     */
    private int mSelected;
    /**
     * The plan whose prices are shown. It stays null until the plan list loads, and setSelected
     * returns early while it is null.
     */
    private FreeTrialPlanItem mPlanSelectedItem;

    /**
     * mCouponUsed holds the coupon serial accepted by the month step, or an empty string when none
     * is applied. It is sent as coupon_serial in the payment URLs.
     */
    private String mCouponError, mCouponPlanName, mCouponPlanInfo, mCouponPlan, mCouponUsed;
    /**
     * The "money" value from the coupon check reply. Zero means a coupon tied to one plan that
     * makes the due amount $0.00. Otherwise it is the fraction taken off both prices, e.g. 0.25 of
     * 80 leaves 60.
     */
    private float mCouponCount;

    /**
     * The formatted first charge date when no coupon is applied. setSelected writes it back into
     * the charge date text.
     */
    private String free_end_day;
    /**
     * Today's date in UTC. mMonth is one-based (1 = January), while Calendar months are
     * zero-based; the date arithmetic below relies on this.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * "0" for yearly billing and "1" for monthly, set in cardDialog and passed to both payment
     * requests and URLs.
     */
    private String mBillType;
    /**
     * Offset in seconds from the "timeoffset" argument. It becomes the raw offset of mTimeZone,
     * which is used for every displayed date.
     */
    private int mTimeOffset;
    private TimeZone mTimeZone;
    private View mMainView;

    public FreeTrialPlanNewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.phone_free_trial_plan_fragment_new, container, false);

        // The application context is cast to the app's global class. It supplies the web language
        // code used for date patterns and URLs.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // Without arguments the ids stay null, the offset stays 0 and insert stays false.
        if(bundle != null) {
            mSn = bundle.getString("sn");
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mTimeOffset = bundle.getInt("timeoffset");
            mIsInsert = bundle.getBoolean("insert", false);
        }

        // Builds a zone from the given offset. A timeoffset of 28800 seconds becomes a raw offset
        // of 28,800,000 ms, i.e. UTC+8, and all charge dates are formatted in it.
        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeOffset * 1000);

        // The device type picks the skip button's label in setData and its action in setClick.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // Order matters here. The progress dialog must exist before setData queues the plan
        // request that shows it. The lists must exist before setData hands mPlanList to the
        // adapter. initialWidget must run before any method that touches views. sendMessage only
        // queues work, so on this thread's looper the plan request is handled after this method
        // returns, and mLanguage is set by then.
        setProgressDialog();
        mPlanList = new ArrayList<>();
        mCardList = new ArrayList<>();
        initialWidget(mMainView);
        setData();
        setClick();
        setPosition();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Setting the zone after the time makes the calendar fields below be computed in UTC.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        mYear = calendar.get(Calendar.YEAR);
        // One is added so mMonth is one-based: in March Calendar.MONTH gives 2 and mMonth becomes
        // 3.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar cal_30 = Calendar.getInstance();
        // mMonth is passed unchanged into a zero-based field, so the date lands on the same day of
        // the next month. For example, on 15 March mMonth is 3, which Calendar reads as April,
        // giving 15 April at 00:00. A day that month lacks rolls forward through lenient Calendar,
        // e.g. 31 March becomes 31 April and then 1 May.
        cal_30.set(mYear, mMonth, mDay, 0, 0);

        // The date pattern depends on the app's web language code, not the device locale. The same
        // four-way choice is repeated in ACTION_COUPON_MONTH, so the two must be kept matching.
        SimpleDateFormat sdf;
        String language = mGlobalApplication.getLanguageWeb();
        if (language.equals("tc")) {
            sdf = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
        }else if(language.equals("jp")){
            sdf = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
        }else if (language.equals("de")) {
            sdf = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        }

        sdf.setTimeZone(mTimeZone);
        // The first charge date without a coupon, formatted in mTimeZone. It is shown by
        // setSelected once plans load.
        free_end_day = sdf.format((long) cal_30.getTimeInMillis());
        mSelected = 0;

        // Maps the device language to the code the plan request expects, e.g. "ja" to "jp" and
        // "zh" to "tw". The first matching check wins, and any other code passes through as it is,
        // e.g. "es" stays "es". The result also decides the argument order of the coupon result
        // text.
        mLanguage = Locale.getDefault().getLanguage();
        if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) {
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        }

        return mMainView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    // --------------------------------------------------------------------------------------------------
    // Private Tool
    // --------------------------------------------------------------------------------------------------

    private void initialWidget(View view) {
        // Every lookup is made in the freshly inflated view, so each id must exist in that layout
        // or the field stays null.
        mLayoutView = view.findViewById(R.id.free_trial_plan_view);
        mLayoutBottomView = view.findViewById(R.id.free_trial_plan_layout_bottom);
        mLayoutRecyclerView = view.findViewById(R.id.free_trial_plan_layout_plan_adapter);
        mRecyclerView = view.findViewById(R.id.free_trial_plan_recycler_view);
        mLayoutSelected = view.findViewById(R.id.free_trial_plan_layout_plan_list);
        mImgSelected = view.findViewById(R.id.free_trial_plan_img_plan_list);
        mTextSelectedName = view.findViewById(R.id.free_trial_plan_text_plan_list_info_1);
        mTextSelectedInfo = view.findViewById(R.id.free_trial_plan_text_plan_list_info_2);
        mImgArrow = view.findViewById(R.id.free_trial_plan_img_plan_list_arrow);

        mLayoutYear = view.findViewById(R.id.free_trial_plan_layout_year);
        mImgYear = view.findViewById(R.id.free_trial_plan_img_box_year);
        mTextYearPay = view.findViewById(R.id.free_trial_plan_text_number_year);
        mLayoutMonth = view.findViewById(R.id.free_trial_plan_layout_month);
        mImgMonth = view.findViewById(R.id.free_trial_plan_img_box_month);
        mTextMonthPay = view.findViewById(R.id.free_trial_plan_text_number_month);

        mTextStartInfo = view.findViewById(R.id.free_trial_plan_text_start);
        mTextChargeDate = view.findViewById(R.id.free_trial_plan_text_date);
        mTextCostPerDay = view.findViewById(R.id.free_trial_plan_text_number_per_day);

        mLayoutCouponRespone = view.findViewById(R.id.free_trial_plan_layout_coupon_up);
        mTextCouponRespone = view.findViewById(R.id.free_trial_plan_text_coupon_plan);
        mLayoutGotCoupon = view.findViewById(R.id.free_trial_plan_layout_coupon_ask);
        mTextGotCoupon = view.findViewById(R.id.free_trial_plan_text_ask);
        mLayoutInputCoupon = view.findViewById(R.id.free_trial_plan_layout_coupon_input);
        mEditCoupon = view.findViewById(R.id.free_trial_plan_edit_coupon);
        mBtnUseCoupon = view.findViewById(R.id.free_trial_plan_btn_check_coupon);
        mLayoutCancelCoupon = view.findViewById(R.id.free_trial_plan_layout_coupon_cancel);
        mBtnCancelCoupon = view.findViewById(R.id.free_trial_plan_btn_cancel);
        mTextCouponInputted = view.findViewById(R.id.free_trial_plan_text_coupon);

        mTextDueEndDate = view.findViewById(R.id.free_trial_plan_text_end_date);
        mTextDueEndPay = view.findViewById(R.id.free_trial_plan_text_end_cost);
        mTextDueTodayDate = view.findViewById(R.id.free_trial_plan_text_start_date);
        mTextDueTodayFree = view.findViewById(R.id.free_trial_plan_text_start_free);
        mTextDueTodayPay = view.findViewById(R.id.free_trial_plan_text_start_cost);

        mBtnOneDay = view.findViewById(R.id.free_trial_plan_btn_one_day);
        mBtnNext = view.findViewById(R.id.free_trial_plan_btn_next);

        mLayout0 = view.findViewById(R.id.free_trial_plan_title_group);
        mLayout1 = view.findViewById(R.id.free_trial_plan_record_selector);
        mLayout2 = view.findViewById(R.id.free_trial_plan_year_month);
        mLayout3 = view.findViewById(R.id.free_trial_plan_text_info_group);
        mLayout4 = view.findViewById(R.id.free_trial_plan_down_info_group);
    }

    /**
     * Sets the starting UI state: the free-trial note, yearly billing active, the plan adapter on
     * the still-empty list, and a queued plan request.
     */
    private void setData() {
        String content = " (" + getString(R.string.Free_Trial_Plan_Info_30_Free) + ")";
        mTextDueTodayFree.setText(content);
        // The year box's activated flag is the billing-period state that setSelected, the coupon
        // check and cardDialog all read.
        mImgYear.setActivated(true);
        mImgMonth.setActivated(false);
        mPlanAdapter = new FreeTrialPlanAdapter(getActivity(), mPlanList);
        mPlanAdapter.setItemSelect(mSelected);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mPlanAdapter);
        mPlanAdapter.setOnItemClickListener(this);
        // Only queues the request. The list is filled and the first plan selected in the
        // ACTION_GET_PLAN_LIST reply.
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_PLAN_LIST));
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
            mBtnOneDay.setText(R.string.Mobile_Stream_Set_Plan_Skip);
        }
    }

    /**
     * Each handler registered here except the skip button first checks whether the plan dropdown
     * is open. If it is, the handler only closes it and returns, so while the list is open the
     * first tap anywhere just collapses it.
     */
    private void setClick() {
        // A tap on the page background closes an open dropdown and otherwise does nothing.
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Switches to yearly billing. Coupons are allowed only in this mode, so the coupon prompt,
        // field and button are styled and enabled again. setSelected then redraws per-day cost and
        // due amount with yearly figures.
        mLayoutYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mImgYear.setActivated(true);
                mImgMonth.setActivated(false);
                mTextGotCoupon.setTextColor(getResources().getColor(R.color.free_trial_coupon_green));
                mTextGotCoupon.setEnabled(true);
                mBtnUseCoupon.setBackground(getResources().getDrawable(R.drawable.btn_solid_light_green));
                mBtnUseCoupon.setEnabled(true);
                mEditCoupon.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_gray));
                mEditCoupon.setTextColor(getResources().getColor(R.color.text_default));
                mEditCoupon.setHintTextColor(getResources().getColor(R.color.text_default));
                mEditCoupon.setEnabled(true);
                setSelected();
            }
        });

        // Switches to monthly billing, where coupons are not offered. The handler disables the
        // coupon controls and clears the typed text, the shown serial and mCouponUsed so no serial
        // reaches the payment URLs. It then puts the input row back in place of the cancel row
        // before redrawing prices.
        mLayoutMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mImgYear.setActivated(false);
                mImgMonth.setActivated(true);
                mTextGotCoupon.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mTextGotCoupon.setEnabled(false);
                mBtnUseCoupon.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                mBtnUseCoupon.setEnabled(false);
                mEditCoupon.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                mEditCoupon.setTextColor(getResources().getColor(R.color.text_white));
                mEditCoupon.setHintTextColor(getResources().getColor(R.color.text_white));
                mEditCoupon.setText("");
                mEditCoupon.setEnabled(false);
                mTextCouponInputted.setText("");
                mCouponUsed = "";

                mLayoutCouponRespone.setVisibility(View.GONE);

                if (mLayoutCancelCoupon.isShown()) {
                    mLayoutCancelCoupon.setVisibility(View.GONE);
                    mLayoutInputCoupon.setVisibility(View.VISIBLE);
                }
                setSelected();
            }
        });

        // Replaces the coupon prompt with the input row.
        mTextGotCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mLayoutGotCoupon.setVisibility(View.GONE);
                mLayoutInputCoupon.setVisibility(View.VISIBLE);
            }
        });

        // Hides any earlier coupon message and queues ACTION_COUPON_CHECK, which starts the
        // three-step coupon chain.
        mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mLayoutCouponRespone.setVisibility(View.GONE);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_CHECK));
            }
        });

        // Drops the applied coupon and shows the input row again. setSelected then restores the
        // undiscounted due amount and the default charge date that ACTION_COUPON_MONTH had
        // replaced.
        mBtnCancelCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mCouponUsed = "";
                mLayoutCancelCoupon.setVisibility(View.GONE);
                mLayoutCouponRespone.setVisibility(View.GONE);
                mLayoutInputCoupon.setVisibility(View.VISIBLE);
                setSelected();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                // Fetches the saved cards first. cardDialog opens only from that request's reply.
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_CARD));
            }
        });


        // Opens the plan dropdown, or closes it if it is already open.
        mLayoutSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLayoutRecyclerView.isShown()){
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                ViewGroup.LayoutParams params = mLayoutRecyclerView.getLayoutParams();
                mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_gray, null));
                mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_up);

                // Up to three plans are shown at full height. Longer lists get a fixed 200dp box,
                // converted to pixels with rounding: at density 2.0, 200 * 2 + 0.5 = 400.5, which
                // truncates to 400 px.
                if (mPlanAdapter.getItemCount() <= 3) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    float scale = getResources().getDisplayMetrics().density;
                    params.height = (int) (200 * scale + 0.5f);
                }
                mLayoutRecyclerView.requestLayout();
                mLayoutRecyclerView.invalidate();
                // The list sits at the same position as the year/month section (see setPosition),
                // so it is raised to draw above it.
                mLayoutRecyclerView.bringToFront();
                mLayoutRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        // The skip button does not check the dropdown state. It always leaves the screen.
        mBtnOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the mobile type it records a first-mobile status of 4 when inserting and 2
                // otherwise in a static field of MainFragmentActivity, then finishes without
                // opening any page.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                    if (mIsInsert) {
                        MainFragmentActivity.gFirstMobileStatus = 4;
                    } else {
                        MainFragmentActivity.gFirstMobileStatus = 2;
                    }
                    getActivity().finish();
                } else{
                    // Other types open the web upgrade index for this uid and cid in
                    // WebViewActivity, with alert_pid=2, and this activity finishes.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
                    intent.putExtra("subscribe", true);
                    intent.putExtra("insert", mIsInsert);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Rearranges the page once sizes are known, because measured heights and positions are only
     * valid after a layout pass.
     */
    private void setPosition() {
        mLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the margin change and moves are applied
                // only once, after the first layout.
                mLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float bottom = mLayoutBottomView.getY();
                float button = mBtnOneDay.getY();

                int three_height = mLayout0.getMeasuredHeight();
                float three_y = mLayout0.getY();

                int plan_height = mLayout1.getMeasuredHeight();

                int year_month_height = mLayout2.getMeasuredHeight();

                int info_height = mLayout3.getMeasuredHeight();
                float info_y = mLayout3.getY();

                int down_height = mLayout4.getMeasuredHeight();

                // This is the free space between the bottom of the info group and the bottom view,
                // after subtracting the lower group's height. For example, bottom 1500 with the
                // info group at 800 + 200 and a lower group of 300 gives 200. A third of that, 66
                // px, becomes the lower group's top margin.
                int end_blank = (int) (bottom - (info_height + info_y) - down_height);
                int fix_blank = end_blank / 3;
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mLayout4.getLayoutParams();
                param.topMargin = fix_blank;
                mLayout4.setLayoutParams(param);

                // animate().y with zero duration moves the view at once by changing its
                // translation. The constraint layout still uses the original bounds for
                // neighbours. The title group is pushed down 70 px.
                mLayout0.animate().y(three_y + 70).setDuration(0).start();
                int new_three_y = (int) (three_y + 70 + three_height);
                // Half of the gap between the new title bottom and the info group's top. The
                // selector plus year/month block is then offset so it sits centred in that gap.
                int mid_blank = (int) (info_y - new_three_y) / 2;
                // Worked example: title at y 0, 100 high, gives new_three_y 170. An info group at
                // 570 gives mid_blank 200. A block of 80 + 120 gives new_plan_y 100, so the
                // selector goes to 270 and the year/month row to 350.
                int new_plan_y = mid_blank - (year_month_height + plan_height) / 2;
                mLayout1.animate().y(new_three_y + new_plan_y).setDuration(0).start();
                mLayout2.animate().y(new_three_y + new_plan_y + plan_height).setDuration(0).start();
                // The dropdown is placed exactly at the year/month row, directly under the
                // selector, so it opens over that row.
                mLayoutRecyclerView.animate().y(new_three_y + new_plan_y + plan_height).setDuration(0).start();


                // With pan mode the window shifts rather than resizes when the keyboard opens. A
                // resize would undo the positions computed above.
                Window window = getActivity().getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });
    }


    // --------------------------------------------------------------------------------------------------
    // Interface
    // --------------------------------------------------------------------------------------------------
    @Override
    public void onViewClick(int position) {
        // mSelected and mPlanSelectedItem are updated together here, because coupon and card code
        // read the plan through the index and setSelected reads the item.
        mPlanSelectedItem = mPlanList.get(position);
        mSelected = position;
        setSelected();
        mPlanAdapter.setItemSelect(position);
        mPlanAdapter.notifyDataSetChanged();

        // Choosing a plan also closes the dropdown.
        mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
        mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
        mLayoutRecyclerView.setVisibility(View.INVISIBLE);

        // Any coupon was validated against the previous plan's id, so it is discarded. The UI
        // returns to the input row with an empty field and no serial sent.
        mEditCoupon.setText("");
        mTextCouponInputted.setText("");
        mCouponUsed = "";

        mLayoutCouponRespone.setVisibility(View.GONE);

        if (mLayoutCancelCoupon.isShown()) {
            mLayoutCancelCoupon.setVisibility(View.GONE);
            mLayoutInputCoupon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until mPlanSelectedItem is set. It is set only when the plan list loads or a
     * plan is tapped.
     */
    private void setSelected() {
        if (mPlanSelectedItem == null) {
            return;
        }
        // All values come from the selected plan. Whether the yearly or monthly figure is shown
        // for due amount and cost per day depends on the year box's activated flag.
        int pid = mPlanSelectedItem.getPid();
        String name = mPlanSelectedItem.getName();
        String info = mPlanSelectedItem.getDescription();
        float price_year = mPlanSelectedItem.getPrice_year();
        float price_month = mPlanSelectedItem.getPrice_month();

        // The monthly equivalent of the yearly price, rounded half up to cents. For example, 59.99
        // / 12 = 4.9992 rounds to 5.00, which prints as "5.0" and is padded below to "5.00".
        float _price_month = new BigDecimal(price_year / 12).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String price_correct_1 = String.valueOf(_price_month);
        // String.valueOf drops a trailing zero, so a value with one decimal gets one zero
        // appended. "4.5" (length 3, under 10) becomes "4.50", and "12.5" (length 4, under 100)
        // becomes "12.50". Values of 100 or more are left as they are.
        if (_price_month < 10) {
            if (price_correct_1.length() == 3) {
                price_correct_1 = price_correct_1 + "0";
            }
        } else if (_price_month < 100) {
            if (price_correct_1.length() == 4) {
                price_correct_1 = price_correct_1 + "0";
            }
        }

        // The yearly row shows the full price and the monthly equivalent, e.g. "$59.99 ($5.00/"
        // followed by the month word and ")".
        String content_year = "$" + price_year + " ($" + price_correct_1 + "/" + getString(R.string.Free_Trial_Plan_Info_Month) + ")";
        String content_month = String.format(getString(R.string.us_dollar), String.valueOf(price_month));

        Log.e(TAG, "Bill pid : " + pid);

        // Picks the badge image by plan id. Any id not listed falls back to the plan_3 image.
        switch (pid) {
            case 3:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_3);
                break;
            case 4:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_7);
                break;
            case 5:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_30);
                break;
            case 202:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_7);
                break;
            case 102:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_30);
                break;
            case 103:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_180);
                break;
            case 104:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_365);
                break;
            case 300:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_1);
                break;
            case 301:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_14);
                break;
            case 302:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_60);
                break;
            case 303:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_90);
                break;
            case 304:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_180);
                break;
            case 305:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_365);
                break;
            default:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_3);
                break;
        }
        mTextSelectedName.setText(name);
        mTextSelectedInfo.setText(info);
        mTextYearPay.setText(content_year);
        mTextMonthPay.setText(content_month);

        // Puts the plan name in place of the fixed placeholder text inside the start-info string.
        String tempStart = getString(R.string.Free_Trial_Plan_Info_Start).replace("BradeTro NVR-xxx", name);
        mTextStartInfo.setText(tempStart);
        // Resets the charge date to the no-coupon default. Redrawing after a plan change or coupon
        // cancel therefore also removes the date set by the coupon month step.
        mTextChargeDate.setText(free_end_day);

        // Per-day cost of the yearly price, rounded to cents and padded like the monthly figure.
        // For example, 36.50 / 365 = 0.1 prints as "0.1" and becomes "0.10". Only values under 10
        // are padded.
        float _cost_day_year = new BigDecimal(price_year / 365).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String _cost_day_year_2 = String.valueOf(_cost_day_year);
        if (_cost_day_year < 10 && _cost_day_year_2.length() == 3) {
            _cost_day_year_2 = _cost_day_year_2 + "0";
        }

        // The monthly price is divided by a fixed 30 days, e.g. 9.99 / 30 = 0.333, which rounds to
        // "0.33".
        float _cost_day_month = new BigDecimal(price_month / 30).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String _cost_day_month_2 = String.valueOf(_cost_day_month);
        if (_cost_day_month < 10 && _cost_day_month_2.length() == 3) {
            _cost_day_month_2 = _cost_day_month_2 + "0";
        }

        mTextDueEndDate.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), free_end_day));

        content_year = String.format(getString(R.string.us_dollar), String.valueOf(price_year));
        content_month = String.format(getString(R.string.us_dollar), String.valueOf(price_month));
        // The billing toggle picks which per-day cost and full price are shown. This also
        // overwrites any discounted due amount from a coupon check.
        if (mImgYear.isActivated()) {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), _cost_day_year_2));
            mTextDueEndPay.setText(content_year);
        } else {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), _cost_day_month_2));
            mTextDueEndPay.setText(content_month);
        }
    }

    /**
     * Builds the single loading dialog reused by showProgressDialog, and fixes the activity's
     * orientation so the device sensor no longer rotates it.
     */
    private void setProgressDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the reused dialog with a transparent window background and a dimmed screen behind
     * it. false dismisses it.
     */
    private void showProgressDialog(boolean mark) {
        if (mark) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Lets the user pay with a saved card or add a new one. Both paths end in WebViewActivity with
     * the selected plan id, mCouponUsed and mBillType in the URL.
     */
    private void cardDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.CenterFallDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_free_trial_card_dialog, null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(dialogView, 30, 0, 30, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // The dialog window is stretched to full width, sized to its content in height and
        // centred.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        ImageButton close = dialogView.findViewById(R.id.btn_close);
        RecyclerView card_recyclerview = dialogView.findViewById(R.id.recycler_view);
        Button new_card = dialogView.findViewById(R.id.btn_use_new_card);

        FreeTrialCardAdapter cardAdapter = new FreeTrialCardAdapter(getActivity(), mCardList);
        card_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        card_recyclerview.setAdapter(cardAdapter);
        // Tapping a saved card sends its bid with the uid, cid, plan id, coupon serial and bill
        // type. Only a reply with res 1 opens the next payment page and closes the dialog. Any
        // other reply, or a failure, just hides the loading dialog and leaves the card list open.
        cardAdapter.setOnItemClickListener(new FreeTrialCardAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(int position) {
                showProgressDialog(true);
                String bid = mCardList.get(position).getBid();
                // The plan id is read through mSelected at tap time, so it reflects the latest
                // choice.
                String pid = String.valueOf(mPlanList.get(mSelected).getPid());

                mTestApi.getFreeTrialCouponUseCard_first(bid, mUid, mCid, pid, mCouponUsed, mBillType, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        showProgressDialog(false);
                        int res_get_first = result.optInt("res");
                        if(res_get_first == 1){
                            // Sets static update flags on two other activities before the payment
                            // page opens.
                            MobileStreamActivity.gMobileUpdate = true;
                            IpCamFragmentActivity.gUpdateInfo = true;

                            // The URL takes the form
                            // host/lang/upgrade/box_upgrade_fourth/uid/cid?pid=...&coupon_serial=...&bill_type=....
                            String url = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/box_upgrade_fourth" +
                                    "/" + mUid + "/" + mCid + "?pid=" + pid + "&coupon_serial=" + mCouponUsed + "&bill_type=" + mBillType;
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("subscribe", true);
                            intent.putExtra("insert", mIsInsert);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                    }
                });
            }
        });

        cardAdapter.notifyDataSetChanged();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set after the listeners are registered but before the dialog can be shown or clicked.
        // The listeners read mBillType when clicked, so they get this value.
        if(mImgYear.isActivated()){
            mBillType = "0";
        }else{
            mBillType = "1";
        }

        // Adding a new card makes no server call. It opens the box_upgrade_third page with the
        // same plan, coupon and bill type values.
        new_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileStreamActivity.gMobileUpdate = true;
                IpCamFragmentActivity.gUpdateInfo = true;

                String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                String url = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/box_upgrade_third/"
                        + mUid + "/" + mCid + "?pid=" + pid + "&coupon_serial=" + mCouponUsed + "&bill_type=" + mBillType;
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", mIsInsert);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.setView(dialogView);

        // With no saved cards the dialog is never shown. The new-card path runs at once through
        // performClick, so the user goes straight to the add-card page.
        if(mCardList.size() == 0){
            new_card.performClick();
        }else{
            dialog.show();
        }

    }

    // --------------------------------------------------------------------------------------------------
    // Handler
    // --------------------------------------------------------------------------------------------------
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages can arrive after the fragment is detached. Every case calls getString or
            // getResources, which need an attached fragment, so such messages are ignored.
            if (!isAdded()) {
                return false;
            }
            switch(message.what) {
                case ACTION_COUPON_CHECK: {
                    // Before the plan list has loaded there is no plan id to check against, so the
                    // check is skipped and no loading dialog appears.
                    if (mPlanList.isEmpty()) {
                        break;
                    }
                    showProgressDialog(true);
                    // The coupon text is read here, and again in the NAME and MONTH steps, so all
                    // three requests use whatever the field holds at each moment.
                    String coupon = mEditCoupon.getText().toString();
                    String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                    mTestApi.getFreeTrialCouponCheck(coupon, pid, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // Reply codes: 1 means valid, -1 means an invalid coupon and 0 means
                            // an already used coupon. Only 1 continues the chain.
                            int res = result.optInt("res");
                            if (res == 1) {
                                int pid = result.optInt("pid");
                                mCouponPlan = result.optString("pid");
                                mCouponCount = (float) result.optDouble("money");

                                // A zero money value marks a coupon bound to one plan. It is
                                // accepted only when the reply's pid equals the selected plan's
                                // id; otherwise the error text shows and the chain stops.
                                if(mCouponCount == 0){
                                    if (mPlanSelectedItem.getPid() != pid) {
                                        showProgressDialog(false);
                                        mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                        mTextCouponRespone.setText(mCouponError);
                                        mTextCouponRespone.setTextColor(getResources().getColor(R.color.holo_red));
                                        mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                        return ;
                                    } else {
                                        mTextDueEndPay.setText("$0.00");
                                    }
                                }else{
                                    // For a percentage coupon both prices are reduced by the
                                    // fraction, e.g. year 100 with money 0.2 gives 80.0. Only the
                                    // figure for the active billing period is shown as the due
                                    // amount.
                                    FreeTrialPlanItem plan_item = mPlanList.get(mSelected);
                                    float year = plan_item.getPrice_year();
                                    float month = plan_item.getPrice_month();
                                    float new_year = year - (mCouponCount * year);
                                    float new_month = month - (mCouponCount * month);
                                    String content_year = String.format(getString(R.string.us_dollar), String.valueOf(new_year));
                                    String content_month = String.format(getString(R.string.us_dollar), String.valueOf(new_month));
                                    if (mImgYear.isActivated()) {
                                        mTextDueEndPay.setText(content_year);
                                    } else {
                                        mTextDueEndPay.setText(content_month);
                                    }
                                }

                                // On success the loading dialog stays up and the chain continues
                                // with the coupon's plan name.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_NAME));
                            } else if (res == -1 || res == 0){
                                showProgressDialog(false);
                                if(res == -1){
                                    mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                }else{
                                    mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Used);
                                }
                                mTextCouponRespone.setText(mCouponError);
                                mTextCouponRespone.setTextColor(getResources().getColor(R.color.holo_red));
                                mLayoutCouponRespone.setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                        }
                    });
                    break;
                }
                // Fetches the coupon's plan name and stores it trimmed for the result text built
                // in the MONTH step.
                case ACTION_COUPON_NAME: {
                    String coupon = mEditCoupon.getText().toString();
                    String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                    mTestApi.getFreeTrialCouponName(coupon, pid, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String result) {
                            mCouponPlanName = result.trim();
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_MONTH));
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                        }
                    });
                    break;
                }
                // Fetches the number of months the coupon covers. This step finishes the chain: it
                // hides the loading dialog, switches the UI to the applied-coupon state and moves
                // the charge date later.
                case ACTION_COUPON_MONTH: {
                    mTestApi.getFreeTrialCouponMonth(mEditCoupon.getText().toString(), new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String result) {
                            showProgressDialog(false);

                            mCouponPlanInfo = result.trim();
                            // For the "tw" language the two values fill the result string in the
                            // reverse order.
                            if(mLanguage.equals("tw")){
                                String temp = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanInfo, mCouponPlanName);
                                mTextCouponRespone.setText(temp);
                            }else{
                                String temp = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanName, mCouponPlanInfo);
                                mTextCouponRespone.setText(temp);
                            }
                            mTextCouponRespone.setTextColor(getResources().getColor(R.color.text_default));

                            // The input row is swapped for the cancel row, and the accepted serial
                            // is echoed in the coupon text view.
                            mLayoutInputCoupon.setVisibility(View.GONE);
                            mLayoutCouponRespone.setVisibility(View.VISIBLE);
                            mLayoutCancelCoupon.setVisibility(View.VISIBLE);
                            mTextCouponInputted.setText(mEditCoupon.getText().toString());

                            // mCouponUsed is set only here, so a serial reaches the payment URLs
                            // only after all three coupon steps succeed.
                            mCouponUsed = mEditCoupon.getText().toString();

                            // The reply must be a plain whole number of months. Integer.parseInt
                            // throws NumberFormatException on anything else, including surrounding
                            // text.
                            int month = Integer.parseInt(mCouponPlanInfo);

                            int temp_year;
                            int temp_month;

                            // mMonth is one-based and is used as the zero-based Calendar month, so
                            // the result is the trial month plus the coupon months. For example,
                            // November (11) plus 3 gives 14, which is year + 1 and month index 2,
                            // i.e. March. September plus 3 gives 12, which is year + 1 and month
                            // 0, i.e. January.
                            int temp = mMonth + month;
                            temp_year = mYear + temp / 12;
                            temp_month = temp % 12;

                            // The calendar uses the device's default zone. set() replaces only the
                            // date, hour and minute, and keeps the seconds of the current time.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(temp_year, temp_month, mDay, 0, 0);

                            SimpleDateFormat sdf;
                            String language = mGlobalApplication.getLanguageWeb();
                            if (language.equals("tc")) {
                                sdf = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
                            }else if(language.equals("jp")){
                                sdf = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
                            }else if (language.equals("de")) {
                                sdf = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
                            } else {
                                sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                            }

                            // Formatted with the same language pattern and offset zone as
                            // free_end_day, so both dates read alike.
                            sdf.setTimeZone(mTimeZone);
                            String new_day = sdf.format((long) calendar.getTimeInMillis());
                            mTextChargeDate.setText(new_day);

                            String mDueEndDate = String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), new_day);
                            mTextDueEndDate.setText(mDueEndDate);
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                        }
                    });
                    break;
                }
                // Requests the plans for this serial number in the mapped device language. The
                // reply fills mPlanList, and the first plan becomes the default selection.
                case ACTION_GET_PLAN_LIST: {
                    showProgressDialog(true);
                    mTestApi.getFreeTrialPlan(mSn, mLanguage, new TestAPI.TestAPICallback<JSONArray>() {
                        @Override
                        public void onComplete(JSONArray result) {
                            showProgressDialog(false);
                            // Checked again because the reply can arrive after the fragment has
                            // been detached.
                            if (!isAdded()) {
                                return;
                            }
                            // Clearing first keeps a repeated load from duplicating rows.
                            mPlanList.clear();
                            for (int i = 0; i < result.length(); i++) {
                                // Plans with ids 1, 2, 6, 100, 201 and 202 are skipped. Every
                                // other entry is turned into a plan item with its prices, playback
                                // days and discounted prices.
                                int pid = result.optJSONObject(i).optInt("pid");
                                // plans that are not offered in this list
                                if ((pid != 1) && (pid != 2)
                                        && (pid != 6) && (pid != 201)
                                        && (pid != 100) && (pid != 202)) {
                                    String name = result.optJSONObject(i).optString("name");
                                    String description = result.optJSONObject(i).optString("description");
                                    float price_month = (float) result.optJSONObject(i).optDouble("price_month");
                                    float price_year = (float) result.optJSONObject(i).optDouble("price_year");
                                    int playback_days = result.optJSONObject(i).optInt("playbackdays");
                                    float disc_price_month = (float) result.optJSONObject(i).optDouble("disc_price_month");
                                    float disc_price_year = (float) result.optJSONObject(i).optDouble("disc_price_year");
                                    FreeTrialPlanItem item = new FreeTrialPlanItem(pid, name, description, price_month, price_year, playback_days, disc_price_month, disc_price_year);
                                    mPlanList.add(item);
                                }
                            }
                            // The first kept plan becomes the selection, matching mSelected's
                            // starting value 0 and the adapter's initial highlight.
                            mPlanSelectedItem = mPlanList.get(0);
                            setSelected();
                            mPlanAdapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                        }
                    });
                    break;
                }
                // Loads the user's saved cards. A successful reply always ends in cardDialog,
                // while a failure does nothing.
                case ACTION_GET_CARD: {
                    mTestApi.getFreeTrialCouponCard(mUid, new TestAPI.TestAPICallback<JSONArray>() {
                        @Override
                        public void onComplete(JSONArray result) {
                            // Clearing first keeps repeated taps on Next from stacking duplicate
                            // cards.
                            mCardList.clear();
                            FreeTrialCardItem item;
                            // getJSONObject throws on an entry that is not an object. The loop
                            // then stops, keeps the cards already parsed, and still opens the
                            // dialog.
                            try {
                                for (int i = 0; i < result.length(); i++) {
                                    item = new FreeTrialCardItem(result.getJSONObject(i).optString("bid"),
                                            result.getJSONObject(i).optString("uid"),
                                            result.getJSONObject(i).optString("paypal_payer_id"),
                                            result.getJSONObject(i).optString("payer_email"),
                                            result.getJSONObject(i).optString("firstname"),
                                            result.getJSONObject(i).optString("lastname"),
                                            result.getJSONObject(i).optString("address"),
                                            result.getJSONObject(i).optString("country"),
                                            result.getJSONObject(i).optString("city"),
                                            result.getJSONObject(i).optString("state"),
                                            result.getJSONObject(i).optString("zip"),
                                            result.getJSONObject(i).optString("card_type"),
                                            result.getJSONObject(i).optString("card_no"),
                                            result.getJSONObject(i).optString("card_cvv"),
                                            result.getJSONObject(i).optString("card_exp_month"),
                                            result.getJSONObject(i).optString("card_exp_year"),
                                            result.getJSONObject(i).optString("phone_no"),
                                            result.getJSONObject(i).optString("default_bid"),
                                            result.getJSONObject(i).optString("usd"),
                                            result.getJSONObject(i).optString("status"),
                                            result.getJSONObject(i).optString("timestamp"));
                                    mCardList.add(item);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // With an empty list cardDialog opens the new-card page directly;
                            // otherwise it shows the saved cards.
                            cardDialog();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });
}
