// Stand-in for Google Play services' Auth entry point: the sign-in API that GoogleSignupFragment calls.
// No Google activity exists here, so the sign-in activity is whatever answers SIGN_IN_ACTION.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN";
        // Extras of the sign-in activity's result Intent; no email means the user cancelled.
        public static final String EXTRA_EMAIL = "email";
        public static final String EXTRA_DISPLAY_NAME = "displayName";

        static final int SUCCESS = 0, SIGN_IN_REQUIRED = 4, SIGN_IN_CANCELLED = 12501;

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
            if (email == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME)), new Status(SUCCESS));
        }

        // No account is cached here, so silent sign-in is done at once with a failed result.
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)));
        }

        public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
            return new OptionalPendingResult<Status>(new Status(SUCCESS));
        }
    }
}
