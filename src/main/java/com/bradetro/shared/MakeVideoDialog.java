package com.bradetro.shared;

/**
 * The make-video dialog under the name the live screens use (PadGoLiveFragment, the phone
 * GoLiveFragment): the same tabbed dialog as MakeVideoDialog_Pad, taking the same arguments
 * (isFree, mPlanDays, mUid, mCid), whose listener receives only the string resource of the
 * result message.
 */
public class MakeVideoDialog extends MakeVideoDialog_Pad {

    private MakeVideoDialogListener mListener;

    public interface MakeVideoDialogListener {
        void exportResultToast(int stringId);
    }

    @Override
    public void showToast(boolean bSuccess, int type) {
        if (mListener != null) {
            mListener.exportResultToast(type);
        }
    }

    public void setMakeVideoDialogListene(MakeVideoDialogListener listener) {
        mListener = listener;
    }
}
