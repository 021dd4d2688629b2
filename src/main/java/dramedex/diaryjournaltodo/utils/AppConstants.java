/*
 * Holds the app's shared constants: small numbers, request codes, font asset paths, dialog
 * captions, storage paths, date patterns, preference and intent keys, SQL fragments and backup
 * file names. Because this is an interface, every field is implicitly public static final, and the
 * nested interfaces group related keys and indexes. AppUtils joins SD_CARD_PATH with the backup
 * file names to build the full backup paths.
 */
package dramedex.diaryjournaltodo.utils;

import android.os.Environment;

import java.io.File;

public interface AppConstants {

    int ZERO = 0;
    int TWO = 2;
    int FIVE = 5;
    int EIGHT = 8;

    int SEVENTEEN = 17;
    int TWENTYFIVE = 25;

    //Request codes
    int SELECT_FILE = 1;
    /**
     * The two request codes differ (1 and 0), which keeps them apart when they are compared
     * against a single result code.
     */
    int REQUEST_CAMERA = 0;

    int HOME_BUTTON = 1;
    int BACK_BUTTON = 2;

    String ADAPTER_TIME_FONT = "fonts/varela.ttf";
    String ADAPTER_DESC_FONT = "fonts/alegreya.ttf";
    String BUTTON_FONT = "fonts/droidsans.ttf";

    //Captions for dialog box
    CharSequence[] items = { "Take photo", "Choose from library", "Cancel" };
    /**
     * These strings repeat the texts of the items array one by one, so a caption changed in one
     * place must also be changed in the other to keep them equal.
     */
    String TAKE_PHOTO = "Take photo", CHOOSE_FROM_LIB = "Choose from library", TITLE = "Write journal", CANCEL = "Cancel";

    String DESCRIPTION = "Click on the + icon to create a new journal entry", CLICK_ID = "Id";

    //Customisation
    String SD_CARD_PATH = Environment.getExternalStorageDirectory() + File.separator;
    /**
     * SD_CARD_PATH and FILE_PATH call Environment when the interface is initialised, so they hold
     * the external storage root as it was at that moment, and each ends with a separator.
     * FILE_PATH adds APP_TAG, giving root + separator + "Dairy_App" + separator. The qualified
     * AppConstants.APP_TAG lets this line refer to a constant declared further down.
     */
    String FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + AppConstants.APP_TAG + File.separator ;
    String NULL = "NULL", STATUS_SUCESS = "sucess", NEW_USER = "new user", PICKER_COLOR = "#56a68d";
    String LOG = "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID", Datepickerdialog = "Datepickerdialog", Timepickerdialog = "Timepickerdialog";
    String TIMER_START_TIME = "timerStartTime";

    int MAX_YEAR = 2;
    int VIEW_PAGER_OFFSET = 3;

    int DATE_PARSE_LENGTH = 16;

    /**
     * Equals Integer.MIN_VALUE, the smallest int.
     */
    int DEFAULT_VALUE = -2147483648;

    /**
     * To check whether a check box is checked or not
     */
    int CHECKBOX_CHECKED = 1, CHECKBOX_NOT_CHECKED = 0;
    int tempNumber = -99;

    // ------------------------------------------------------------------------
    // TODO Headers
    // ------------------------------------------------------------------------
    String TODO_LIST_SUBJECTS = "TODO_LIST_SUBJECTS";
    int DATAFROM_DATABASE = 5;

    /**
     * These are SimpleDateFormat patterns: EEE is the short weekday name and MMM the short month
     * name. hh is a 12-hour hour padded to two digits, h is the same without padding, a marks AM
     * or PM, and HH is a 24-hour hour.
     */
    String EEE_DD_MMM_YYYY = "EEE, dd MMM yyyy";
    String EEE_DD_MMM_YYYY_HH_MM_A = "EEE, dd MMM yyyy hh:mm a";
    String H_MM_A = "h:mm a";
    String EEE_DD_MMM_YYYY_HH_MM_SS_A= "EEE, dd MMM yyyy hh:mm:ss a";
    String HH_MM_SS = "HH:mm:ss";

    String EVERY_DAY_HEADRER_TITLE_CONSTANT = "header_constant";

    /**
     * The indexes run from 0 to 5 without gaps, so they can serve as positions in a six-element
     * list.
     */
    interface INDEX_DATES {
        int TODAY_DATE = 0;
        int TOMORROW_DATE = 1;
        int SOME_DAY_DATE = 2;
        int UNFININSHED_DATE = 3;
        int FINISHED_DATE = 4;
        int EVERY_DATE = 5;
    }

