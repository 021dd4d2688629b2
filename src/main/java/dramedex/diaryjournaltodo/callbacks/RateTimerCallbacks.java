package dramedex.diaryjournaltodo.callbacks;

/**
 * Rate timer callback.
 */
public interface RateTimerCallbacks {
    /**
     * Receives the timer value in milliseconds, as the parameter name states.
     */
    void setTimerTime(long millis);
}
