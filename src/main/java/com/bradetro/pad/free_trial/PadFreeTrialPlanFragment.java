/*
 * Lets a user choose a free-trial subscription plan, choose yearly or monthly billing, optionally
 * apply a coupon, and pick a stored card before a web page completes the upgrade. onCreateView
 * reads the device arguments, binds the views, queues the plan-list request on mHandler and
 * derives the default charge date. Plan, coupon and card requests run as mHandler messages whose
 * callbacks rewrite the price and date texts, and a successful coupon check chains into a name
 * request and then a month request. The activated state of mImgYear acts as the billing-mode flag
 * that setSelected, the coupon reply and cardDialog all read, while mSelected and
 * mPlanSelectedItem hold the chosen plan.
 */
package com.bradetro.pad.free_trial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.pad.IpCamFragmentActivity;
import com.bradetro.pad.WebViewActivity;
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
 * Implements the plan adapter's row-click callback so that onViewClick receives the tapped
 * position in mPlanList; setData registers this fragment as that listener.
 */
public class PadFreeTrialPlanFragment extends Fragment implements FreeTrialPlanAdapter.OnItemClickListener {

    private final String TAG = "PadFTPlanFragment";

    private View mMainView;

    MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * One spinner dialog built once in onCreateView and reused; showProgressDialog shows and hides
     * it around requests, so only one busy state exists at a time.
     */
    private AlertDialog mProgressDialog;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * mBillType is "0" for yearly and "1" for monthly billing. It is set each time cardDialog
     * opens and is sent with the card request and both upgrade URLs.
     */
    private String mUid, mSn, mCid, mLanguage, mBillType;
    /**
     * mCouponUsed receives the coupon text only after the whole check chain succeeds. Switching to
     * monthly, changing plan or pressing Cancel resets it to an empty string, which the card
     * request and URLs then carry.
     */
    private String mCouponError, mCouponPlan, mCouponUsed;
    private String mCouponPlanInfo, mCouponPlanName;
    /**
     * Fraction of the price the coupon removes, read from the reply's "money" field; a value of
     * zero takes the separate branch that shows $0.00 due.
     */
    private float mCouponCount;

    private TimeZone mTimeZone;
    /**
     * Offset in seconds from the "timeoffset" argument. onCreateView multiplies it by 1000 to get
     * the raw offset in milliseconds of mTimeZone, the zone used to format every shown date.
     */
    private int mTimeOffset;
    /**
     * Today's date in UTC, with mMonth one-based (1 to 12). The coupon month arithmetic depends on
     * that base.
     */
    private int mYear, mMonth, mDay;

    private ConstraintLayout mLayoutRecyclerView, mLayoutSelected, mLayoutYear, mLayoutMonth;
    private RecyclerView mRecyclerView;
    private ImageView mImgArrow, mImgSelected, mImgYear, mImgMonth;
    private TextView mTextSelectedName, mTextSelectedInfo;
    private TextView mTextYearPay, mTextMonthPay;

    private ConstraintLayout mLayoutCouponRespone, mLayoutGotCoupon, mLayoutInputCoupon, mLayoutCancelCoupon;
    private TextView mTextCouponRespone, mTextGotCoupon;
    private EditText mEditCoupon;
    private Button mBtnUseCoupon, mBtnCancelCoupon, mBtnNext;
    private TextView mTextStartInfo, mTextChargeDate;
    private TextView mTextCouponInputted, mTextCostPerDay;
    private ImageView mImgToday, mImgEnd;
    private Button mBtnOneDay;
    private TextView mTextDueEndDate, mTextDueEndPay;
    private TextView mTextDueTodayDate, mTextDueTodayFree, mTextDueTodayPay;

    /**
     * Formatted charge date shown when no coupon is applied, one month after today; the derivation
     * is in onCreateView.
     */
    private String free_end_day;
    /**
     * Index into mPlanList of the chosen plan. The coupon check, coupon name and card requests
     * read the pid at this index.
     */
    private int mSelected;
    private FreeTrialPlanAdapter mAdapter;
    private ArrayList<FreeTrialPlanItem> mPlanList;
    private ArrayList<FreeTrialCardItem> mCardList;
    private FreeTrialPlanItem mPlanSelectedItem;

