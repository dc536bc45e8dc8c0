/*
 * Shows and edits a single billing card whose data comes in through setUid and setBillingInfo,
 * which must be called before the view is created because onCreateView ends by drawing from them.
 * showBillingInfo picks the empty text or the read-only layout. The edit, cancel, save and delete
 * buttons switch between that layout and the edit form, or call the server. A successful save
 * writes the new values back into the same array and redraws from it. A successful delete hands
 * control to the parent fragment instead of changing anything here. Server callbacks check
 * getActivity() first, so a detached fragment does no UI work.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.web.TestAPI;

import org.json.JSONObject;

/**
 * One billing card on the account page, added by MyAccountBillingFragment. It shows the card the
 * server holds, lets the user change its details (TestAPI.updateBillingInfo) or delete it
 * (TestAPI.deleteBillingInfo); after a delete the parent reloads its cards. With an empty uid and
 * no billing info it only says that there is no billing information.
 * The billing info array is positional, as MyAccountBillingFragment fills it: 0 bid, 1 address,
 * 2 city, 3 state, 4 zip, 5 country, 6 card number, 7 card type, 8 expiration month,
 * 9 expiration year, 10 status, 11 sns, 12 phone number, 13 last name, 14 first name, 15 cvv.
 */
public class BillingFragment extends Fragment {
    /**
     * Starts empty, so a fragment that is never given a uid shows the no-billing text.
     */
    private String mUid = "";
    /**
     * Held by reference. A successful save overwrites its entries, so whoever passed the array
     * sees the new values too.
     */
    private String[] mBillingInfo;

    private TextView mTextEmpty, mTextCard, mTextExpiration, mTextName, mTextAddress, mTextPhone, mTextCameras;
    private LinearLayout mLayoutInfo, mLayoutEdit;
    private EditText mEditMonth, mEditYear, mEditCvv, mEditFirstName, mEditLastName, mEditPhone,
            mEditAddress, mEditCity, mEditState, mEditZip, mEditCountry;
    private Button mBtnSave;

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setBillingInfo(String[] billingInfo) {
        mBillingInfo = billingInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billing, container, false);

        mTextEmpty = view.findViewById(R.id.text_billing_empty);
        mLayoutInfo = view.findViewById(R.id.layout_billing_info);
        mTextCard = view.findViewById(R.id.text_billing_card);
        mTextExpiration = view.findViewById(R.id.text_billing_expiration);
        mTextName = view.findViewById(R.id.text_billing_name);
        mTextAddress = view.findViewById(R.id.text_billing_address);
        mTextPhone = view.findViewById(R.id.text_billing_phone);
        mTextCameras = view.findViewById(R.id.text_billing_cameras);

        mLayoutEdit = view.findViewById(R.id.layout_billing_edit);
        mEditMonth = view.findViewById(R.id.edit_billing_month);
        mEditYear = view.findViewById(R.id.edit_billing_year);
        mEditCvv = view.findViewById(R.id.edit_billing_cvv);
        mEditFirstName = view.findViewById(R.id.edit_billing_first_name);
        mEditLastName = view.findViewById(R.id.edit_billing_last_name);
        mEditPhone = view.findViewById(R.id.edit_billing_phone);
        mEditAddress = view.findViewById(R.id.edit_billing_address);
        mEditCity = view.findViewById(R.id.edit_billing_city);
        mEditState = view.findViewById(R.id.edit_billing_state);
        mEditZip = view.findViewById(R.id.edit_billing_zip);
        mEditCountry = view.findViewById(R.id.edit_billing_country);

