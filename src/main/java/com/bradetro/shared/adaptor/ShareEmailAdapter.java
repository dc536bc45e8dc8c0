/*
 * Shows one row per share entry (an email and its status) in a RecyclerView and lets the user act
 * on it in one of two modes fixed at construction. In delete mode each row has a checkbox, and the
 * selection is kept in mCheckedEmails, keyed by email. In normal mode the checkbox reports
 * toggles, a resend link appears for pending invites, and the settings button opens a bottom
 * dialog. In that dialog six permission checkboxes set the weight fields, which OK packs into a
 * bit mask and sends through TestAPI.sendInviteatid. Row events reach the owner through
 * OnClickListener as Bundles with "checked" and "fieldtext" keys, and a successful invite calls
 * DataUpdateListener.
 */
package com.bradetro.shared.adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareEmailAdapter extends RecyclerView.Adapter<ShareEmailAdapter.ViewHolder> {
    private Context mContext;
    private boolean mIsPad;
    private boolean mIsDeleteMode;
    private ArrayList<ShareListData.ShareListItem> mItems;
    /**
     * Delete-mode selection, stored by email string rather than by row, so it survives holder
     * recycling; two rows with the same email share one selection state.
     */
    private HashSet<String> mCheckedEmails = new HashSet<>();
    private DataUpdateListener updateListener;
    private OnClickListener mOnClickListener;
    /**
     * The dialog and its widgets are fields so that the anonymous listeners reach the dialog
     * currently shown; each ShowShareDialog call replaces all of them.
     */
    private AlertDialog mShowShareDialog;
    private CheckBox mCheckTalk;
    private CheckBox mCheckPlayback;
    private CheckBox mCheckNotify;
    private CheckBox mCheckExport;
    private CheckBox mCheckPanTilt;
    private CheckBox mCheckMobileWakeup;
    private ConstraintLayout mShowShareOk;
    /**
     * Set only when OK is pressed, from the six weight fields.
     */
    private int mCheckCode ;
    /**
     * Each weight is 0 or 1 and mirrors one dialog checkbox; ShowShareDialog overwrites all six
     * initial values before OK can be pressed.
     */
    private int mCheckTalkWeight = 0;
    private int mCheckPlaybackWeight = 1;
    private int mCheckNotifyWeight = 0 ;
    private int mCheckExportWeight = 0;
    private int mCheckPanTiltWeight = 0;
    private int mCheckMobileWakeupWeight = 0;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mCid;
    private TestAPI testApi = new TestAPI();
    /**
     * Called after a successful invite so the owner can reload the list.
     */
    public interface DataUpdateListener {
        void onUpdateRequested();
    }

    /**
     * items must really be an ArrayList or the cast throws ClassCastException; the same list
     * object is kept, so later changes by the caller show up here after a notify.
     */
    public ShareEmailAdapter(Context context, List<ShareListData.ShareListItem> items, boolean isDeleteMode, MyBradeTroGlobalVariable.BRADETRO_TYPE type, String cid) {
        this.mContext = context;
        mIsPad = this.mContext.getResources().getBoolean(R.bool.has_two_panes);
        this.mIsDeleteMode = isDeleteMode;
        this.mItems =(ArrayList<ShareListData.ShareListItem>)items;
        this.mBradeTroType = type;
        this.mCid = cid;
    }

    @NonNull
    @Override
    public ShareEmailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params
        // without attaching it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sharelist_item, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);
        holder.parent = view.findViewById(R.id.parent);
        holder.line = view.findViewById(R.id.line);
        holder.email = view.findViewById(R.id.email);
        holder.resend = view.findViewById(R.id.resend);
        holder.checkbox = view.findViewById(R.id.checkbox);
        holder.setting_button = view.findViewById(R.id.setting_button);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareEmailAdapter.ViewHolder holder, final int position) {

        // Delete mode: the checkbox selects rows for removal; settings and resend take no part.
        if (mIsDeleteMode) {
            holder.checkbox.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_selector));
            holder.checkbox.setOnCheckedChangeListener(null);
            // The checked state comes from mCheckedEmails, not from the view, because a recycled
            // holder may still show another row's state.
            boolean selected = mCheckedEmails.contains(mItems.get(position).getEmail());
            holder.checkbox.setChecked(selected);
            holder.parent.setBackgroundColor(selected ? 0xffd5f5fb : 0xffffffff);
            // Hidden, and given an empty listener that replaces whatever an earlier bind set.
            holder.setting_button.setVisibility(View.GONE);
            holder.setting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // OnCheckedChangeListener also fires on setChecked() calls. The listener is cleared
            // before setChecked above, so only user changes reach mOnClickListener.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The owner receives the new state and the row's email under the shared Bundle
                    // keys.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checked", isChecked);
                    bundle.putString("fieldtext", mItems.get(position).getEmail());
                    if (mOnClickListener!= null) {
                        mOnClickListener.onCheckChange(bundle, position);
                    }
                    // Updates the selection set and repaints the row at once, without waiting for
                    // a rebind.
                    if (isChecked) {
                        mCheckedEmails.add(mItems.get(position).getEmail());
                        holder.parent.setBackgroundColor(0xffd5f5fb);
                        holder.email.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    } else {
                        mCheckedEmails.remove(mItems.get(position).getEmail());
                        holder.parent.setBackgroundColor(0xffffffff);
                        holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    }
                }
            });

            // NOTYET and BLOCKED append a localized suffix to the email. SHARED has no break, so
            // it falls into default and gets the same line color as any other status.
            switch (mItems.get(position).getStatus()) {
                case NOTYET:
                {
                    String str = mItems.get(position).getEmail() + " " + mContext.getResources().getString(R.string.share_email_invitation_pending);
                    holder.email.setText(str);
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    holder.line.setBackgroundColor(0xfff48b38);
                    break;
                }
                case BLOCKED:
                {
                    String str = mItems.get(position).getEmail() + " " + mContext.getResources().getString(R.string.share_email_blocked);
                    holder.email.setText(str);
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    holder.line.setBackgroundColor(0xffe5e5e5);
                    break;
                }
                case SHARED:
                {
                    holder.email.setText(mItems.get(position).getEmail());
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_black));
                }
                default:
                {
                    holder.line.setBackgroundColor(0xff00b1d2);
                }
            }
        } else {
            // A click listener is used here, not a checked-change listener, so the setChecked
            // calls in the status switch below never reach mOnClickListener; only user taps do.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox checkBox = (CheckBox) v;
                    boolean checked = checkBox.isChecked();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("checked", checked);
                    bundle.putString("fieldtext", mItems.get(position).getEmail());
                    if (mOnClickListener!= null) {
                        mOnClickListener.onCheckChange(bundle, position);
                    }
                    // Unchecking shows the row as blocked right away. Checking again changes
                    // nothing locally, and the row's look is refreshed only on the next bind.
                    if (!checked) {
                        holder.line.setBackgroundColor(0xffe5e5e5);
                        String str = mItems.get(position).getEmail() + " " + mContext.getResources().getString(R.string.share_email_blocked);
                        holder.email.setText(str);
                        holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    }
                }
            });
            holder.setting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item's six stored permission flags; getCamid seeds the
                    // mobile-wakeup box and getTwoway seeds talk.
                    ShowShareDialog(mItems.get(position).getEmail(),
                            mItems.get(position).getCamid(),
                            mItems.get(position).getExport(),
                            mItems.get(position).getNotify(),
                            mItems.get(position).getPlayback(),
                            mItems.get(position).getPt(),
                            mItems.get(position).getTwoway());
                }
            });
            // Forwards only the email; the link is visible only for NOTYET rows, as the switch
            // below sets.
            holder.resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fieldtext", mItems.get(position).getEmail());

                    if (mOnClickListener!= null) {
                        mOnClickListener.onResendClick(bundle, position);
                    }
                }
            });
            // Status decides the initial checkbox state and whether resend is shown. As in delete
            // mode, SHARED falls into default for its line color.
            switch (mItems.get(position).getStatus()) {
                case NOTYET:
                {
                    holder.checkbox.setChecked(true);
                    holder.resend.setVisibility(View.VISIBLE);
                    String str = mItems.get(position).getEmail() + " " + mContext.getResources().getString(R.string.share_email_invitation_pending);
                    holder.email.setText(str);
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    holder.line.setBackgroundColor(0xfff48b38);
                    break;
                }
                case BLOCKED:
                {
                    holder.checkbox.setChecked(false);
                    holder.resend.setVisibility(View.GONE);
                    String str = mItems.get(position).getEmail() + " " + mContext.getResources().getString(R.string.share_email_blocked);
                    holder.email.setText(str);
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    holder.line.setBackgroundColor(0xffe5e5e5);
                    break;
                }
                case SHARED:
                {
                    holder.checkbox.setChecked(true);
                    holder.resend.setVisibility(View.GONE);
                    holder.email.setText(mItems.get(position).getEmail());
                    holder.email.setTextColor(mContext.getResources().getColor(R.color.text_black));
                }
                default:
                    holder.line.setBackgroundColor(0xff00b1d2);
            }
        }
    }

    public void setDataUpdateListener(DataUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Builds a fresh dialog on each call. The Boolean arguments are unboxed by setChecked and by
     * the ternaries, so a null flag throws NullPointerException.
     */
    private void ShowShareDialog(String email, Boolean camid, Boolean export, Boolean notify, Boolean playback, Boolean pt, Boolean talk) {
        AlertDialog.Builder alertBuilder =
                new AlertDialog.Builder(mContext, R.style.BottomSpotlightDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.phone_show_share_dialog, null);

        // The view is set on the created dialog with zero spacing, so the content fills the window
        // edge to edge.
        mShowShareDialog = alertBuilder.create();
        mShowShareDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mShowShareDialog.setView(contentView, 0, 0, 0, 0);
        mShowShareDialog.setCanceledOnTouchOutside(false);

        mCheckTalk = contentView.findViewById(R.id.checkbox_talk);
        mCheckPlayback = contentView.findViewById(R.id.checkbox_playback);
        mCheckNotify = contentView.findViewById(R.id.checkbox_notify);
        mCheckExport = contentView.findViewById(R.id.checkbox_export);
        mCheckPanTilt = contentView.findViewById(R.id.checkbox_pan_tilt);
        mCheckMobileWakeup = contentView.findViewById(R.id.checkbox_mobile_wakeup);
        mShowShareOk = contentView.findViewById(R.id.btn_send);

        // Each box and its weight are seeded together, so pressing OK without touching anything
        // resends the current permissions.
        mCheckTalk.setChecked(talk);
        mCheckTalkWeight = talk ? 1: 0;
        mCheckPlayback.setChecked(playback);
        mCheckPlaybackWeight = playback ? 1: 0;
        mCheckNotify.setChecked(notify);
        mCheckNotifyWeight = notify ? 1: 0;
        mCheckExport.setChecked(export);
        mCheckExportWeight =export? 1: 0;
        mCheckPanTilt.setChecked(pt);
        mCheckPanTiltWeight =pt? 1: 0;
        mCheckMobileWakeup.setChecked(camid);
        mCheckMobileWakeupWeight =camid ? 1: 0;

        // Pan/tilt is made visible only for the listed types and mobile wakeup only for
        // BRADETRO_MOBILE. Otherwise they keep the layout's visibility, and their seeded weight
        // still counts in the mask.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1)
            mCheckPanTilt.setVisibility(View.VISIBLE);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE)
            mCheckMobileWakeup.setVisibility(View.VISIBLE);

        // onClick runs after the box has toggled, so isChecked already gives the new state.
        mCheckTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckTalk.isChecked()) {
                    mCheckTalkWeight = 1;
                } else {
                    mCheckTalkWeight = 0;
                }
            }
        });

        mCheckPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckPlayback.isChecked()) {
                    mCheckPlaybackWeight = 1;
                } else {
                    mCheckPlaybackWeight = 0;
                }
            }
        });

        mCheckNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckNotify.isChecked()) {
                    mCheckNotifyWeight = 1;
                } else {
                    mCheckNotifyWeight = 0;
                }
            }
        });

        mCheckExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckExport.isChecked()) {
                    mCheckExportWeight = 1;
                } else {
                    mCheckExportWeight = 0;
                }
            }
        });

        mCheckPanTilt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckPanTilt.isChecked()) {
                    mCheckPanTiltWeight = 1;
                } else {
                    mCheckPanTiltWeight = 0;
                }
            }
        });

        mCheckMobileWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckMobileWakeup.isChecked()) {
                    mCheckMobileWakeupWeight = 1;
                } else {
                    mCheckMobileWakeupWeight = 0;
                }
            }
        });

        mShowShareOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission bit mask: talk, playback, notify, export, pan/tilt, mobile wakeup
                mCheckCode =mCheckTalkWeight
                        +  mCheckPlaybackWeight * 2
                        +  mCheckNotifyWeight * 4
                        +  mCheckExportWeight * 8
                        + mCheckPanTiltWeight * 16
                        + mCheckMobileWakeupWeight * 32;

                // The mask is sent as a decimal string. For example, with talk, notify and export
                // checked the mask is 1 + 4 + 8 = 13, sent as "13".
                testApi.sendInviteatid(email, mCid, String.valueOf(mCheckCode),new TestAPI.TestAPICallback<Boolean>(){
                    @Override
                    public void onComplete(Boolean isReady) {
                        // The dialog closes on both outcomes, but only success asks the owner to
                        // refresh.
                        mShowShareDialog.dismiss();
                        if (updateListener != null) {
                            updateListener.onUpdateRequested();
                        }
                        // Times are in seconds since the epoch, and 259200 s is 72 hours. With no
                        // stored rate_later_time the default 0 makes the gap large, so the flag is
                        // set.
                        SharedPreferences prefs = mContext.getSharedPreferences("Rate", Context.MODE_PRIVATE);
                        long last = prefs.getLong("rate_later_time", 0);
                        long now =  System.currentTimeMillis()/1000;
                        if (now - last > 259200) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("rate_event", true);
                            editor.apply();
                        }
                    }
                    @Override
                    public void onFail()
                    {
                        mShowShareDialog.dismiss();
                    }
                });
            }
        });

        // Window attributes are changed after show() so the bottom-anchored, full-width layout
        // replaces the dialog defaults.
        if (!mShowShareDialog.isShowing()) {
            mShowShareDialog.show();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mShowShareDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mShowShareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
    /**
     * Events are passed as Bundles: onCheckChange gets "checked" and "fieldtext" (the email), and
     * onResendClick gets only "fieldtext".
     */
    public interface OnClickListener {
        void onCheckChange(Bundle data, int position);
        void onResendClick(Bundle data, int position);
    }

    /**
     * Looks up its views by id; onCreateViewHolder assigns the same views again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parent;
        private View line;
        private TextView email;
        private TextView resend;
        private CheckBox checkbox;
        private ImageButton setting_button;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            line = itemView.findViewById(R.id.line);
            email = itemView.findViewById(R.id.email);
            resend = itemView.findViewById(R.id.resend);
            checkbox = itemView.findViewById(R.id.checkbox);
            setting_button = itemView.findViewById(R.id.setting_button);
        }
    }
}
