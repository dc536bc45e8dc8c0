/*
 * Shows a free-trial plan screen: the user picks a plan from a server-loaded dropdown, chooses
 * yearly or monthly billing, can apply a coupon, and then goes on to a payment web page. All
 * network work starts from one Handler, whose message codes form chains. The plan list loads on
 * creation. A coupon goes through check, name, month count and scroll. Next loads the saved cards
 * and then opens the card dialog. The selected plan (mPlanSelectedItem and its index mSelected),
 * the yearly/monthly toggle held as the activated flag of mImgYear, and the applied coupon in
 * mCouponUsed are shared by the click listeners, setSelected and the Handler. Payment URLs are
 * built from the server host, the web language, mUid, mCid, plan id, coupon and bill type.
 */
package com.bradetro.phone.free_trial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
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
 * Receives taps on the plan dropdown rows through onViewClick. onCreateView creates the plan and
 * card lists anew each time it builds the view.
 */
public class FreeTrialPlanFragment extends Fragment implements FreeTrialPlanAdapter.OnItemClickListener {
    private final String TAG = FreeTrialPlanFragment.class.getSimpleName();
    private View mMainView;

    /**
     * Device serial, used to pick the device type and sent with the plan list request.
     */
    private String mSn;
    /**
     * Account id from the arguments; it goes into every payment URL and selects the saved cards in
     * ACTION_GET_CARD.
     */
    private String mUid;
    private String mCid;
    /**
     * Zone used to format charge dates: UTC with its raw offset replaced by mTimeOffset.
     */
    private TimeZone mTimeZone;
    /**
     * Offset in seconds from the arguments; it stays 0 when the arguments are absent or lack the
     * key.
     */
    private int mTimeOffset;

    /**
     * Device type derived from the serial; the mobile type changes both the text and the action of
     * the one-day button.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Passed on to every web page opened from here, and on the mobile skip path it chooses which
     * status value is stored; false unless the arguments say otherwise.
     */
    private boolean mIsInsert;

    /**
     * One spinner dialog shared by all requests, built once in setProgressDialog and toggled by
     * showProgressDialog.
     */
    private AlertDialog mProgressDialog;
    /**
     * Plans from the server minus a fixed set of skipped ids; it is cleared and refilled in place,
     * then the adapter built over it is notified.
     */
    private ArrayList<FreeTrialPlanItem> mPlanList;
    /**
     * Saved payment cards from the latest ACTION_GET_CARD reply, displayed by cardDialog.
     */
    private ArrayList<FreeTrialCardItem> mCardList;

    /**
     * Collapsed header of the plan dropdown, redrawn by setSelected with the current plan's
     * picture, name and description.
     */
    private TextView mTextSelectedName;
    private ImageView mImgSelected;
    private TextView mTextSelectedInfo;
    private ImageView mImgArrow;
    private ConstraintLayout mLayoutSelected;

    /**
     * Yearly and monthly price boxes; which box has its image activated is the billing mode read
     * by setSelected, the coupon check and cardDialog.
     */
    private ImageView mImgYear;
    private TextView mTextYearPay;
    private ImageView mImgMonth;
    private TextView mTextMonthPay;
    private ConstraintLayout mLayoutYear;
    private ConstraintLayout mLayoutMonth;

    /**
     * Dropdown container. Its shown state is the "dropdown open" test that every click listener
     * makes first.
     */
    private ConstraintLayout mLayoutRecyclerView;
    private RecyclerView mRecyclerView;

    /**
     * Outer scroll view; ACTION_SCROLL moves it to the bottom of mLayoutScrollIn.
     */
    private ScrollView mScrollView;
    private ConstraintLayout mLayoutScrollIn;

    private TextView mTextStartInfo;
    private TextView mTextChargeDate;
    private TextView mTextCostPerDay;

    /**
     * Coupon result line, used both for error text in red and for the success sentence in the
     * default color.
     */
    private ConstraintLayout mLayoutCouponRespone;
    private TextView mTextCouponRespone;

    /**
     * Coupon prompt; tapping it replaces itself with the input row.
     */
    private ConstraintLayout mLayoutGotCoupon;
    private TextView mTextGotCoupon;

    /**
     * Replaces the input row once a coupon is accepted, showing the coupon text and a cancel
     * button.
     */
    private ConstraintLayout mLayoutCancelCoupon;
    private Button mBtnCancelCoupon;
    private TextView mTextCouponInputted;

    /**
     * Coupon input row. The typed text is read again by each step of the coupon chain, not copied
     * once at the start.
     */
    private ConstraintLayout mLayoutInputCoupon;
    private EditText mEditCoupon;
    private Button mBtnUseCoupon;

    private TextView mTextDueEndDate;
    private TextView mTextDueEndPay;

