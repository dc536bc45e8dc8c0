package com.bradetro;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.bradetro.stubs.AppDriver;

/** For the camera info tests (phone and tablet): a camera's info in my account, and bringing it in sight for its picture. */
public final class CameraInfoTestSupport {
    private CameraInfoTestSupport() {
    }

    /** The info of the camera of this name in my account's page (of the type), once it is built. */
    public static View cameraInfo(Activity account, Class<? extends Fragment> page, String name) throws Exception {
        Fragment info = MyAccountTestSupport.fragment(account, page);
        MyAccountTestSupport.await(() -> MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, name) != null);
        View v = MyAccountTestSupport.childShowing(info, R.id.text_bradetro_name, name);
        if (v == null)
            throw new AssertionError("my account shows no camera " + name);
        return v;
    }

    /** Scrolls the scroll view that holds the view so that the view is at its top. */
    public static void inSight(View v) throws Exception {
        View p = v;
        while (p != null && !(p instanceof ScrollView))
            p = p.getParent() instanceof View ? (View) p.getParent() : null;
        if (p == null)
            return;
        int[] at = new int[2], top = new int[2];
        v.getLocationInWindow(at);
        p.getLocationInWindow(top);
        p.scrollBy(0, at[1] - top[1]);
        AppDriver.settle();
    }
}