        view.findViewById(R.id.btn_billing_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit(true);
            }
        });
        view.findViewById(R.id.btn_billing_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit(false);
            }
        });
        mBtnSave = view.findViewById(R.id.btn_billing_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBillingInfo();
            }
        });
        view.findViewById(R.id.btn_billing_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        showBillingInfo();
        return view;
    }

    /**
     * Needs both the array and a non-empty uid; a null or "" uid hides the card even when an array
     * was set.
     */
    private boolean hasBillingInfo() {
        return mBillingInfo != null && mUid != null && !mUid.isEmpty();
    }

    /**
     * Every return to read-only mode comes through here, so the edit form is hidden first on each
     * path.
     */
    private void showBillingInfo() {
        mLayoutEdit.setVisibility(View.GONE);
        if (!hasBillingInfo()) {
            mTextEmpty.setVisibility(View.VISIBLE);
            mLayoutInfo.setVisibility(View.GONE);
            return;
        }
        mTextEmpty.setVisibility(View.GONE);
        mLayoutInfo.setVisibility(View.VISIBLE);

        // Only the last four digits of the card number are shown.
        String number = mBillingInfo[6];
        // Worked case: "12345678" shows "5678". A number of four characters or fewer, such as
        // "123", is shown whole.
        String last4 = number.length() > 4 ? number.substring(number.length() - 4) : number;
        mTextCard.setText(getString(R.string.Billing_Card_Format, mBillingInfo[7], last4));
        mTextExpiration.setText(getString(R.string.Billing_Expiration_Format, mBillingInfo[8], mBillingInfo[9]));
        // The name is shown first name then last name: index 14, then 13.
        mTextName.setText(mBillingInfo[14] + " " + mBillingInfo[13]);
        // Joined as "address, city, state zip, country" from indices 1 to 5.
        mTextAddress.setText(mBillingInfo[1] + ", " + mBillingInfo[2] + ", " + mBillingInfo[3] + " "
                + mBillingInfo[4] + ", " + mBillingInfo[5]);
        mTextPhone.setText(mBillingInfo[12]);
        // sns names the cameras billed to this card.
        if (mBillingInfo[11].isEmpty()) {
            mTextCameras.setVisibility(View.GONE);
        } else {
            mTextCameras.setVisibility(View.VISIBLE);
            mTextCameras.setText(getString(R.string.Billing_Cameras_Format, mBillingInfo[11]));
        }
    }

    /**
     * Cancel only redraws the info from the array, so unsaved text in the form is dropped. The
     * next edit refills the form from the array again.
     */
    private void showEdit(boolean edit) {
        if (!edit) {
            showBillingInfo();
            return;
        }
        mLayoutInfo.setVisibility(View.GONE);
        mLayoutEdit.setVisibility(View.VISIBLE);
        // Card number (6), card type (7), status (10) and sns (11) are not put in the form, so a
        // save cannot change them.
        mEditMonth.setText(mBillingInfo[8]);
        mEditYear.setText(mBillingInfo[9]);
        mEditCvv.setText(mBillingInfo[15]);
        mEditFirstName.setText(mBillingInfo[14]);
        mEditLastName.setText(mBillingInfo[13]);
        mEditPhone.setText(mBillingInfo[12]);
        mEditAddress.setText(mBillingInfo[1]);
        mEditCity.setText(mBillingInfo[2]);
        mEditState.setText(mBillingInfo[3]);
        mEditZip.setText(mBillingInfo[4]);
        mEditCountry.setText(mBillingInfo[5]);
    }

    private void saveBillingInfo() {
        // All fields are read once here. The callbacks below write these captured values, not
        // whatever the form holds when the reply arrives.
        final String month = mEditMonth.getText().toString();
        final String year = mEditYear.getText().toString();
        final String cvv = mEditCvv.getText().toString();
        final String firstName = mEditFirstName.getText().toString();
        final String lastName = mEditLastName.getText().toString();
        final String phone = mEditPhone.getText().toString();
        final String address = mEditAddress.getText().toString();
        final String city = mEditCity.getText().toString();
        final String state = mEditState.getText().toString();
        final String zip = mEditZip.getText().toString();
        final String country = mEditCountry.getText().toString();

        // Disabled until the reply comes, so a second tap cannot send a second update. Both
        // callbacks enable it again before the attached check.
        mBtnSave.setEnabled(false);
        // The card is named by its bid (index 0). The update call takes its arguments in its own
        // order, which differs from the array order, with zip after country and cvv last.
        new TestAPI().updateBillingInfo(mBillingInfo[0], month, year, phone, firstName, lastName, address,
                city, state, country, zip, cvv, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        mBtnSave.setEnabled(true);
                        if (getActivity() == null) return;
                        // Only result 1 counts as success. Any other value, or a missing field
                        // that optInt turns into 0, goes to showFailure with the server's msg.
                        if (result.optInt("result") == 1) {
                            // Writes back only the fields that were in the form, keeping the array
                            // in step with the server without reloading it.
                            mBillingInfo[1] = address;
                            mBillingInfo[2] = city;
                            mBillingInfo[3] = state;
                            mBillingInfo[4] = zip;
                            mBillingInfo[5] = country;
                            mBillingInfo[8] = month;
                            mBillingInfo[9] = year;
                            mBillingInfo[12] = phone;
                            mBillingInfo[13] = lastName;
                            mBillingInfo[14] = firstName;
                            mBillingInfo[15] = cvv;
                            // Redrawing also hides the edit form, which ends edit mode.
                            showBillingInfo();
                            Toast.makeText(getActivity(), R.string.Billing_Update_Success, Toast.LENGTH_LONG).show();
                        } else {
                            showFailure(result.optString("msg"));
                        }
                    }

                    @Override
                    public void onFail() {
                        mBtnSave.setEnabled(true);
                        if (getActivity() == null) return;
                        // A transport failure passes "", which showFailure turns into the general
                        // failure text.
                        showFailure("");
                    }
                });
    }

    private void confirmDelete() {
        // The delete runs only from the positive button; cancel and dismissing the dialog do
        // nothing.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.Billing_Delete_Confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBillingInfo();
                    }
                })
                .show();
    }

    private void deleteBillingInfo() {
        // The card is deleted by its bid, index 0 of the array.
        new TestAPI().deleteBillingInfo(mBillingInfo[0], new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (getActivity() == null) return;
                // On success nothing here is changed or redrawn, because the parent replaces this
                // card.
                if (result.optInt("result") == 1) {
                    // The parent drops every card and loads them again.
                    if (getParentFragment() instanceof MyAccountBillingFragment) {
                        ((MyAccountBillingFragment) getParentFragment()).addCreditCardFragment();
                    }
                } else {
                    showFailure(result.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                showFailure("");
            }
        });
    }

    /**
     * Shows the server's message, or a general failure text when it sent none.
     */
    private void showFailure(String msg) {
        // Both null and "" count as no message, which covers optString's empty default for a
        // missing msg.
        if (msg == null || msg.isEmpty()) {
            msg = getString(R.string.Billing_Update_Failure);
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