    private TextView mTextDueTodayDate;
    private TextView mTextDueTodayFree;
    private TextView mTextDueTodayPay;

    /**
     * One-day button, or a skip button for the mobile type; its click handler branches on the same
     * device type.
     */
    private Button mBtnOneDay;
    private Button mBtnNext;

    /**
     * Today's date in UTC. mMonth is 1-based (January is 1) while Calendar.set takes 0-based
     * months, so every date built from it lands one month later than these numbers read.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Default charge date text, computed once in onCreateView and rewritten into the date views by
     * every setSelected call.
     */
    private String free_end_day;

    /**
     * Plan currently displayed; onViewClick keeps it equal to mPlanList.get(mSelected), and a
     * fresh plan list sets it to the first entry.
     */
    private FreeTrialPlanItem mPlanSelectedItem;
    private FreeTrialPlanAdapter mPlanAdapter;
    private String mCouponPlan;
    /**
     * Coupon accepted by the last successful chain, sent with both payment paths. The month
     * toggle, cancel button and plan change reset it to an empty string.
     */
    private String mCouponUsed;
    private String mCouponError;
    /**
     * Name and month count returned by the coupon name and month requests, combined into the
     * success sentence.
     */
    private String mCouponPlanName;
    private String mCouponPlanInfo;
    /**
     * Discount value from the coupon check. Zero takes the path that compares plan ids; any other
     * value is taken off each price as a fraction of it.
     */
    private float mCouponCount;
    /**
     * "0" for yearly and "1" for monthly billing; set in cardDialog from the toggle and sent with
     * both payment paths.
     */
    private String mBillType;

    /**
     * Index of the chosen row in mPlanList; 0 until the user taps a row.
     */
    private int mSelected;
    /**
     * Short language code sent with the plan request; it also decides the argument order in the
     * coupon success sentence.
     */
    private String mLanguage;

    /**
     * Message codes for mHandler. Each case starts at most one request, and the chained steps
     * queue the next code from their success callbacks.
     */
    private final int ACTION_COUPON_CHECK = 0;
    private final int ACTION_COUPON_NAME = 1;
    private final int ACTION_COUPON_MONTH = 2;
    private final int ACTION_GET_PLAN_LIST = 3;
    private final int ACTION_GET_CARD = 4;
    private final int ACTION_SCROLL = 5;

