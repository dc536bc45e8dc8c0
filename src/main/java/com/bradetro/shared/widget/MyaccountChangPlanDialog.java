/*
 * Shows a dialog with three radio choices for changing a plan and reports each newly checked
 * choice to a listener. The caller passes plan id strings to the constructor and sets the
 * listener; onCreate inflates the layout and then wires the radio group and the exit button. The
 * NVR option reports code 0 and the subscribe option reports code 1, both with plan 0. The
 * unsubscribe option reports code 2 with a plan id parsed from the list, and it is hidden when the
 * list is empty. A choice does not close the dialog; only the exit button dismisses it.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradetro.R;

public class MyaccountChangPlanDialog extends Dialog{
    private Context mContext;
    private String TAG = MyaccountChangPlanDialog.class.getSimpleName();

    private ImageView mBtnExit;
    private RadioButton mBtnNVR, mBtnSubscribe, mBtnUnsubscribe;
    private RadioGroup mRadioBtn;
    private ChangPlanDialogListener mListener = null;
    /**
     * Last reported choice code: 0 for the NVR option, 1 for subscribe, 2 for unsubscribe.
     */
    private int mChoice = 0;
    /**
     * Index into mPlanIdList whose id is reported for unsubscribe. It starts at 0 and is not
     * reassigned in this class.
     */
    private int mPlanSel = 0;
    /**
     * Each entry must parse as an integer, because initialWidget and the unsubscribe branch both
     * call Integer.valueOf and a non-numeric entry throws NumberFormatException.
     */
    private String[] mPlanIdList;

    /**
     * planIdList must not be null, since initialWidget reads its length during onCreate.
     */
    public MyaccountChangPlanDialog(Context context, String[] planIdList) {
        super(context);
        mContext = context;
        mPlanIdList = planIdList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_myaccount_change_plan_dialog);

        initialWidget();
    }

    /**
     * Receives the choice code and either 0 or a plan id parsed from the list.
     */
    public interface ChangPlanDialogListener{
        public void completed(int choice, int plan_sel_id);
    }

    public void setChangePlanDialogListener(MyaccountChangPlanDialog.ChangPlanDialogListener listener) {
        mListener = listener;
    }

    /**
     * Runs from onCreate after setContentView, so findViewById can resolve the layout's views.
     */
    private void initialWidget() {
        // Builds display names parallel to mPlanIdList. For example, {"12", "99"} gives the human
        // detection title string for 12 and "" for 99.
        String[] planName = new String[mPlanIdList.length];

        for (int i = 0; i < mPlanIdList.length; i++) {
            switch (Integer.valueOf(mPlanIdList[i])) {
                case 9:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Missing_Object_Title);
                    break;
                case 10:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Virtual_Fence_Title);
                    break;
                case 12:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Human_Detection_Title);
                    break;
                case 13:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Pet_Detection_Title);
                    break;
                case 14:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Vehicle_Detection_Title);
                    break;
                case 15:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Fall_Detection_Title);
                    break;
                case 16:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Baby_Crying_Title);
                    break;
                case 17:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Face_Recognition_Title);
                    break;
                case 20:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Indoor_Title);
                    break;
                case 21:
                    planName[i]=mContext.getString(R.string.VideoAI_Page_Outdoor_Title);
                    break;
                // An id with no case gets "", so the array holds no null entries.
                default:
                    planName[i]="";
                    break;
            }
        }

        mBtnUnsubscribe=(RadioButton)findViewById(R.id.unsubscribe_services);
        mBtnNVR=(RadioButton)findViewById(R.id.change_nvr_plan);
        mBtnSubscribe=(RadioButton)findViewById(R.id.subscribe_services);

        // With no plan ids there is nothing to unsubscribe from, so that option is removed from
        // the layout.
        if (mPlanIdList.length==0) {
            mBtnUnsubscribe.setVisibility(View.GONE);
        } else {
            mBtnUnsubscribe.setVisibility(View.VISIBLE);
        }

        mRadioBtn = findViewById(R.id.rgroup);
        mRadioBtn.setClickable(true);
        mRadioBtn.setLongClickable(true);
        // RadioGroup calls this only when the checked button changes, so tapping the option that
        // is already checked reports nothing again.
        mRadioBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.change_nvr_plan:
                        mChoice = 0;
                        mBtnNVR.setClickable(true);
                        mBtnNVR.setLongClickable(true);
                        mBtnNVR.setSelected(true);
                        mBtnNVR.setChecked(true);
                        // The NVR choice carries no plan, so 0 is passed as the plan id.
                        mListener.completed(mChoice, 0);
                        break;

                    case R.id.subscribe_services:
                        mChoice = 1;
                        mBtnSubscribe.setChecked(true);
                        mListener.completed(mChoice, 0);
                        break;

                    case R.id.unsubscribe_services:
                        mChoice = 2;
                        mBtnUnsubscribe.setChecked(true);
                        // For example, with the list {"12", "20"} and mPlanSel at 0, this reports
                        // completed(2, 12).
                        mListener.completed(mChoice, Integer.valueOf(mPlanIdList[mPlanSel]));
                        break;

                    // Checked ids other than the three options are ignored and nothing is
                    // reported.
                    default:
                        break;

                }
            }
        });

        mBtnExit = (ImageView)findViewById(R.id.btn_exit);
        // Exit closes the dialog without calling the listener.
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
