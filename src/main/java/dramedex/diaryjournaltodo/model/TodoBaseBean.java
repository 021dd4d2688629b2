/*
 * Carries one to-do item between Android components by implementing Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Getters and setters expose the fields. isClickable lives only in
 * memory because it is not written to the parcel.
 */
package dramedex.diaryjournaltodo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoBaseBean implements Parcelable{
    private String userMailId;
    /**
     * Starts at Integer.MIN_VALUE until setId is called; the parcel carries whatever value is set,
     * including this one.
     */
    private int id=Integer.MIN_VALUE;
    private String todoTitle;
    private String createdDateTime;
    private String bulletTextData;
    private boolean isFinished;
    private String reminderDateTime;
    private int everyDay;
    /**
     * Not parceled, so an unparceled copy always comes back true from this initializer, whatever
     * the sender had.
     */
    private boolean isClickable = true;


    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public TodoBaseBean() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Eight values go out in the order id, title, bullet text, finished, reminder, created,
     * every-day, mail. The Parcel constructor must read them in this exact order, or the fields
     * shift into the wrong slots.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(todoTitle);
        dest.writeString(bulletTextData);
        // Stored as an int: true is written as 1 and false as 0.
        dest.writeInt(isFinished?1:0);
        dest.writeString(reminderDateTime);
        dest.writeString(createdDateTime);
        dest.writeInt(everyDay);
        dest.writeString(userMailId);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public TodoBaseBean createFromParcel(Parcel in) {
            return new TodoBaseBean(in);
        }

        public TodoBaseBean[] newArray(int size) {
            return new TodoBaseBean[size];
        }
    };

    public TodoBaseBean(Parcel parcel) {
        id = parcel.readInt();
        todoTitle = parcel.readString();
        bulletTextData = parcel.readString();
        // Only 1 maps back to true; any other int reads as false.
        isFinished = parcel.readInt()==1;
        reminderDateTime = parcel.readString();
        createdDateTime = parcel.readString();
        everyDay = parcel.readInt();
        userMailId = parcel.readString();
    }


    public String getUserMailId() {
        return userMailId;
    }

    public void setUserMailId(String userMailId) {
        this.userMailId = userMailId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTodoTitle() {
        return todoTitle;
    }

    public void setTodoTitle(String todoTitle) {
        this.todoTitle = todoTitle;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getBulletTextData() {
        return bulletTextData;
    }

    public void setBulletTextData(String bulletTextData) {
        this.bulletTextData = bulletTextData;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getReminderDateTime() {
        return reminderDateTime;
    }

    public void setReminderDateTime(String reminderDateTime) {
        this.reminderDateTime = reminderDateTime;
    }

    public int getEveryDay() {
        return everyDay;
    }

    public void setEveryDay(int everyDay) {
        this.everyDay = everyDay;
    }
}
