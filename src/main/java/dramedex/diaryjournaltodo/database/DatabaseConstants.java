package dramedex.diaryjournaltodo.database;

import dramedex.diaryjournaltodo.utils.AppConstants;

public interface DatabaseConstants extends AppConstants.DatabaseConstants {

    public static final String DATABASE_NAME = "DairyData";

    /**
     * SQLiteOpenHelper compares the version it is given with the one stored in the database file
     * and calls onUpgrade when the new number is higher, so raising it is how an existing install
     * learns the schema changed.
     */
    public static final int DATABASE_VERSION = 3;

    public interface Log_In_Details {
        /**
         * Same value as TABLENAME_LOG_IN_DETAILS, which the CREATE and SELECT strings below use,
         * so both must change together.
         */
        static final String TABLE_NAME = "SHOW_ASSOCIATION";

        static final String LOGIN_DIARY_ID = "LoginId";
        static final String LOGIN_DIARY_USERNAME = "UserName";
        static final String LOGIN_DIARY_EMAIL = "UserMail";
        static final String LOGIN_DIARY_PASSWORD = "UserPassword";
    }

    public interface Notes_Details {

        static final String Notes_Details_ID = "NotesId";
        static final String Notes_Details_CREATED_DATE_TIME = "CreatedDateTime";
        static final String Notes_Details_NOTE_TITLE = "NoteTitle";
        static final String Notes_Details_NOTE_CONTENT = "NoteContent";
        /**
         * Shares the name LoginId with the login table key, and the notes foreign key below points
         * at that key.
         */
        static final String Notes_Details_USER_ID = "LoginId";
        static final String Notes_Details_NOTE_BG_COLOR_ID = "NoteBgColorId";

        static final String Notes_Details_NOTE_TEXT_COLOR_ID = "NoteTextColorId";
        static final String Notes_Details_NOTEFONT_ID = "NoteFontId";
        static final String Notes_Details_IMAGE_PATH = "ImagePath";
        static final String Notes_Details_IMAGE_BTEXT = "ImageBtext";
    }

    public static final String TABLENAME_LOG_IN_DETAILS = "SHOW_ASSOCIATION";
    /**
     * Builds CREATE TABLE SHOW_ASSOCIATION(LoginId INTEGER PRIMARY KEY AUTOINCREMENT not null
     * ,UserName TEXT,UserMail TEXT,UserPassword TEXT); AUTOINCREMENT keeps ids rising and never
     * reuses the id of a deleted row.
     */
    public static final String CREATE_TABLENAME_Log_In_Details =
            "CREATE TABLE "
                    + TABLENAME_LOG_IN_DETAILS
                    + "(" + Log_In_Details.LOGIN_DIARY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  not null ,"
                    + Log_In_Details.LOGIN_DIARY_USERNAME + " TEXT,"
                    + Log_In_Details.LOGIN_DIARY_EMAIL + " TEXT,"
                    + Log_In_Details.LOGIN_DIARY_PASSWORD + " TEXT);";

    public static final String TABLENAME_NOTES_DETAILS = "NOTE_DETAILS";
    /**
     * Besides the key, only CreatedDateTime is required. Each note belongs to a login row through
     * LoginId, and its AUTOINCREMENT id grows with insertion order, which
     * GET_LATEST_JOURNAL_RECORD relies on.
     */
    public static final String CREATE_TABLENAME_NOTES_DETAILS = "CREATE TABLE "
            + TABLENAME_NOTES_DETAILS + " ("
            + Notes_Details.Notes_Details_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  not null ,"
            + Notes_Details.Notes_Details_CREATED_DATE_TIME + " TEXT not null ,"
            + Notes_Details.Notes_Details_NOTE_TITLE + " TEXT,"
            + Notes_Details.Notes_Details_NOTE_CONTENT + " TEXT,"
            + Notes_Details.Notes_Details_USER_ID + " INTEGER,"
            + Notes_Details.Notes_Details_NOTE_BG_COLOR_ID + " TEXT,"
            + Notes_Details.Notes_Details_NOTE_TEXT_COLOR_ID + " TEXT,"
            + Notes_Details.Notes_Details_NOTEFONT_ID + " INTEGER,"
            + Notes_Details.Notes_Details_IMAGE_PATH + " TEXT,"
            + Notes_Details.Notes_Details_IMAGE_BTEXT + " TEXT, FOREIGN KEY ("
            + Notes_Details.Notes_Details_USER_ID + ")  REFERENCES "
            + TABLENAME_LOG_IN_DETAILS + "(" + Log_In_Details.LOGIN_DIARY_ID + "));";

    /**
     * Table and column names of the todo table
     */
    public interface Todo {

        // Identifier for table name
        public static final String TABLE_NAME = "todo_base";

