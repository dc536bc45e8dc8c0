// Stand-in for the unserved reCAPTCHA (com.google.android.recaptcha) library: only the members
// this app calls. It stands in for the network check: every request succeeds with a new token.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class RecaptchaTasksClient {

    private final String mSiteKey;

    RecaptchaTasksClient(String siteKey) {
        mSiteKey = siteKey;
    }

    /** Completes with a token string for the action. */
    public Task<String> executeTask(RecaptchaAction action) {
        return Tasks.forResult(action.getAction() + "-" + mSiteKey.hashCode() + "-" + UUID.randomUUID());
    }
}
