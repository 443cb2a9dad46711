// Stand-in for SafetyNet's reCAPTCHA check: the user passes at once and gets a fresh token
// bound to the site key, which the app sends on to its backend; a blank site key fails.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class SafetyNetClient {
    /**
     * Google's real client talks to its servers, and may show a challenge, before giving a token.
     */
    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Invalid site key"));
        }
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse("recaptcha-" + siteKey + "-" + UUID.randomUUID()));
    }
}
