/*
 * Manages the rate-the-app prompt. One preference flag records that the user has rated the app or
 * declined for good, and shouldShowRateDialog reads it. showRateDialog offers three choices: two
 * set the flag, and the middle one hands a delay back to the activity through RateTimerCallbacks.
 */
package dramedex.diaryjournaltodo.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.callbacks.RateTimerCallbacks;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

/**
 * Asks the user to rate the app until they rate it or choose never; later restarts the
 * activity's usage timer.
 */
public class RateThisApp {

    private Context mContext;

    public RateThisApp(Context context) {
        mContext = context;
    }

    /**
     * False once the user has rated the app or chosen never.
     */
    public boolean shouldShowRateDialog() {
        // The stored flag is true after an opt-out, and readBoolean returns false for an absent
        // key, so a fresh install shows the dialog.
        return !SharedPreferenceUtils.readBoolean(AppConstants.KEY_SHOW_RATE_DIALOG);
    }

    public void showRateDialogIfNeeded(Activity activity) {
        if (shouldShowRateDialog()) {
            showRateDialog(activity);
        }
    }

    /**
     * The context must be an activity that implements RateTimerCallbacks, which later calls.
     */
    public void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's store page through the market scheme, built from the
                        // running package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        setOptOut();
                    }
                })
                .setNeutralButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
                    // Later writes no flag, so shouldShowRateDialog stays true; only the
                    // activity's timer is reset, to RATE_TIMER_LATER.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RateTimerCallbacks) context).setTimerTime(AppConstants.RATE_TIMER_LATER);
                    }
                })
                .setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOptOut();
                    }
                })
                .show();
    }

    private void setOptOut() {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following shouldShowRateDialog already sees true.
        SharedPreferenceUtils.writeBoolean(AppConstants.KEY_SHOW_RATE_DIALOG, true);
    }
}