    /**
     * Message codes for mHandler. The coupon codes run in the order CHECK, NAME, MONTH, and each
     * one is queued from the reply to the one before.
     */
    private final int ACTION_COUPON_CHECK = 0;
    private final int ACTION_COUPON_NAME = 1;
    private final int ACTION_COUPON_MONTH = 2;
    private final int ACTION_GET_PLAN_LIST = 3;
    private final int ACTION_GET_CARD = 4;

    private TestAPI mTestApi = new TestAPI();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.pad_free_trial_plan_fragment, container, false);
        // The application context is cast to the global-variable class, so that class must be the
        // app's Application; it supplies the web language code used for dates and URLs.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // Without arguments the ids stay null and mTimeOffset stays 0, which gives a plain UTC
        // zone.
        if (bundle != null) {
            mSn = bundle.getString("sn");
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mTimeOffset = bundle.getInt("timeoffset");
        }
        mTimeZone = TimeZone.getTimeZone("UTC");
        // setRawOffset changes the zone object returned here. For example, a timeoffset of 28800
        // gives a raw offset of 28,800,000 ms, so dates are formatted eight hours ahead of UTC.
        mTimeZone.setRawOffset((mTimeOffset) * 1000);
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // The dialog and both lists must exist before setData, because setData builds the adapter
        // on mPlanList and queues the plan request that shows the dialog.
        setProgressDialog();
        mPlanList = new ArrayList<>();
        mCardList = new ArrayList<>();

        initialWidget(mMainView);
        setData();
        setClick();

        // Reads the current date fields in UTC rather than in the device zone.
        Calendar current_time = Calendar.getInstance();
        current_time.setTimeInMillis(System.currentTimeMillis());
        current_time.setTimeZone(TimeZone.getTimeZone("UTC"));
        mYear = current_time.get(Calendar.YEAR);
        mMonth = current_time.get(Calendar.MONTH) + 1;
        mDay = current_time.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so passing the one-based mMonth gives the same day one
        // month later. On 15 March mMonth is 3, which Calendar reads as April, so the date becomes
        // 15 April. The Calendar is lenient, so 31 January becomes 31 February and rolls into
        // early March. Hours and minutes are zeroed, but seconds and milliseconds keep their
        // current values.
        calendar.set(mYear, mMonth, mDay, 0, 0);

        // Picks a date pattern by the web language code. "tc" and "jp" add a day suffix after the
        // month, "de" puts the day first, and every other code uses month, day, year.
        String lang = mGlobalApplication.getLanguageWeb();
        SimpleDateFormat formatter;
        if (lang.equals("tc")) {
            formatter = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
        } else if (lang.equals("jp")) {
            formatter = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
        } else if (lang.equals("de")) {
            formatter = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        }
        // The Calendar fields were set in the device's default zone, and the resulting instant is
        // then rendered in mTimeZone.
        formatter.setTimeZone(mTimeZone);
        free_end_day = formatter.format(calendar.getTimeInMillis());

        // Starts with the first plan. mPlanSelectedItem is set separately when the list reply
        // arrives.
        mSelected = 0;
        // Maps the device language to the codes that the plan-list request sends. Matching uses
        // contains on the lowercased code, and the first matching branch wins. A code with no
        // match is sent as it is, so "es" stays "es".
        mLanguage = Locale.getDefault().getLanguage();
        if (mLanguage.toLowerCase().contains("en")) //English
        {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) //Deutsch
        {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) //Français
        {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) //Japanese
        {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) //Korean
        {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) //Turkish
        {
            // Turkish is sent as "tu" rather than its ISO code.
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) //Traditional Chinese
        {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en")) //English
        {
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
     * Binds each view field once from the inflated layout. It must run before setData and
     * setClick, which use these fields.
     */
    private void initialWidget(View view) {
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

        mImgToday = view.findViewById(R.id.free_trial_plan_img_today);
        mImgEnd = view.findViewById(R.id.free_trial_plan_img_date);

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
    }

    /**
     * Sets the initial yearly billing state, attaches the plan adapter to the still-empty
     * mPlanList and queues the plan request. The list is filled later, in the reply.
     */
    private void setData() {
        String text = " (" + getString(R.string.Free_Trial_Plan_Info_30_Free) + ")";
        mTextDueTodayFree.setText(text);

        // Yearly billing is the default, and it is also the only mode in which coupon entry is
        // enabled.
        mImgYear.setActivated(true);
        mImgMonth.setActivated(false);

        mAdapter = new FreeTrialPlanAdapter(getActivity(), mPlanList);
        mAdapter.setItemSelect(mSelected);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Raises the two marker images above their sibling views in the layout's drawing order.
        mImgToday.bringToFront();
        mImgEnd.bringToFront();

        // sendMessage only queues the request. It runs after onCreateView returns, when mHandler's
        // looper processes the message.
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_PLAN_LIST));

        // For the mobile product the one-day button is relabelled as Skip; its click handler
        // checks the same type.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            mBtnOneDay.setText(R.string.Mobile_Stream_Set_Plan_Skip);
        }
    }

    /**
     * Wires every click handler. Most of them begin by closing the open plan dropdown and
     * returning, so a tap while the list is showing only dismisses the list.
     */
    private void setClick() {
        // A tap on the background closes the dropdown and restores the closed-state background and
        // down arrow.
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Switching to yearly billing re-enables coupon entry. It keeps any coupon already applied
        // and recomputes the shown prices through setSelected.
        mLayoutYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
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
        // Switching to monthly billing disables coupon entry and drops any applied coupon, so
        // coupons apply only with yearly billing. If the cancel row was showing, the input row is
        // restored.
        mLayoutMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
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

                // Clears the applied coupon so that later card requests and URLs carry an empty
                // coupon.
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

        // Tapping the "got a coupon" text replaces its row with the coupon input row.
        mTextGotCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mLayoutGotCoupon.setVisibility(View.GONE);
                mLayoutInputCoupon.setVisibility(View.VISIBLE);
            }
        });
        // Hides any earlier coupon message and starts the coupon check chain. The handler ignores
        // the message while mPlanList is empty.
        mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mLayoutCouponRespone.setVisibility(View.GONE);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_CHECK));
            }
        });

        mBtnCancelCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                // Cancelling a coupon clears it, shows the input row again and restores the plain
                // plan prices. The edit field's text is not changed here.
                mCouponUsed = "";
                mLayoutCancelCoupon.setVisibility(View.GONE);
                mLayoutCouponRespone.setVisibility(View.GONE);

                mLayoutInputCoupon.setVisibility(View.VISIBLE);
                setSelected();
            }
        });

        // Next requests the user's stored cards, and the reply opens cardDialog.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_CARD));
            }
        });

        // Toggles the plan dropdown. Opening it switches to the gray background and up arrow and
        // sizes the list before showing it.
        mLayoutSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutRecyclerView.isShown()) {
                    mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
                    mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
                    mLayoutRecyclerView.setVisibility(View.INVISIBLE);
                    return;
                }

                ViewGroup.LayoutParams params = mLayoutRecyclerView.getLayoutParams();
                mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_gray, null));
                mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_up);
                // With three rows or fewer the list wraps its content. More rows get a fixed 200
                // dp height, so the list scrolls.
                if (mAdapter.getItemCount() <= 3) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    final float scale = getResources().getDisplayMetrics().density;
                    // Converts dp to pixels with rounding: at a density of 2.0, 200 * 2.0 + 0.5 =
                    // 400.5, which truncates to 400 px.
                    int pixels = (int) (200 * scale + 0.5f);
                    params.height = pixels;
                }
                mLayoutRecyclerView.requestLayout();
                mLayoutRecyclerView.invalidate();

                // Raised above its siblings so the dropdown draws over the views below it.
                mLayoutRecyclerView.bringToFront();
                mLayoutRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        mBtnOneDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the mobile product this only closes the activity. Otherwise it opens the
                // mobile upgrade page with alert_pid=2 and finishes the activity, so leaving the
                // web view does not return here.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    getActivity().finish();
                } else {
                    String url;
                    Intent intent_web = new Intent(getActivity(), WebViewActivity.class);
                    url = getString(R.string.host_server_ip) + "/" +
                            mGlobalApplication.getLanguageWeb() +
                            "/upgrade/mobile_upgrade_index/" +
                            mUid + "/" +
                            mCid +
                            "?alert_pid=2";
                    intent_web.putExtra("url", url);
                    intent_web.putExtra("subscribe", true);
                    startActivity(intent_web);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Called by the plan adapter when a row is tapped. It records the plan, redraws the texts,
     * marks the row, closes the dropdown and drops any coupon, because the coupon was checked
     * against the previous plan's pid.
     */
    @Override
    public void onViewClick(int position) {
        mPlanSelectedItem = mPlanList.get(position);
        mSelected = position;

        // setSelected runs before the coupon is cleared but reads only the plan's own prices, so
        // this order does not change the shown values.
        setSelected();
        mAdapter.setItemSelect(mSelected);
        mAdapter.notifyDataSetChanged();
        mLayoutSelected.setBackground(getResources().getDrawable(R.drawable.background_free_trial_recycler_white, null));
        mImgArrow.setImageResource(R.drawable.ic_icon_free_trial_down);
        mLayoutRecyclerView.setVisibility(View.INVISIBLE);

        // Clears both the input field and the shown coupon text, unlike Cancel, which keeps the
        // typed text.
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
     * mPlanSelectedItem stays null until the plan list reply or a row click sets it. Until then
     * this does nothing, so the year, month and cancel handlers change no text.
     */
    private void setSelected() {
        if (mPlanSelectedItem == null) {
            return;
        }
        // Writes the plan's name, description, icon, price lines, start text, charge date and due
        // amount. Coupon-adjusted amounts are written only by the coupon reply, so calling this
        // restores the undiscounted due amount.
        int pid = mPlanSelectedItem.getPid();
        String name = mPlanSelectedItem.getName();
        String des = mPlanSelectedItem.getDescription();
        float priceYear = mPlanSelectedItem.getPrice_year();
        float priceMonth = mPlanSelectedItem.getPrice_month();

        // Monthly equivalent of the yearly price, rounded half up to two places. new BigDecimal
        // takes the float's exact binary value, and setScale then rounds it: 59.99 / 12 is about
        // 4.9992, which rounds to 5.00.
        BigDecimal bigDecimal = new BigDecimal(priceYear / 12f);
        BigDecimal bd = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        float regular_month = bd.floatValue();
        String regularMonth = String.valueOf(regular_month);
        // Converting a float to a string drops trailing zeros, so one zero is added when only one
        // decimal remains. 5.0 becomes "5.00" (length 3, under 10) and 12.5 becomes "12.50"
        // (length 4, under 100). Values of 100 or more are left unchanged.
        if (regular_month < 10) {
            if (regularMonth.length() == 3) {
                regularMonth = regularMonth + "0";
            }
        } else if (regular_month < 100) {
            if (regularMonth.length() == 4) {
                regularMonth = regularMonth + "0";
            }
        }

        // Builds the yearly line as "$price ($per-month/month)" with the localized month word, for
        // example "$59.99 ($5.00/month)".
        String year_pay = "$" + priceYear + " ($" + regularMonth + "/" + getString(R.string.Free_Trial_Plan_Info_Month) + ")";
        String month_pay = String.format(getString(R.string.us_dollar), String.valueOf(priceMonth));
        // Maps the plan pid to an icon. Any pid not listed falls back to the same icon as pid 3.
        switch (pid) {
            default:
                mImgSelected.setImageResource(R.drawable.free_trial_plan_3);
                break;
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
        }
        mTextSelectedName.setText(name);
        mTextSelectedInfo.setText(des);
        mTextYearPay.setText(year_pay);
        mTextMonthPay.setText(month_pay);

        // The localized start text contains a fixed placeholder product name, which is replaced by
        // the plan name.
        String start_info = getString(R.string.Free_Trial_Plan_Info_Start).replace("BradeTro NVR-xxx", name);
        mTextStartInfo.setText(start_info);
        // Shows the charge date without a coupon; a successful coupon month reply later overwrites
        // this text.
        mTextChargeDate.setText(free_end_day);

        // Daily cost for yearly billing: 59.99 / 365 is about 0.1644, which rounds to 0.16. Only
        // values under 10 with a single decimal are padded, so 0.1 becomes "0.10".
        bigDecimal = new BigDecimal(priceYear / 365f);
        bd = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        float regular_year = bd.floatValue();
        String regularYear = String.valueOf(regular_year);
        if (regular_year < 10) {
            if (regularYear.length() == 3) {
                regularYear = regularYear + "0";
            }
        }

        // Daily cost for monthly billing assumes 30 days: 5.99 / 30 is about 0.1997, which rounds
        // to 0.20, prints as "0.2" and is padded to "0.20".
        bigDecimal = new BigDecimal(priceMonth / 30f);
        bd = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        regular_month = bd.floatValue();
        regularMonth = String.valueOf(regular_month);
        if (regular_month < 10) {
            if (regularMonth.length() == 3) {
                regularMonth = regularMonth + "0";
            }
        }

        mTextDueEndDate.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), free_end_day));
        String PriceYear = String.format(getString(R.string.us_dollar), String.valueOf(priceYear));
        String PriceMonth = String.format(getString(R.string.us_dollar), String.valueOf(priceMonth));
        // The yearly box's activated state decides which daily cost and which due amount are
        // shown.
        if (mImgYear.isActivated()) {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), regularYear));
            mTextDueEndPay.setText(PriceYear);
        } else {
            mTextCostPerDay.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Cost_One_Day), regularMonth));
            mTextDueEndPay.setText(PriceMonth);
        }
    }

    /**
     * Builds the reusable spinner dialog once. Touching outside the dialog does not dismiss it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View linearLayout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(linearLayout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or hides the shared spinner. The transparent background and dim flag are applied after
     * show, once the dialog's window has been set up.
     */
    private void showProgressDialog(boolean bEnable) {
        if (bEnable) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Runs each queued request code. isAdded drops messages that arrive after the fragment has
     * left its activity, because the callbacks use getString, resources and views. Returning false
     * also lets Handler's own handleMessage run, which is not overridden here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded()) {
                switch (msg.what) {
                    // Checks the typed coupon against the selected plan's pid. On res 1 the
                    // spinner stays up and the chain continues, while res -1 and 0 end the chain
                    // with an error message.
                    case ACTION_COUPON_CHECK:
                        if (mPlanList.isEmpty()) {
                            break;
                        }
                        showProgressDialog(true);
                        // The coupon text is read when the message runs, and the name and month
                        // requests read mEditCoupon again, so each step uses the field's text as
                        // it is at that moment.
                        mTestApi.getFreeTrialCouponCheck(mEditCoupon.getText().toString(), String.valueOf(mPlanList.get(mSelected).getPid()), new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                // A missing "res" field reads as 0 through optInt, which leads to
                                // the already-used message.
                                int count = jsonObject.optInt("res");
                                if (count == 1) {
                                    int pid = jsonObject.optInt("pid");
                                    mCouponPlan = jsonObject.optString("pid");
                                    mCouponCount = (float) jsonObject.optDouble("money");
                                    // A money value of zero is accepted only when the reply's pid
                                    // matches the chosen plan, and the due amount then becomes
                                    // $0.00. A pid mismatch shows the coupon error and hides the
                                    // spinner.
                                    if (mCouponCount == 0) {
                                        if (mPlanSelectedItem.getPid() != pid) {
                                            showProgressDialog(false);
                                            mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                            mTextCouponRespone.setText(mCouponError);
                                            mTextCouponRespone.setTextColor(getResources().getColor(R.color.holo_red));
                                            mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        mTextDueEndPay.setText("$0.00");
                                    } else {
                                        // A nonzero money value is treated as a fraction off both
                                        // prices. With money 0.25 and a yearly price of 100,
                                        // newYear = 100 - 25 = 75.0. Only the amount for the
                                        // active billing mode is shown.
                                        FreeTrialPlanItem item = mPlanList.get(mSelected);
                                        float year = item.getPrice_year();
                                        float month = item.getPrice_month();
                                        float newYear = year - (mCouponCount * year);
                                        float newMonth = month - (mCouponCount * month);
                                        String PriceYear = String.format(getString(R.string.us_dollar), String.valueOf(newYear));
                                        String PriceMonth = String.format(getString(R.string.us_dollar), String.valueOf(newMonth));
                                        if (mImgYear.isActivated()) {
                                            mTextDueEndPay.setText(PriceYear);
                                        } else {
                                            mTextDueEndPay.setText(PriceMonth);
                                        }
                                    }
                                    // Both accepted branches queue the name request. The spinner
                                    // stays up until the month reply arrives or a request fails.
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_COUPON_NAME));
                                } else if (count == -1 || count == 0) {
                                    showProgressDialog(false);
                                    // count == -1: 優惠卷不存在
                                    // count == 0: 優惠卷已被使用過
                                    if (count == -1) {
                                        mCouponError = getString(R.string.Free_Trial_Plan_Info_Coupon_Error);
                                    } else {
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
                    // Fetches the plan name for the same coupon and pid, trims it and queues the
                    // month request. A failure only hides the spinner.
                    case ACTION_COUPON_NAME:
                        mTestApi.getFreeTrialCouponName(mEditCoupon.getText().toString(), String.valueOf(mPlanList.get(mSelected).getPid()), new TestAPI.TestAPICallback<String>() {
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
                    // Fetches the number of months the coupon covers. It then shows the result
                    // message, replaces the input row with the cancel row, records the coupon in
                    // mCouponUsed and moves the charge date.
                    case ACTION_COUPON_MONTH:
                        mTestApi.getFreeTrialCouponMonth(mEditCoupon.getText().toString(), new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String result) {
                                showProgressDialog(false);
                                mCouponPlanInfo = result.trim();
                                // For "tw" the months come before the plan name in the format
                                // arguments; every other language uses the name first, then the
                                // months.
                                if (mLanguage.equals("tw")) {
                                    String approx = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanInfo, mCouponPlanName);
                                    mTextCouponRespone.setText(approx);
                                } else {
                                    String approx = String.format(getString(R.string.Free_Trial_Plan_Info_Coupon_Result), mCouponPlanName, mCouponPlanInfo);
                                    mTextCouponRespone.setText(approx);
                                }
                                mTextCouponRespone.setTextColor(getResources().getColor(R.color.text_default));

                                // From here the cancel row replaces the input row until Cancel, a
                                // switch to monthly or a plan change restores it.
                                mLayoutInputCoupon.setVisibility(View.GONE);
                                mLayoutCouponRespone.setVisibility(View.VISIBLE);
                                mLayoutCancelCoupon.setVisibility(View.VISIBLE);

                                // mCouponUsed takes the field's current text, the same text the
                                // cancel row now shows.
                                mTextCouponInputted.setText(mEditCoupon.getText().toString());
                                mCouponUsed = mEditCoupon.getText().toString();

                                // The reply must be a whole number of months. The result is passed
                                // as Calendar's zero-based month, so the one-month lead of
                                // free_end_day is kept. In March (mMonth 3) with a 12-month
                                // coupon, sum 15 gives year + 1 and index 3, which is April of
                                // next year. In November with 1 month, sum 12 gives year + 1 and
                                // index 0, which is January.
                                int month = Integer.parseInt(mCouponPlanInfo);
                                int sum = mMonth + month;
                                int plus = sum / 12;
                                int year, months;
                                year = mYear + plus;
                                months = sum % 12;

                                SimpleDateFormat formatter;
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, months, mDay, 0, 0);

                                String lang = mGlobalApplication.getLanguageWeb();
                                if (lang.equals("tc")) {
                                    formatter = new SimpleDateFormat("yyyy, MMMdd號", Locale.getDefault());
                                } else if (lang.equals("jp")) {
                                    formatter = new SimpleDateFormat("yyyy, MMMdd日", Locale.getDefault());
                                } else if (lang.equals("de")) {
                                    formatter = new SimpleDateFormat("dd. MMM, yyyy", Locale.getDefault());
                                } else {
                                    formatter = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                                }
                                // Uses the same pattern choice and zone as onCreateView, so the
                                // coupon date has the same format as the default date.
                                formatter.setTimeZone(mTimeZone);
                                String date = formatter.format(calendar.getTimeInMillis());

                                mTextChargeDate.setText(date);
                                mTextDueEndDate.setText(String.format(getString(R.string.Free_Trial_Plan_Info_Due_End), date));
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                            }
                        });
                        break;
                    // Loads the plans for the device serial and language, skips pids 1, 2, 6, 100,
                    // 201 and 202, and selects the first plan that remains.
                    case ACTION_GET_PLAN_LIST:
                        showProgressDialog(true);
                        mTestApi.getFreeTrialPlan(mSn, mLanguage, new TestAPI.TestAPICallback<JSONArray>() {
                            @Override
                            public void onComplete(JSONArray array) {
                                showProgressDialog(false);
                                // Checked after hiding the spinner, because the reply can arrive
                                // after the fragment has been removed.
                                if (!isAdded()) {
                                    return;
                                }
                                mPlanList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    int pid = array.optJSONObject(i).optInt("pid");
                                    // Missing numeric fields read as 0 through optInt and as NaN
                                    // through optDouble.
                                    if (pid != 1 && pid != 2 && pid != 6 && pid != 201
                                            && pid != 100 && pid != 202) {
                                        String name = array.optJSONObject(i).optString("name");
                                        String description = array.optJSONObject(i).optString("description");
                                        float price_month = (float) array.optJSONObject(i).optDouble("price_month");
                                        float price_year = (float) array.optJSONObject(i).optDouble("price_year");
                                        int playbackdays = array.optJSONObject(i).optInt("playbackdays");
                                        float disc_price_month = (float) array.optJSONObject(i).optDouble("disc_price_month");
                                        float disc_price_year = (float) array.optJSONObject(i).optDouble("disc_price_year");

                                        FreeTrialPlanItem item =
                                                new FreeTrialPlanItem(pid, name, description, price_month, price_year, playbackdays, disc_price_month, disc_price_year);
                                        mPlanList.add(item);
                                    }
                                }
                                // Selects the first kept plan. mSelected is left unchanged and is
                                // 0 from onCreateView.
                                mPlanSelectedItem = mPlanList.get(0);
                                setSelected();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                            }
                        });
                        break;
                    // Loads the user's stored cards. The reply always opens cardDialog.
                    case ACTION_GET_CARD:
                        mTestApi.getFreeTrialCouponCard(mUid, new TestAPI.TestAPICallback<JSONArray>() {
                            @Override
                            public void onComplete(JSONArray array) {
                                mCardList.clear();
                                int i = 0;
                                // getJSONObject throws on an element that is not an object. The
                                // loop stops there, the cards parsed so far stay in mCardList, and
                                // the dialog still opens.
                                try {
                                    for (i = 0; i < array.length(); i++) {
                                        FreeTrialCardItem item = new FreeTrialCardItem(
                                                array.getJSONObject(i).optString("bid"),
                                                array.getJSONObject(i).optString("uid"),
                                                array.getJSONObject(i).optString("paypal_payer_id"),
                                                array.getJSONObject(i).optString("payer_email"),
                                                array.getJSONObject(i).optString("firstname"),
                                                array.getJSONObject(i).optString("lastname"),
                                                array.getJSONObject(i).optString("address"),
                                                array.getJSONObject(i).optString("country"),
                                                array.getJSONObject(i).optString("city"),
                                                array.getJSONObject(i).optString("state"),
                                                array.getJSONObject(i).optString("zip"),
                                                array.getJSONObject(i).optString("card_type"),
                                                array.getJSONObject(i).optString("card_no"),
                                                array.getJSONObject(i).optString("card_cvv"),
                                                array.getJSONObject(i).optString("card_exp_month"),
                                                array.getJSONObject(i).optString("card_exp_year"),
                                                array.getJSONObject(i).optString("phone_no"),
                                                array.getJSONObject(i).optString("default_bid"),
                                                array.getJSONObject(i).optString("usd"),
                                                array.getJSONObject(i).optString("status"),
                                                array.getJSONObject(i).optString("timestamp"));
                                        mCardList.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                cardDialog();
                            }

                            // A failed card request shows nothing; no spinner was shown for this
                            // request.
                            @Override
                            public void onFail() {
                            }
                        });
                        break;
                }
            }
            return false;
        }
    });

    /**
     * Builds the card picker. Tapping a card submits the plan, coupon and bill type for that card,
     * and "use new card" opens the new-card web page. With no stored cards the picker is skipped
     * and the new-card page opens at once.
     */
    private void cardDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog width is half the screen's height in pixels, so a screen 1920 px tall gives
        // 960 px. It is applied through the window attributes below.
        int dialog_width = dm.heightPixels / 2;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.CenterFallDialog);
        View linearLayout = getLayoutInflater().inflate(R.layout.dialog_free_trial_card_dialog, null);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Insets the layout 30 px from the dialog frame on the left and right.
        dialog.setView(linearLayout, 30, 0, 30, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Copies the window's current attributes and overrides only width, height and gravity, so
        // all other attributes keep their values.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = dialog_width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        ImageButton imgBtnClose = linearLayout.findViewById(R.id.btn_close);
        RecyclerView recyclerView = linearLayout.findViewById(R.id.recycler_view);
        Button btnUseNewCard = linearLayout.findViewById(R.id.btn_use_new_card);

        FreeTrialCardAdapter adapter = new FreeTrialCardAdapter(getActivity(), mCardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FreeTrialCardAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(int position) {
                // The spinner stays up until the submit request replies or fails.
                showProgressDialog(true);
                String bid = mCardList.get(position).getBid();
                String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                // The request uses the plan at mSelected and the coupon in mCouponUsed, which is
                // empty after a month switch, a plan change or a Cancel. The web page opens only when "res"
                // is 1. Any other result leaves the dialog open.
                mTestApi.getFreeTrialCouponUseCard_first(bid, mUid, mCid, pid, mCouponUsed, mBillType, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        showProgressDialog(false);
                        int res = object.optInt("res");
                        if (res == 1) {
                            // Sets IpCamFragmentActivity's static gPadUpdateInfo flag before the
                            // web page opens; the new-card path sets it too.
                            IpCamFragmentActivity.gPadUpdateInfo = true;
                            String url;
                            // The existing-card path opens box_upgrade_fourth and the new-card
                            // button opens box_upgrade_third. Both URLs carry the pid, the coupon
                            // and the bill type.
                            url = getString(R.string.host_server_ip) + "/" +
                                    mGlobalApplication.getLanguageWeb() +
                                    "/upgrade/box_upgrade_fourth/" +
                                    mUid + "/" +
                                    mCid +
                                    "?pid=" + pid +
                                    "&coupon_serial=" + mCouponUsed +
                                    "&bill_type=" + mBillType;
                            final Intent intent_web = new Intent(getActivity(), WebViewActivity.class);
                            intent_web.putExtra("url", url);
                            intent_web.putExtra("subscribe", true);
                            startActivity(intent_web);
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
        adapter.notifyDataSetChanged();

        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Fixed when the dialog is built, "0" for yearly and "1" for monthly. The card handlers
        // read it later, so it matches the billing mode at the time Next was pressed.
        if (mImgYear.isActivated()) {
            mBillType = "0";
        } else {
            mBillType = "1";
        }
        // Opens the web page for entering a new card with the selected plan, coupon and bill type,
        // then dismisses the picker.
        btnUseNewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IpCamFragmentActivity.gPadUpdateInfo = true;
                String pid = String.valueOf(mPlanList.get(mSelected).getPid());
                String url;
                url = getString(R.string.host_server_ip) + "/" +
                        mGlobalApplication.getLanguageWeb() +
                        "/upgrade/box_upgrade_third/" +
                        mUid + "/" +
                        mCid +
                        "?pid=" + pid +
                        "&coupon_serial=" + mCouponUsed +
                        "&bill_type=" + mBillType;
                final Intent intent_web = new Intent(getActivity(), WebViewActivity.class);
                intent_web.putExtra("url", url);
                intent_web.putExtra("subscribe", true);
                startActivity(intent_web);
                dialog.dismiss();
            }
        });

        builder.setView(linearLayout);
        // With an empty card list the new-card handler runs directly. dialog.show is never called
        // in that case, so its dismiss has nothing visible to close.
        if (mCardList.size() == 0) {
            btnUseNewCard.performClick();
        } else {
            dialog.show();
        }
    }
}