    /**
     * Application object, read for the web language code used in URLs and in date patterns.
     */
    MyBradeTroGlobalVariable mGlobalApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.phone_free_trial_plan_fragment, container, false);
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Arguments are optional; without them the ids stay null, the offset 0 and the insert flag
        // false.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mSn = bundle.getString("sn");
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mTimeOffset = bundle.getInt("timeoffset");
            mIsInsert = bundle.getBoolean("insert", false);
        }

        // TimeZone.getTimeZone returns a new instance, so changing its raw offset affects only
        // this copy; the seconds become milliseconds, so 28800 gives UTC+8.
        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeOffset * 1000);

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // The dialog has to exist before the Handler processes the plan request that setData
        // queues, because that case shows it.
        setProgressDialog();

        mPlanList = new ArrayList<>();
        mCardList = new ArrayList<>();

        // Widgets are bound before setData and setClick, since both use these fields right away.
        initialWidget(mMainView);

        // setData only queues ACTION_GET_PLAN_LIST. sendMessage does not run the case at once, so
        // on the handler's thread it runs after onCreateView returns, when mLanguage and
        // free_end_day below are already set.
        setData();

        setClick();

        // setTimeZone recomputes the calendar fields in UTC before the year, month and day are
        // read.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Because mMonth is 1-based, this date is one month after today: on March 5, mMonth is 3
        // and set(year, 3, 5) means April 5, at midnight in the device zone.
        Calendar endTime = Calendar.getInstance();
        endTime.set(mYear, mMonth, mDay, 0, 0);
        SimpleDateFormat format = null;
        // The date pattern follows the web language code, while month names come from the device
        // locale.
        String l = mGlobalApplication.getLanguageWeb();
        if (l.equals("tc")) {
            format = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
        } else if (l.equals("jp")) {
            format = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
        } else if (l.equals("de")) {
            format = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        }
        // Formatting in mTimeZone can print a different day from the device zone's midnight when
        // the two offsets differ.
        format.setTimeZone(mTimeZone);

        free_end_day = format.format(endTime.getTimeInMillis());

        // The first plan is the default row.
        mSelected = 0;

        // Maps the locale language to the server's codes by substring checks taken in order, so
        // the first match wins: "ja" gives "jp", "tr" gives "tu", "zh" gives "tw", and any
        // unmatched language keeps its own code.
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

    /**
     * One API client for every request on this screen; each call takes its own callback.
     */
    private TestAPI mTestApi = new TestAPI();

    /**
     * Binds every widget field; it must run before anything else reads them.
     */
    private void initialWidget(View v) {

        mLayoutRecyclerView = v.findViewById(R.id.free_trial_plan_layout_plan_adapter);
        mRecyclerView = v.findViewById(R.id.free_trial_plan_recycler_view);
        mLayoutSelected = v.findViewById(R.id.free_trial_plan_layout_plan_list);
        mImgSelected = v.findViewById(R.id.free_trial_plan_img_plan_list);
        mTextSelectedName = v.findViewById(R.id.free_trial_plan_text_plan_list_info_1);
        mTextSelectedInfo = v.findViewById(R.id.free_trial_plan_text_plan_list_info_2);
        mImgArrow = v.findViewById(R.id.free_trial_plan_img_plan_list_arrow);

        mLayoutYear = v.findViewById(R.id.free_trial_plan_layout_year);
        mImgYear = v.findViewById(R.id.free_trial_plan_img_box_year);
        mTextYearPay = v.findViewById(R.id.free_trial_plan_text_number_year);
        mLayoutMonth = v.findViewById(R.id.free_trial_plan_layout_month);
        mImgMonth = v.findViewById(R.id.free_trial_plan_img_box_month);
        mTextMonthPay = v.findViewById(R.id.free_trial_plan_text_number_month);

        mTextStartInfo = v.findViewById(R.id.free_trial_plan_text_start);
        mTextChargeDate = v.findViewById(R.id.free_trial_plan_text_date);
        mTextCostPerDay = v.findViewById(R.id.free_trial_plan_text_number_per_day);

        mLayoutCouponRespone = v.findViewById(R.id.free_trial_plan_layout_coupon_up);
        mTextCouponRespone = v.findViewById(R.id.free_trial_plan_text_coupon_plan);

        mLayoutGotCoupon = v.findViewById(R.id.free_trial_plan_layout_coupon_ask);
        mTextGotCoupon = v.findViewById(R.id.free_trial_plan_text_ask);

        mLayoutInputCoupon = v.findViewById(R.id.free_trial_plan_layout_coupon_input);
        mEditCoupon = v.findViewById(R.id.free_trial_plan_edit_coupon);
        mBtnUseCoupon = v.findViewById(R.id.free_trial_plan_btn_check_coupon);

        mLayoutCancelCoupon = v.findViewById(R.id.free_trial_plan_layout_coupon_cancel);
        mBtnCancelCoupon = v.findViewById(R.id.free_trial_plan_btn_cancel);
        mTextCouponInputted = v.findViewById(R.id.free_trial_plan_text_coupon);

        mTextDueEndDate = v.findViewById(R.id.free_trial_plan_text_end_date);
        mTextDueEndPay = v.findViewById(R.id.free_trial_plan_text_end_cost);

        mTextDueTodayDate = v.findViewById(R.id.free_trial_plan_text_start_date);
        mTextDueTodayFree = v.findViewById(R.id.free_trial_plan_text_start_free);
        mTextDueTodayPay = v.findViewById(R.id.free_trial_plan_text_start_cost);

        mBtnOneDay = v.findViewById(R.id.free_trial_plan_btn_one_day);
        mBtnNext = v.findViewById(R.id.free_trial_plan_btn_next);

        mScrollView = v.findViewById(R.id.free_trial_plan_scroll_view);
        mLayoutScrollIn = v.findViewById(R.id.free_trial_plan_scroll_in);
    }

    private void setData() {
        // The free label is fixed text and is not changed by plan or coupon.
        String free = " (" + getString(R.string.Free_Trial_Plan_Info_30_Free) + ")";
        mTextDueTodayFree.setText(free);

        // The screen starts in yearly mode; setSelected, the coupon check and cardDialog all read
        // this activated flag.
        mImgYear.setActivated(true);
        mImgMonth.setActivated(false);

        // The adapter is built over the still-empty mPlanList; ACTION_GET_PLAN_LIST fills that
        // same list later and calls notifyDataSetChanged.
        mPlanAdapter = new FreeTrialPlanAdapter(getActivity(), mPlanList);
        mPlanAdapter.setItemSelect(mSelected);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mPlanAdapter);
        mPlanAdapter.setOnItemClickListener(this);

        // Queued rather than run; see onCreateView for why that order matters.
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_PLAN_LIST));

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            mBtnOneDay.setText(R.string.Mobile_Stream_Set_Plan_Skip);
        }
    }

    private void setClick() {

        // A tap on empty space closes the dropdown if it is open. Every listener below makes the
        // same check first, so while the dropdown is showing, any tap only closes it and does
        // nothing else.
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mLayoutYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // Yearly mode enables the coupon prompt, button and field again. An applied
                    // coupon stays in mCouponUsed, but setSelected redraws the full price and
                    // default date.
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
            }
        });

        mLayoutMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // Monthly mode greys out and disables all coupon controls, empties the field
                    // and drops any applied coupon, so a coupon can only be entered in yearly
                    // mode.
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
                    // isShown is true only when the view and all its ancestors are visible, so the
                    // rows swap back only when the cancel row is actually on screen.
                    if (mLayoutCancelCoupon.isShown()) {
                        mLayoutCancelCoupon.setVisibility(View.GONE);
                        mLayoutInputCoupon.setVisibility(View.VISIBLE);
                    }

                    setSelected();
                }
            }
        });

        mTextGotCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // Shows the input row, then ACTION_SCROLL brings it into view once the new
                    // layout has been measured.
                    mLayoutGotCoupon.setVisibility(View.GONE);
                    mLayoutInputCoupon.setVisibility(View.VISIBLE);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL));
                }
            }
        });

        mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // The old result is hidden before the check starts; the chain shows it again
                    // with either error or success text.
                    mLayoutCouponRespone.setVisibility(View.GONE);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_CHECK));
                }
            }
        });

        mBtnCancelCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // Dropping mCouponUsed keeps later payment calls from sending the coupon, and
                    // setSelected restores the full price and the default date.
                    mCouponUsed = "";
                    mLayoutCancelCoupon.setVisibility(View.GONE);

                    mLayoutCouponRespone.setVisibility(View.GONE);
                    mLayoutInputCoupon.setVisibility(View.VISIBLE);

                    setSelected();
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // Next loads the saved cards first; that reply opens cardDialog, which picks
                    // the bill type and the payment path.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_CARD));
                }
            }
        });

        mLayoutSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    // The params object is changed in place and requestLayout applies it. Up to
                    // three rows wrap their content; more are capped at 200dp, rounded to pixels,
                    // so at density 2.0 that is 400.5, cut to 400.
                    ViewGroup.LayoutParams params = mLayoutRecyclerView.getLayoutParams();

                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_gray, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_up);
                    if (mPlanAdapter.getItemCount() <= 3) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        params.height = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
                    }
                    mLayoutRecyclerView.requestLayout();
                    mLayoutRecyclerView.invalidate();
                    // bringToFront draws the list above the sibling views it overlaps.
                    mLayoutRecyclerView.bringToFront();
                    mLayoutRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile type leaves the screen without a plan, storing a status for
                // MainFragmentActivity that depends on mIsInsert. Other types open the upgrade web
                // page instead. Both paths finish the activity.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    if (mIsInsert)
                        MainFragmentActivity.gFirstMobileStatus = 4;
                    else
                        MainFragmentActivity.gFirstMobileStatus = 2;
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    // The page gets the web language, account and mCid in its path and a fixed
                    // alert_pid query value.
                    String url = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb()
                            + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2";
                    i.putExtra("url", url);
                    i.putExtra("subscribe", true);
                    i.putExtra("insert", mIsInsert);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onViewClick(int position) {
        // The item and the index are updated together; setSelected reads the item, while the
        // requests read mPlanList.get(mSelected).
        mPlanSelectedItem = mPlanList.get(position);
        mSelected = position;
        setSelected();
        mPlanAdapter.setItemSelect(mSelected);
        mPlanAdapter.notifyDataSetChanged();
        mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
        mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
        mLayoutRecyclerView.setVisibility(View.INVISIBLE);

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
     * Redraws every plan-dependent text from mPlanSelectedItem and the toggle: header, both price
     * boxes, start sentence, charge dates, per-day cost and due amount. It always uses
     * free_end_day and the full prices, so calling it after a coupon was applied shows the default
     * date and the full amount again.
     */
    private void setSelected() {
        // Does nothing until mPlanSelectedItem is set. It is first assigned when the plan list
        // loads, so the year, month and coupon-cancel buttons change nothing before that.
        if (mPlanSelectedItem == null) {
            return;
        }
        int pid = mPlanSelectedItem.getPid();
        String plan_name = mPlanSelectedItem.getName();
        String plan_info = mPlanSelectedItem.getDescription();
        float plan_pay_year = mPlanSelectedItem.getPrice_year();
        float plan_pay_month = mPlanSelectedItem.getPrice_month();

        // Average monthly price of the yearly plan, rounded half-up to cents. String.valueOf on
        // the float drops trailing zeros, so one zero is put back: 54/12 = 4.5 prints "4.5",
        // length 3, and becomes "4.50". From 100 up no zero is added.
        BigDecimal a = new BigDecimal(plan_pay_year / 12);
        BigDecimal e = a.setScale(2, BigDecimal.ROUND_HALF_UP);
        String averageAYear = String.valueOf(e.floatValue());

        if (e.floatValue() < 10) {
            if (averageAYear.length() == 3) {
                averageAYear += "0";
            }
        } else if (e.floatValue() < 100) {
            if (averageAYear.length() == 4) {
                averageAYear += "0";
            }
        }
        averageAYear = averageAYear + "/" + getString(R.string.Free_Trial_Plan_Info_Month);

        // The yearly box uses the raw float text, so a price of 54 shows "$54.0 ($4.50/…)", while
        // the monthly box goes through the us_dollar format string.
        String pay_year = "$" + plan_pay_year + " ($" + averageAYear + ")";
        String pay_month = String.format(getString(R.string.us_dollar), String.valueOf(plan_pay_month));

        // Chooses the plan picture by plan id. Several ids share a picture, and any id not listed
        // gets the same picture as id 3.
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
            case 7:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_180);
                break;
            case 8:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_365);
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

        mTextSelectedName.setText(plan_name);
        mTextSelectedInfo.setText(plan_info);

        mTextYearPay.setText(pay_year);
        mTextMonthPay.setText(pay_month);

        // The start sentence holds a fixed placeholder device name, which is replaced by the plan
        // name.
        String start = getString(R.string.Free_Trial_Plan_Info_Start).replace("BradeTro NVR-xxx", plan_name);
        mTextStartInfo.setText(start);
        mTextChargeDate.setText(free_end_day);

        // Daily cost of the yearly price over 365 days, rounded to cents and padded below 10 like
        // the monthly average: 36.5/365 = 0.1 shows "0.10".
        BigDecimal b = new BigDecimal(plan_pay_year / 365);
        BigDecimal f = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        String pay_day_per = String.valueOf(f.floatValue());

        if (f.floatValue() < 10) {
            if (pay_day_per.length() == 3) {
                pay_day_per += "0";
            }
        }

        // The monthly path counts a 30-day month: 15/30 = 0.5 becomes "0.50".
        BigDecimal c = new BigDecimal(plan_pay_month / 30);
        BigDecimal g = c.setScale(2, BigDecimal.ROUND_HALF_UP);
        String pay_day_pet = String.valueOf(g.floatValue());

        if (g.floatValue() < 10) {
            if (pay_day_pet.length() == 3) {
                pay_day_pet += "0";
            }
        }

        mTextDueEndDate.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), free_end_day));
        // The due amounts are formatted again with us_dollar, replacing the box text built above
        // for these two variables.
        pay_year = String.format(getString(R.string.us_dollar), String.valueOf(plan_pay_year));
        pay_month = String.format(getString(R.string.us_dollar), String.valueOf(plan_pay_month));

        // The year box's activated flag is the billing mode. Yearly shows the yearly per-day cost
        // and full yearly due amount; otherwise the monthly ones are shown.
        if (mImgYear.isActivated()) {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), pay_day_per));

            mTextDueEndPay.setText(pay_year);
        } else {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), pay_day_pet));

            mTextDueEndPay.setText(pay_month);
        }
    }

    private void setProgressDialog() {
        // Also stops the activity from following the rotation sensor. The dialog built here cannot
        // be closed by a touch outside it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(layout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean is_show) {
        if (is_show) {
            // The transparent background and the dim flag are applied to the window after each
            // show.
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Lists the saved cards, or goes straight to the new-card web page when there are none. The
     * bill type is fixed here from the toggle before either path can read it.
     */
    private void cardDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.
                Builder(getContext(), R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_free_trial_card_dialog, null);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Together with the window params below, this gives a full-width, centered dialog with
        // 30-pixel side insets.
        dialog.setView(layout, 30, 0, 30, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        ImageButton close_btn = (ImageButton) layout.findViewById(R.id.btn_close);
        RecyclerView recycler_view = (RecyclerView) layout.findViewById(R.id.recycler_view);
        Button use_new_btn = (Button) layout.findViewById(R.id.btn_use_new_card);

        // The adapter reads mCardList, which ACTION_GET_CARD filled just before calling this
        // method.
        FreeTrialCardAdapter adapter = new FreeTrialCardAdapter(getActivity(), mCardList);

        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.setAdapter(adapter);

        adapter.setOnItemClickListener(new FreeTrialCardAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(int position) {
                // Paying with a saved card: the server gets the card id, account, plan, coupon and
                // bill type. Only res 1 moves on to the final page; any other reply just hides the
                // spinner and leaves the dialog open.
                showProgressDialog(true);
                String bid = mCardList.get(position).getBid();
                // pid comes from mPlanList at mSelected, the same index the coupon check used.
                String pid = String.valueOf(mPlanList.get(mSelected).getPid());

                mTestApi.getFreeTrialCouponUseCard_first(
                        bid,
                        mUid,
                        mCid,
                        pid,
                        mCouponUsed,
                        mBillType,
                        new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                showProgressDialog(false);
                                int res = jsonObject.optInt("res");

                                if (res == 1) {
                                    // Static update flags on those two activities are raised
                                    // before leaving, as the new-card path also does.
                                    MobileStreamActivity.gMobileUpdate = true;
                                    IpCamFragmentActivity.gUpdateInfo = true;

                                    // Plan id, coupon and bill type travel as query values; an
                                    // empty mCouponUsed leaves coupon_serial empty.
                                    String url = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() +
                                            "/upgrade/box_upgrade_fourth/" + mUid + "/" + mCid + "?pid=" + pid + "&coupon_serial=" +
                                            mCouponUsed + "&bill_type=" + mBillType;

                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("subscribe", true);
                                    intent.putExtra("insert", mIsInsert);
                                    startActivity(intent);

                                    // Only a successful reply dismisses the card dialog.
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                            }
                        }
                );
            }
        });
        adapter.notifyDataSetChanged();

        // Closing only dismisses the dialog; nothing is sent and no state changes.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Set after the listeners are registered but before performClick below or any tap can read
        // it: yearly gives "0", monthly "1".
        if (mImgYear.isActivated()) {
            mBillType = "0";
        } else {
            mBillType = "1";
        }

        use_new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobileStreamActivity.gMobileUpdate = true;
                IpCamFragmentActivity.gUpdateInfo = true;

                String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                String url = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() +
                        "/upgrade/box_upgrade_third/" + mUid + "/" + mCid + "?pid=" + pid + "&coupon_serial=" +
                        mCouponUsed + "&bill_type=" + mBillType;

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", mIsInsert);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        builder.setView(layout);

        // With no saved cards the dialog is never shown. performClick runs the new-card listener
        // directly, which opens the web page and dismisses the dialog that was never shown.
        if (mCardList.size() == 0) {
            use_new_btn.performClick();
        } else {
            dialog.show();
        }
    }

    /**
     * Every request starts from this Handler, so each step of a chain runs as a new message.
     * Messages handled after the fragment is detached are dropped by the isAdded check. Returning
     * false also calls the Handler's own handleMessage, which does nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isAdded()) {
                switch (message.what) {
                    case ACTION_COUPON_CHECK: {
                        // With no plans loaded there is no plan id to check against, so the check
                        // is skipped.
                        if (mPlanList.isEmpty()) {
                            break;
                        }
                        showProgressDialog(true);
                        // Sends the typed coupon with the selected plan id. The spinner stays up
                        // through the name and month steps and is hidden by whichever step ends
                        // the chain.
                        mTestApi.getFreeTrialCouponCheck(
                                mEditCoupon.getText().toString(),
                                String.valueOf(mPlanList.get(mSelected).getPid()),
                                new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject jsonObject) {
                                        // res 1 means the coupon is valid; -1 and 0 choose the
                                        // invalid and already-used messages below.
                                        int res = jsonObject.optInt("res");
                                        if (res == 1) {
                                            int pid = jsonObject.optInt("pid");
                                            mCouponPlan = jsonObject.optString("pid");

                                            mCouponCount = (float) jsonObject.optDouble("money");

                                            // A zero discount takes the plan-bound path. If the
                                            // coupon's pid differs from the selected plan the
                                            // check fails here; otherwise the due amount becomes
                                            // $0.00.
                                            if (mCouponCount == 0) {
                                                if (mPlanSelectedItem.getPid() != pid) {
                                                    showProgressDialog(false);

                                                    mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                                    mTextCouponRespone.setText(mCouponError);
                                                    mTextCouponRespone.setTextColor(getResources().getColor(R.color.holo_red));
                                                    mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL));
                                                    // Returning here skips ACTION_COUPON_NAME, so the
                                                    // chain ends with the error shown.
                                                    return;
                                                } else {
                                                    mTextDueEndPay.setText("$0.00");
                                                }
                                            } else {
                                                FreeTrialPlanItem item = mPlanList.get(mSelected);
                                                float year = item.getPrice_year();
                                                float month = item.getPrice_month();

                                                // A nonzero value is applied as a fraction of both
                                                // prices: with money 0.2 a $50 yearly price becomes
                                                // $40. Only the figure matching the toggle is
                                                // displayed.
                                                float year1 = year - (mCouponCount * year);
                                                float month1 = month - (mCouponCount * month);

                                                String y = String.format(getString(R.string.us_dollar), String.valueOf(year1));
                                                String m = String.format(getString(R.string.us_dollar), String.valueOf(month1));

                                                if (mImgYear.isActivated()) {
                                                    mTextDueEndPay.setText(y);
                                                } else {
                                                    mTextDueEndPay.setText(m);
                                                }
                                            }

                                            // The chain goes on to the coupon name; the month step
                                            // fills in the rest of the result.
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_NAME));
                                        } else if (res == -1 || res == 0) {
                                            showProgressDialog(false);

                                            if (res == -1)
                                                mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                            else
                                                mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Used);
                                            mTextCouponRespone.setText(mCouponError);
                                            mTextCouponRespone.setTextColor(getResources().getColor(R.color.holo_red));
                                            mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                            // The scroll brings the red message into view.
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL));
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                    }
                                }
                        );
                        break;
                    }
                    case ACTION_COUPON_NAME: {
                        // Fetches the coupon's display name for the same coupon and plan; the
                        // trimmed name is kept for the month step.
                        mTestApi.getFreeTrialCouponName(
                                mEditCoupon.getText().toString(),
                                String.valueOf(mPlanList.get(mSelected).getPid()),
                                new TestAPI.TestAPICallback<String>() {
                                    @Override
                                    public void onComplete(String name) {
                                        mCouponPlanName = name.trim();

                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_MONTH));
                                    }

                                    @Override
                                    public void onFail() {
                                        // A failure here ends the chain: the spinner is hidden and
                                        // the coupon is not applied.
                                        showProgressDialog(false);
                                    }
                                }
                        );
                        break;
                    }
                    case ACTION_COUPON_MONTH: {
                        // Last step: fetches the coupon's month count, shows the success line,
                        // swaps the input row for the cancel row and records the coupon.
                        mTestApi.getFreeTrialCouponMonth(
                                mEditCoupon.getText().toString(),
                                new TestAPI.TestAPICallback<String>() {
                                    @Override
                                    public void onComplete(String couponPlanInfo) {
                                        showProgressDialog(false);

                                        mCouponPlanInfo = couponPlanInfo.trim();
                                        String info;
                                        // For the "tw" code the two values are passed to the
                                        // format string in the opposite order.
                                        if (mLanguage.equals("tw")) {
                                            info = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanInfo, mCouponPlanName);
                                            mTextCouponRespone.setText(info);
                                        } else {
                                            info = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanName, mCouponPlanInfo);
                                            mTextCouponRespone.setText(info);
                                        }
                                        mTextCouponRespone.setTextColor(getResources().getColor(R.color.text_default));

                                        // Input row hidden, result and cancel rows shown: this is
                                        // the only place the screen enters the applied-coupon
                                        // state.
                                        mLayoutInputCoupon.setVisibility(View.GONE);
                                        mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                        mLayoutCancelCoupon.setVisibility(View.VISIBLE);

                                        mTextCouponInputted.setText(mEditCoupon.getText().toString());

                                        // The only assignment of a non-empty coupon. It reads the
                                        // field again at reply time, so the text sent later is
                                        // whatever the field holds now.
                                        mCouponUsed = mEditCoupon.getText().toString();

                                        // The count is parsed as an integer and added to the
                                        // 1-based mMonth, then split into year and 0-based month.
                                        // With mMonth 6 and 3 months, month 9 is October, three
                                        // months after the default July date. With mMonth 11 and 2
                                        // months, 13 becomes year + 1 and month 1, which is
                                        // February.
                                        int num = Integer.parseInt(mCouponPlanInfo);
                                        int month = mMonth + num;
                                        int year = mYear + (month / 12);
                                        month %= 12;

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(year, month, mDay, 0, 0);

                                        // Same pattern choice as in onCreateView, keyed on the web
                                        // language.
                                        SimpleDateFormat format = null;
                                        String l = mGlobalApplication.getLanguageWeb();
                                        if (l.equals("tc")) {
                                            format = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
                                        } else if (l.equals("jp")) {
                                            format = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
                                        } else if (l.equals("de")) {
                                            format = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
                                        } else {
                                            format = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                                        }
                                        format.setTimeZone(mTimeZone);

                                        // This local variable shadows the field, so the field
                                        // keeps the default date and the next setSelected call
                                        // shows that date again.
                                        String free_end_day = format.format(calendar.getTimeInMillis());
                                        mTextChargeDate.setText(free_end_day);
                                        mTextDueEndDate.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), free_end_day));

                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL));
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                    }
                                }
                        );
                        break;
                    }
                    // Downloads the plans for this serial and language, skips a fixed set of plan
                    // ids, refills mPlanList and selects the first remaining plan.
                    case ACTION_GET_PLAN_LIST: {
                        showProgressDialog(true);
                        mTestApi.getFreeTrialPlan(
                                mSn,
                                mLanguage,
                                new TestAPI.TestAPICallback<JSONArray>() {
                                    @Override
                                    public void onComplete(JSONArray planArray) {
                                        showProgressDialog(false);
                                        // The reply can arrive after the fragment has left its
                                        // activity, so isAdded is checked again before touching
                                        // views or resources.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // Cleared first so a repeated load replaces the list
                                        // instead of adding to it.
                                        mPlanList.clear();

                                        for (int i = 0; i < planArray.length(); i++) {
                                            int pid = planArray.optJSONObject(i).optInt("pid");
                                            // These plan ids are never listed, whatever the server
                                            // returns.
                                            if (pid == 1 || pid == 2 || pid == 6 || pid == 201 || pid == 100 || pid == 202)
                                                continue;
                                            String name = planArray.optJSONObject(i).optString("name");
                                            String description = planArray.optJSONObject(i).optString("description");
                                            float price_month = (float) planArray.optJSONObject(i).optDouble("price_month");
                                            float price_year = (float) planArray.optJSONObject(i).optDouble("price_year");
                                            int playbackDays = planArray.optJSONObject(i).optInt("playbackdays");
                                            float disc_price_month = (float) planArray.optJSONObject(i).optDouble("disc_price_month");
                                            float disc_price_year = (float) planArray.optJSONObject(i).optDouble("disc_price_year");
                                            FreeTrialPlanItem freeTrialPlanItem = new FreeTrialPlanItem(
                                                    pid, name, description, price_month, price_year,
                                                    playbackDays, disc_price_month, disc_price_year
                                            );

                                            mPlanList.add(freeTrialPlanItem);
                                        }
                                        // The first remaining plan becomes the displayed
                                        // selection; mSelected is left unchanged here.
                                        mPlanSelectedItem = mPlanList.get(0);
                                        setSelected();

                                        // The adapter is notified after the list is refilled, so
                                        // the rows match mPlanList.
                                        mPlanAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                    }
                                }
                        );
                        break;
                    }
                    // Loads the account's saved cards. No spinner is shown for this request, and a
                    // failure does nothing, so Next then has no visible effect.
                    case ACTION_GET_CARD: {
                        mTestApi.getFreeTrialCouponCard(
                                mUid,
                                new TestAPI.TestAPICallback<JSONArray>() {
                                    @Override
                                    public void onComplete(JSONArray card_array) {
                                        // Cleared first so repeated Next taps don't add duplicate
                                        // cards.
                                        mCardList.clear();

                                        // getJSONObject throws on an entry that is not an object.
                                        // The loop stops there, the cards read so far are kept,
                                        // and cardDialog still opens.
                                        try {
                                            for (int i = 0; i < card_array.length(); i++) {
                                                String bid = card_array.getJSONObject(i).optString("bid");
                                                String uid = card_array.getJSONObject(i).optString("uid");
                                                String paypal_payer_id = card_array.getJSONObject(i).optString("paypal_payer_id");
                                                String payer_email = card_array.getJSONObject(i).optString("payer_email");
                                                String firstname = card_array.getJSONObject(i).optString("firstname");
                                                String lastname = card_array.getJSONObject(i).optString("lastname");
                                                String address = card_array.getJSONObject(i).optString("address");
                                                String country = card_array.getJSONObject(i).optString("country");
                                                String city = card_array.getJSONObject(i).optString("city");
                                                String state = card_array.getJSONObject(i).optString("state");
                                                String zip = card_array.getJSONObject(i).optString("zip");
                                                String card_type = card_array.getJSONObject(i).optString("card_type");
                                                String card_no = card_array.getJSONObject(i).optString("card_no");
                                                String card_cvv = card_array.getJSONObject(i).optString("card_cvv");
                                                String card_exp_month = card_array.getJSONObject(i).optString("card_exp_month");
                                                String card_exp_year = card_array.getJSONObject(i).optString("card_exp_year");
                                                String phone_no = card_array.getJSONObject(i).optString("phone_no");
                                                String default_bid = card_array.getJSONObject(i).optString("default_bid");
                                                String usd = card_array.getJSONObject(i).optString("usd");
                                                String status = card_array.getJSONObject(i).optString("status");
                                                String timestamp = card_array.getJSONObject(i).optString("timestamp");

                                                FreeTrialCardItem itemCard = new FreeTrialCardItem(
                                                        bid, uid, paypal_payer_id, payer_email, firstname, lastname, address, country, city, state,
                                                        zip, card_type, card_no, card_cvv, card_exp_month, card_exp_year, phone_no, default_bid,
                                                        usd, status, timestamp
                                                );

                                                mCardList.add(itemCard);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Opened even when the array was empty, in which case
                                        // cardDialog goes straight to the new-card page.
                                        cardDialog();
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                }
                        );
                        break;
                    }
                    case ACTION_SCROLL: {
                        // Posting delays the scroll until after the pending layout pass, so the
                        // measured heights include rows that were just made visible.
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Content height minus viewport height is the bottom-most scroll
                                // position; if the content is shorter, the target is negative and
                                // the view stays at the top.
                                mScrollView.smoothScrollTo(0, mLayoutScrollIn.getMeasuredHeight() - mScrollView.getMeasuredHeight());
                            }
                        });
                        break;
                    }
                }
            }
            return false;
        }
    });
}
