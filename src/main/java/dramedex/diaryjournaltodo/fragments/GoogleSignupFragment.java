/*
 * Signs the user in with a Google account and then asks the server whether that email is already
 * known: a known user goes straight to the diary tabs, while a new user gets a local login row and
 * a server registration. onActivityCreated builds the GoogleApiClient, and the fragment lifecycle
 * runs it before onStart tries a silent sign-in. The sign-in button starts the interactive flow,
 * whose result comes back through onActivityResult under RC_SIGN_IN. Both routes end in
 * handleGPlusSignInResult, which hands the account's name and email to saveUserDetails and
 * searchApi. Once the server answers with a success status, killGoogleLoginId signs out of Google
 * and releases the client.
 */
package dramedex.diaryjournaltodo.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.network.MagellanService;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleSignupFragment extends BaseFragment implements View.OnClickListener, AppConstants, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that ties the intent started in signIn to the branch in onActivityResult; any
     * other request code is passed to super only.
     */
    private static final int RC_SIGN_IN = 420;
    /**
     * Prefix joined to log messages from the connection-failure and sign-out callbacks.
     */
    private static final String TAG = "GSF";

    /**
     * Created in onActivityCreated; addLogin writes the new user's row through it, so it must
     * exist before a search response arrives.
     */
    public DatabaseAdapter dbAdapter;

    /**
     * Built once by initializeGPlusSettings and used by every sign-in, sign-out and silent sign-in
     * call; onStart depends on it already being set.
     */
    private GoogleApiClient mGoogleApiSignInClient;

    private Button btnSignIn, btnSignOut;

    private RelativeLayout relativeLayout;

    /**
     * Only inflates and finds views; listeners and the Google client are set up later in
     * onActivityCreated, once the host activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_login, container, false);
        btnSignIn = rootView.findViewById(R.id.btn_sign_in);
        btnSignOut = rootView.findViewById(R.id.btn_sign_out);

        relativeLayout = rootView.findViewById(R.id.relativeLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);

        // Must run before onStart, whose silent sign-in uses the client built here.
        initializeGPlusSettings();

        btnSignIn.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);

        // The gradient is applied only on API 22 and below; newer versions keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyGradient(relativeLayout);
        }
    }


    /**
     * Requests the email on top of the default sign-in options, since searchApi and addLogin key
     * the user by email. enableAutoManage lets the host activity connect and disconnect the client
     * with its own lifecycle and routes connection failures to onConnectionFailed.
     */
    public void initializeGPlusSettings() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiSignInClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity() /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * The picked account is not returned here; it arrives later in onActivityResult with
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiSignInClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Signs out of Google only and shows the resulting status as a toast; no local data is
     * changed.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiSignInClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        AppUtils.showToast(getActivity(), "status: " + status);
                    }
                });
    }

    /**
     * A failed result, such as a silent sign-in with no earlier account, only logs and leaves the
     * screen as it is. On success the display name and email feed both the local save and the
     * server lookup.
     */
    private void handleGPlusSignInResult(GoogleSignInResult result) {
        SweetMemoriesLogs.d("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();

            saveUserDetails(acct.getDisplayName(), acct.getEmail());
            searchApi(acct.getEmail(), acct.getDisplayName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                // Without a connection the tap is ignored, so no sign-in flow is started.
                if (AppUtils.checkInternetConnection(getActivity()))
                    signIn();
                break;

            case R.id.btn_sign_out:
                signOut();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled; its intent is turned into a GoogleSignInResult
        // whose success flag decides whether anything further happens.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGPlusSignInResult(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Silent sign-in reuses an account signed in earlier without showing any UI. isDone is
        // true when a cached result is ready at once; otherwise the callback delivers it later.
        // Both paths go through handleGPlusSignInResult, so a returning user reaches searchApi
        // without tapping the button.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiSignInClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleGPlusSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleGPlusSignInResult(googleSignInResult);
                }
            });
        }

    }

    /**
     * Connection failures are only logged; the buttons stay active.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        SweetMemoriesLogs.d(TAG + connectionResult);
    }


    /**
     * Stores the user's name, email and password as a row of TABLENAME_LOG_IN_DETAILS. A
     * resultCode of 1 means the insert failed and only an error toast is shown; any other code
     * confirms the login, signs out of Google and opens the diary tabs. The callback calls
     * AppUtils.dismissProgress in both cases.
     */
    public void addLogin(String userName, String email, String password) {
        ContentValues cv = new ContentValues();
        cv.put("UserName", userName);
        cv.put("UserMail", email);
        cv.put("UserPassword", password);

        dbAdapter.insert(TABLENAME_LOG_IN_DETAILS, null, cv, new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> listData, byte resultCode) {
                AppUtils.dismissProgress();
                if (resultCode == 1) {
                    AppUtils.showToast(getActivity(), "Error!!");
                } else {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.login_success));
                    killGoogleLoginId();
                    gotoTabFragment();
                }
            }
        });

    }


    /**
     * Registers the account with the server; the call runs on the io scheduler and its result is
     * delivered on the main thread. The fourth argument is passed as null, and from searchApi the
     * password is an empty string.
     */
    private void callRegisterAPI(String displayName, String email, String password) {
        AppUtils.displayProgress(getActivity(), getActivity().getString(R.string.create_account));
        addSubscription(MagellanService.getInstance().getAPIService()
                .registerAPI(displayName, email, password, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   SweetMemoriesLogs.i("alex doe : " + e.getMessage());
                               }

                               @Override
                               public void onNext(String s) {
                                   SweetMemoriesLogs.i("alex doe : " + s);

                                   try {
                                       // The response is parsed as a JSON object; only a message
                                       // of exactly "user added" shows a success toast, and any
                                       // other message or unparsable text is dropped by the empty
                                       // catch.
                                       AppUtils.dismissProgress();
                                       JSONObject json = new JSONObject(s);
                                       if (json.getString("message").equals("user added")) {
                                           AppUtils.showToast(getActivity(), "Success");
                                       }
                                   } catch (Exception e) {

                                   }
                               }
                           }
                ));
    }


    /**
     * Server lookup by email, also run on io and delivered on main. The status is compared
     * verbatim. Any other status, or a response that is not valid JSON, only dismisses the
     * progress dialog; a failed call also says so.
     */
    private void searchApi(final String email, final String name) {
        AppUtils.displayProgress(getActivity(), getActivity().getString(R.string.create_account));
        addSubscription(MagellanService.getInstance().getAPIService()
                .searchRecordApi(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   AppUtils.dismissProgress();
                                   AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                               }

                               @Override
                               public void onNext(String s) {

                                   try {
                                       AppUtils.dismissProgress();
                                       JSONObject json = new JSONObject(s);
                                       // STATUS_SUCESS and NEW_USER are compared exactly. On a
                                       // success status the Google session is ended first; a known
                                       // user then goes to the tabs, while a new user is both
                                       // inserted locally and registered on the server, and the
                                       // local insert's callback is what opens the tabs.
                                       if (json.getString("status").equals(STATUS_SUCESS)) {
                                           String message = json.getString("message");

                                           killGoogleLoginId();
                                           if (!message.equals(NEW_USER)) {
                                               gotoTabFragment();
                                           } else {
                                               addLogin(name, email, "");
                                               callRegisterAPI(name, email, "");
                                           }
                                       }
                                   } catch (Exception e) {

                                   }
                               }
                           }
                ));
    }

    /**
     * Puts TabDiaryFragment in with FRAGMENT_ADD and no arguments; the known-user and new-user
     * paths both end here.
     */
    private void gotoTabFragment() {
        loadFragment(FRAGMENT_ADD, new TabDiaryFragment(), TabDiaryFragment.TAG, null, false, false);

    }

    /**
     * Hides the action bar each time the fragment resumes, so it stays hidden when control returns
     * from the sign-in screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideActionBar(true);
    }

    /**
     * Acts only while the client is connected: it signs out of Google, logging on success, and
     * stops auto-management so the host activity no longer connects or disconnects this client.
     * When the client is not connected it does nothing.
     */
    public void killGoogleLoginId() {
        if (mGoogleApiSignInClient.isConnected()) {
            if (mGoogleApiSignInClient != null) {
                Auth.GoogleSignInApi.signOut(mGoogleApiSignInClient).setResultCallback(new ResultCallback<Status>() {
                    public void onResult(@NonNull Status status) {
                        if (status.isSuccess())
                            SweetMemoriesLogs.d(TAG + " User Logged out");
                    }
                });
                mGoogleApiSignInClient.stopAutoManage(getActivity());
            }
        }
    }
}
