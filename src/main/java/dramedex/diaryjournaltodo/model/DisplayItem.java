/*
 * Holds the data for one row of a list display and does nothing beyond storing values. Each
 * constructor decides which of id, body, time and creation date are filled and whether the row is
 * clickable. Image, pending-intent number, finished flag and main title are extra fields that are
 * set later and returned as stored.
 */
package dramedex.diaryjournaltodo.model;

/**
 * One row of a list display: full entries carry id, body, time and creation date, while time-only
 * rows are not clickable.
 */
public class DisplayItem {

    /**
     * All four are plain text, including the time and creation date, so no parsing or formatting
     * happens here.
     */
    private String id,body,time,createdDateTime;
    private boolean isClickable;
    /**
     * Stays 0 unless the five-argument constructor or setImage supplies a value.
     */
    private int image;
    private int pendingIntent;
    private String isFinished;
    private String mainTitle;

    /**
     * Full entry row; image stays 0 and the row is clickable.
     */
    public DisplayItem(String id,String body,String time,String createdDateTime){
        this.id = id;
        this.body = body;
        this.time = time;
        this.createdDateTime = createdDateTime;
        isClickable = true;
    }

    public DisplayItem(String id,String body,String time,String createdDateTime,int image){
        this.id = id;
        this.body = body;
        this.time = time;
        this.createdDateTime = createdDateTime;
        this.image = image;
        isClickable = true;
    }

    /**
     * A time-only row with isClickable false; id, body and createdDateTime stay null.
     */
    public DisplayItem(String time){

        this.time = time;
        isClickable = false;
    }

    /**
     * time and createdDateTime stay null with this constructor, so callers reading them must handle
     * null.
     */
    public DisplayItem(String id,String body,boolean isClickable){
        this.body = body;
        this.id = id;
        this.isClickable = isClickable;

    }

    /**
     * A plain int store that stays 0 until setPendingIntent is called.
     */
    public int getPendingIntent() {

        return pendingIntent;
    }

    public void setPendingIntent(int pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setIsClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
