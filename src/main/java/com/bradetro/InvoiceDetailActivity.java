/*
 * Shows one invoice fetched from the server for the vid and year passed in the launching Intent.
 * onCreate binds every TextView and sets up the toolbar, then requests the invoice; the callback
 * fills the bill-to block, the first line item and the totals, and then sets the toolbar title
 * from the amount and invoice number. onPause records a timestamp that onResume compares to send
 * the user back to IndexActivity after an hour away.
 */
package com.bradetro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradetro.shared.web.TestAPI;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDetailActivity extends AppCompatActivity
{
    private String TAG = "InvoiceDetailActivity";
    private ImageButton mBtnBack;
    private TextView mTitle;
    private TestAPI mTestAPI = new TestAPI();
    private String mVid;
    private String mYear;
    protected boolean mIsLandscape;
    /**
     * Seconds since the epoch at the last onPause; 0 means the activity has not paused yet, which
     * onResume uses to skip the timeout check.
     */
    private long mPausedTime = 0;

    private TextView mTextInvoiceId;
    private TextView mTextInvoiceDate;
    private TextView mTextBilltoItem1;
    private TextView mTextBilltoItem2;
    private TextView mTextBilltoItem3;
    private TextView mTextBilltoItem4;
    private TextView mTextDate;
    private TextView mTextServiceItem;
    private TextView mTextAmount;
    private TextView mTextSubtotal;
    private TextView mTextTax;
    private TextView mTextCoupon;
    private TextView mTextTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mVid = intent.getStringExtra("vid");
        mYear = intent.getStringExtra("year");

        // Boolean resource that can differ per device configuration, read before the layout is
        // inflated.
        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);

        setContentView(R.layout.activity_invoice_detail);

        mTextInvoiceId = findViewById(R.id.invoice_id);
        mTextInvoiceDate = findViewById(R.id.invoice_date);
        mTextBilltoItem1 = findViewById(R.id.bill_to_item1);
        mTextBilltoItem2 = findViewById(R.id.bill_to_item2);
        mTextBilltoItem3 = findViewById(R.id.bill_to_item3);
        mTextBilltoItem4 = findViewById(R.id.bill_to_item4);
        mTextDate = findViewById(R.id.text_date);
        mTextServiceItem = findViewById(R.id.text_service_item);
        mTextAmount = findViewById(R.id.text_amount);
        mTextSubtotal = findViewById(R.id.text_subtotal);
        mTextTax = findViewById(R.id.text_tax);
        mTextCoupon = findViewById(R.id.text_coupon);
        mTextTotal = findViewById(R.id.text_total);

        // Must run before the request is sent, because the success callback writes to mTitle,
        // which customizeActionBar assigns.
        customizeActionBar();

        mTestAPI.getInvoiceDetail(mVid, mYear, new TestAPI.TestAPICancelCallback<JSONObject>(){
            @Override
            public void onComplete(JSONObject result){
                try {
                    JSONObject invoice = result.getJSONObject("invoice");
                    mTextInvoiceId.setText(invoice.getString("invoice_num"));
                    mTextInvoiceDate.setText(invoice.getString("create_time"));
                    StringBuilder stringBuilder = new StringBuilder("");
                    stringBuilder.append(invoice.getString("firstname"));
                    // Adds the space only when firstname is non-empty, so "Ann" and "Lee" give
                    // "Ann Lee" while an empty first name gives just "Lee".
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(invoice.getString("lastname"));
                    mTextBilltoItem1.setText(stringBuilder.toString());
                    mTextBilltoItem2.setText(invoice.getString("address"));
                    // Clears the builder so it can be reused for the city line.
                    stringBuilder.setLength(0);
                    stringBuilder.append(invoice.getString("city"));
                    // Each check tests the whole builder, not the field just added, so once city
                    // is non-empty every later separator is appended: "Austin", "78701", "TX",
                    // "US" gives "Austin, 78701 TX, US".
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(invoice.getString("zip"));
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(invoice.getString("state"));
                    if (!stringBuilder.toString().isEmpty()) {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(invoice.getString("country"));
                    mTextBilltoItem3.setText(stringBuilder.toString());
                    mTextBilltoItem4.setText(invoice.getString("phone_no"));

                    JSONArray invoiceArray = result.getJSONArray("invoice_item");
                    // Only the first element of invoice_item is shown; any further items are
                    // ignored.
                    JSONObject invoiceJSONObject = invoiceArray.getJSONObject(0);
                    mTextDate.setText(String.format("%s - %s", invoiceJSONObject.getString("datefrom"), invoiceJSONObject.getString("dateto")));
                    mTextServiceItem.setText((invoiceJSONObject.getString("service_item")));
                    // Two-decimal dollar formatting, e.g. 12.5 becomes "$12.50".
                    mTextAmount.setText(String.format("$%.2f", invoiceJSONObject.getDouble("amount")));

                    // Subtotal is derived, not read: total 110.00 and tax 10.00 give "$100.00".
                    double subTotal = invoice.getDouble("total") - invoice.getDouble("tax");
                    mTextSubtotal.setText(String.format("$%.2f", subTotal));
                    mTextTax.setText(String.format("$%.2f", invoice.getDouble("tax")));
                    mTextTotal.setText(String.format("$%.2f", invoice.getDouble("total")));
                    mTextCoupon.setText(String.format("%s %s", getString(R.string.MyAccount_InvouceDetail_Page_Coupon), invoice.getString("remark")));

                    // Reuses the text already formatted above, so the title reads "  $12.50 - "
                    // followed by the invoice number.
                    String strTitle = "  " + mTextAmount.getText().toString() + " - " + mTextInvoiceId.getText().toString();
                    mTitle.setText(strTitle);
                } catch (JSONException e) {
                }
            }
            @Override
            public void onFail(boolean noNetwork){
            }
        });
    }


        @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Logged at error level so the lifecycle trace is visible under default log filters.
        Log.e(TAG, "onResume");

        // Get current time
        long curTime = (Calendar.getInstance().getTimeInMillis()/1000);

        // Check if activity has been paused for 1 hour
        if (mPausedTime > 0 && (curTime - mPausedTime) >= 3600)
        {
            // Reached when the resume comes at least 3600 seconds after the last pause, e.g.
            // paused at 1000 and resumed at 4600; CLEAR_TOP drops the activities above an existing
            // IndexActivity, and finish removes this one.
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the pause time in whole seconds so onResume can measure how long the activity was in
     * the background.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Save paused time
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;

        Log.e(TAG, "onPause");
        Log.e(TAG, "onPause mPausedTime : " + mPausedTime);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // Configure custom action bar
    private void customizeActionBar()
    {
        mTitle = findViewById(R.id.toolbar_title);
        // Puts the invoice icon to the left of the title text.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_invoice), null, null, null);
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
