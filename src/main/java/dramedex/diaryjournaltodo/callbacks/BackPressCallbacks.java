package dramedex.diaryjournaltodo.callbacks;

/**
 * Back Press Callbacks Interface.
 */
public interface BackPressCallbacks {
    /**
     * Invoked when a back press is forwarded to the implementing screen.
     */
    void onBackPressCallback();
}
