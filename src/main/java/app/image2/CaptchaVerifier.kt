/*
 * Runs a SafetyNet reCAPTCHA check for the given site key from an activity. It passes the
 * resulting token, or the failure, to one of two callbacks.
 */
package app.image2

import android.app.Activity
import com.google.android.gms.safetynet.SafetyNet

class CaptchaVerifier(
    private val activity: Activity,
    private val siteKey: String
) {
  fun verify(
      onSuccess: (String) -> Unit,
      onError: (Exception) -> Unit
  ) {
    SafetyNet.getClient(activity)
        .verifyWithRecaptcha(siteKey)
        .addOnSuccessListener { response ->
          onSuccess(response.tokenResult)
        }
        .addOnFailureListener { error ->
          onError(error)
        }
  }
}