    /**
     * One index per drawer entry, running from 0 to 6 in order.
     */
    interface DrawerItems {
        int INDEX_HOME = 0;
        int INDEX_CALENDAR = 1;
        int INDEX_TODO = 2;
        int INDEX_RATE = 3;
        int INDEX_IMAGES = 4;
        int INDEX_ABOUT = 5;
        int INDEX_LOGOUT = 6;
    }

    interface PreferenceConstants {
        String USER_NAME = "sName";
        String USER_MAIL = "sEmail";
    }

    interface DatabaseConstants {
        /**
         * Each fragment carries its own surrounding spaces, so plain concatenation yields valid
         * SQL: "name" + TEXT_TYPE + NOT_NULL gives "name TEXT not null ". COMMA_SEP alone has no
         * spaces.
         */
        String TEXT_TYPE = " TEXT";
        String INTEGER_TYPE = " INTEGER";
        String UNIQUE = " UNIQUE ";
        String PRIMARY_KEY = " PRIMARY KEY";
        String COMMA_SEP = ",";
        String FOREIGN_KEY = " FOREIGN KEY";
        String AUTO_INCREMENT = " AUTOINCREMENT ";
        String DEFAULT = " DEFAULT ";
        String REFERENCES = " REFERENCES ";
        String NOT_NULL = " not null ";
    }

    interface IntentConstants {
        String SELECTED_TODO_DATA_BUNDLE_KEY = "selected_todo_data";
    }

    // ------------------------------------------------------------------------
    // Parsing constants for todo
    // ------------------------------------------------------------------------

    interface ParsingConstants {
        /**
         * Each tag ends in a colon, and no tag is a prefix of another, so a prefix check can tell
         * them apart.
         */
        String TAG_IMAGEVIEW = "IMAGE_999:";
        String TAG_EDIT_TEXT = "TEXT_999:";
        String TAG_BULLET_POINTS = "POINTS_999:";
        String TAG_TOKENIZER_DELIMITOR = "rotilimed:";
    }

    // ------------------------------------------------------------------------
    // Font styles
    // ------------------------------------------------------------------------

    interface FontStyles {
        /**
         * The codes run from 69 to 76, consecutive and distinct, one per font style.
         */
        int FONT_AHARONI = 69;
        int FONT_ARIAL = 70;
        int FONT_CORBEL = 71;
        int FONT_FUTURA = 72;
        int FONT_KAIU = 73;
        int FONT_OPTIMAL = 74;
        int FONT_TIME = 75;
        int FONT_TRAJAN = 76;
    }

    int LOLLIPOP_MR1_API_LEVEL = 22;

    /**
     *  File name for the journal backup
     */
    String JOURNAL_BACKUP_FILE_PATH = "journalDiaryApp.txt";

    interface JsonFileConstants {
        String JOURNAL_DATA = "JOURNAL";
        String TODO_DATA = "TODO_DATA";
    }

    /**
     *
     * Alarm manager related constants
     *
     */

    int DEFAULT_PENDING_INTENT = -2147483648;
    /**
     * DEFAULT_PENDING_INTENT above is also Integer.MIN_VALUE, the same value as DEFAULT_VALUE.
     */
    String REPEAT_ALARM = "repeat alarm";
    String TODO_REMINDER_TITLE = "todoReminderTitle";
    String WAKE_LOCK_TAG = "wakeLockTag";

    /**
     * Like JOURNAL_BACKUP_FILE_PATH, this is a bare file name. AppUtils.writeToFile appends it to
     * SD_CARD_PATH, so the backup lands directly in the external storage root.
     */
    String TODO_BACKUP_FILE_PATH = "todoDiaryApp.txt";
    int BACK_UP_PENDING_INTENT = 120;
    /**
     * FRAGMENT_ADD and FRAGMENT_REPLACE only need to differ from each other.
     */
    int FRAGMENT_ADD = 1;
    int FRAGMENT_REPLACE = 2;
    String START_TUTORIAL = "startTutorial";
    String IS_BACK_UP_RETRIEVED = "IS_BACK_UP_RETRIEVED";

    /**
     * Full Screen Ad identifiers to show full screen ads intermittently
     */
    String FULL_SCREEN_AD_COUNT = "Full screen ad count";
    int fullScreenAdDivisor = 5;

    String FULL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    int RATE_TIMER = 1800000;
    int RATE_TIMER_LATER = 3600000; 

    /**
     * Also used inside FILE_PATH as the folder name, so changing it changes that folder's path.
     */
    String APP_TAG = "Dairy_App";
    String KEY_SHOW_RATE_DIALOG = "rta_opt_out";


    /**
     * Every day Todo Headers
     */
    String TODO_EVERY_DAY = "todo every day";
}
