/*
 * Shows one e-mail entry as a checkbox labelled with the address, plus a delete button, and
 * reports toggles and deletes to a registered listener along with the entry's position. The host
 * calls setData, and optionally checkIsFinalItem and setOnButtonClickListener, before the view is
 * created. Position, address, enable flag and final-item flag are saved to and restored from the
 * instance-state bundle, so a re-created fragment shows the same entry.
 */
package com.bradetro.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class EditAiEmailFragment extends Fragment {
    private MyBradeTroGlobalVariable gAppDataMgr;
    private int mPosition;
    private String mEmail;
    private String mEnable;
    /**
     * When true, the divider line under the entry is hidden, so the last entry in a list has no
     * trailing line.
     */
    private boolean mFinalItem = false;
    private CheckBox mCheckBoxBtn;
    private ImageButton mDelBtn;
    private View line;

    private OnButtonClickListener mBtnClicklistener;

    /**
     * Both callbacks carry mPosition, the index given to setData, so the host can tell which entry
     * was toggled or deleted.
     */
    public interface OnButtonClickListener {
        void onCheckClick(int position, boolean isEnable);

        void onDeleteClick(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("position");
            mEmail = savedInstanceState.getString("email");
            mEnable = savedInstanceState.getString("enable");
            mFinalItem = savedInstanceState.getBoolean("finalItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
        outState.putString("email", mEmail);
        outState.putString("enable", mEnable);
        outState.putBoolean("finalItem", mFinalItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editai_email, container, false);
        mCheckBoxBtn = view.findViewById(R.id.email_checkbox);
        mDelBtn = view.findViewById(R.id.del_image);
        line = view.findViewById(R.id.fragment_editai_email_line);

        // mEnable must be non-null here, either set by setData or restored from state; only the
        // exact string "1" checks the box, and any other value leaves it unchecked.
        if (mEnable.equals("1")) {  // 1:start
            mCheckBoxBtn.setChecked(true);
        } else {
            mCheckBoxBtn.setChecked(false);
        }

        if (mFinalItem) {
            line.setVisibility(View.GONE);
        }

        mCheckBoxBtn.setText(mEmail);

        // The listener is attached after setChecked, so the initial state set above does not fire
        // onCheckClick; only later changes do.
        mCheckBoxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isEnabled) {
                if (mBtnClicklistener != null) {
                    mBtnClicklistener.onCheckClick(mPosition, isEnabled);
                }
            }
        });

        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClicklistener != null) {
                    mBtnClicklistener.onDeleteClick(mPosition);
                }
            }
        });
        return view;
    }

    /**
     * Must run before the view is created, since onCreateView reads these fields once to build the
     * row.
     */
    public void setData(int position, String email, String enable) {
        mPosition = position;
        mEmail = email;
        mEnable = enable;
    }

    public void checkIsFinalItem(boolean isFinalItem) {
        mFinalItem = isFinalItem;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mBtnClicklistener = listener;
    }
}
