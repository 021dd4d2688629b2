// Stand-in for Google Play services' OptionalPendingResult (and PendingResult): the stand-in calls answer at once,
// so the result is always done and a callback gets it immediately.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
