package dramedex.diaryjournaltodo.model;

/**
 * One item of a task: its text and whether it is finished. TodoEditFragment stores a list of these
 * as "rotilimed:" + name + "POINTS_999:" + (1 or 0).
 */
public class TodoItemBean {
    private String todoName;
    private boolean isFinished;

    public TodoItemBean(String todoName, boolean isFinished) {
        this.todoName = todoName;
        this.isFinished = isFinished;
    }

    public String getTodoName() {
        return todoName;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }
}
