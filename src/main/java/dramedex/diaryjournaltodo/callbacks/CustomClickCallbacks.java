package dramedex.diaryjournaltodo.callbacks;

/**
 * custom click callbacks.
 */
public interface CustomClickCallbacks {

    /**
     * On custom click.
     * @param position position
     */
    void onCustomClick(int position);

    /**
     * On custom long click.
     * @param position position
     */
    void onCustomLongClick(int position);
}