        // Identifiers for the columns in the table
        public static final String COLUMN_NAME_TODO_ID = "todo_id";
        public static final String COLUMN_NAME_TODO_TITLE = "todo_title";
        public static final String COLUMN_NAME_TODO_BULLET_TEXT_DATA = "todo_bullet_text_data";
        public static final String COLUMN_NAME_TODO_IS_FINISHED = "todo_is_finished";
        public static final String COLUMN_NAME_TODO_CREATED_DATE_TIME = "todo_created_date_time";
        public static final String COLUMN_NAME_TODO_REMINDER_DATE_TIME = "todo_reminder_date_time";
        public static final String COLUMN_NAME_USER_MAIL = "todo_user_mail";
        /**
         * Also part of ALTER_TODO_TABLE.
         */
        public static final String COLUMN_NAME_TODO_EVERY_DAY = "todo_every_day";

    }

    /**
     * SQL statement to create the todo table
     */
    public static final String CREATE_TABLENAME_TODO =
            "CREATE TABLE IF NOT EXISTS "
                    + Todo.TABLE_NAME + " ("
                    + Todo.COLUMN_NAME_TODO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT  not null ,"
                    + Todo.COLUMN_NAME_TODO_TITLE + " TEXT not null  UNIQUE ,"
                    + Todo.COLUMN_NAME_TODO_BULLET_TEXT_DATA + " TEXT not null ,"
                    + Todo.COLUMN_NAME_TODO_IS_FINISHED + " INTEGER not null ,"
                    + Todo.COLUMN_NAME_TODO_CREATED_DATE_TIME + " TEXT not null ,"
                    + Todo.COLUMN_NAME_TODO_REMINDER_DATE_TIME + " TEXT,"
                    + Todo.COLUMN_NAME_USER_MAIL + " INTEGER not null ,"
                    + Todo.COLUMN_NAME_TODO_EVERY_DAY + " TEXT, FOREIGN KEY ("
                    + Todo.COLUMN_NAME_USER_MAIL + ") "
                    + " REFERENCES " + TABLENAME_LOG_IN_DETAILS + " (" + Log_In_Details.LOGIN_DIARY_EMAIL + ") "
                    + " );";

    public static final String GET_USER_MAIL = "SELECT * FROM " + TABLENAME_LOG_IN_DETAILS;
    /**
     * Selects the login row whose UserMail equals the value at '~'.
     */
    public static final String GET_LOGIN_DETAILS = "SELECT * FROM " + TABLENAME_LOG_IN_DETAILS + " WHERE " + Log_In_Details.LOGIN_DIARY_EMAIL + " ='~'";
    public static final String GET_ALL_JOURNAL_DETAILS = "SELECT * FROM " + TABLENAME_NOTES_DETAILS + "";
    /**
     * Both the note id and the owning LoginId must match, so a note is found only under its own
     * user.
     */
    public static final String GET_SELECTED_ID_NOTES = " SELECT * FROM " + TABLENAME_NOTES_DETAILS + " WHERE " + Notes_Details.Notes_Details_ID + " = '~'  AND " + Notes_Details.Notes_Details_USER_ID + " ='~'";
    public static final String GET_NOTE_TITLES = " SELECT * FROM " + TABLENAME_NOTES_DETAILS + " WHERE " + Notes_Details.Notes_Details_NOTE_TITLE + " = '~' AND " + Notes_Details.Notes_Details_USER_ID + " ='~'";
    /**
     * LIKE '%~%' matches by substring: a row qualifies when its CreatedDateTime text contains the
     * value at '~' anywhere, with no user filter.
     */
    public static final String DATE_EXISTS = " SELECT * FROM " + TABLENAME_NOTES_DETAILS + " WHERE " + Notes_Details.Notes_Details_CREATED_DATE_TIME + " LIKE '%~%' ";
    /**
     * Orders one user's notes by NotesId, highest first, and LIMIT 1 keeps only that row, giving
     * the user's most recently inserted note.
     */
    public static final String GET_LATEST_JOURNAL_RECORD = " SELECT * FROM " + TABLENAME_NOTES_DETAILS + " WHERE " + Notes_Details.Notes_Details_USER_ID + " ='~' ORDER BY " + Notes_Details.Notes_Details_ID + " DESC LIMIT 1";
    public static final String GET_LOGIN_ID_NOTE = " SELECT * FROM " + TABLENAME_NOTES_DETAILS + " WHERE " + Notes_Details.Notes_Details_USER_ID + " = '~'";
    public static final String GET_ALL_TODO = "SELECT * FROM " + Todo.TABLE_NAME + " WHERE " + Todo.COLUMN_NAME_USER_MAIL + " = '~'";
    public static final String GET_TODAY_TODO_RECORDS = " SELECT * FROM " + Todo.TABLE_NAME + " WHERE " + Todo.COLUMN_NAME_TODO_CREATED_DATE_TIME + " LIKE '%~%' ";

    /**
     * The login table comes first, then the two tables whose foreign keys name it;
     * DatabaseMgr.onCreate runs a table array in index order.
     */
    public static final String[] DATABASE_TABLES = {CREATE_TABLENAME_Log_In_Details, CREATE_TABLENAME_NOTES_DETAILS, CREATE_TABLENAME_TODO};

    public static final String ALTER_TODO_TABLE = "ALTER TABLE " + Todo.TABLE_NAME + " ADD " + Todo.COLUMN_NAME_TODO_EVERY_DAY + "  TEXT";

}
