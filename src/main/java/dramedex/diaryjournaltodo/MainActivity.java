package dramedex.diaryjournaltodo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import dramedex.diaryjournaltodo.alarm.DailyBackupAlarmReceiver;
import dramedex.diaryjournaltodo.callbacks.BackPressCallbacks;
import dramedex.diaryjournaltodo.callbacks.RateTimerCallbacks;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.drawer.NavigationDrawerFragment;
import dramedex.diaryjournaltodo.fragments.GoogleSignupFragment;
import dramedex.diaryjournaltodo.fragments.JournalEditFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.fragments.TodoEditFragment;
import dramedex.diaryjournaltodo.fragments.TutorialFragment;
import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.views.RateThisApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements DatabaseConstants,
		RateTimerCallbacks {

	/**
	 * Database access for the hosted fragments; it is assigned only at the very end of onCreate,
	 * so anything reading it during the earlier onCreate steps gets null.
	 */
	public DatabaseAdapter dbAdapter;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Toolbar mToolbar;
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;

	private Intent intent;
	private TodoBaseBean todoBaseBean;
	private TextView mToolbarTitleTextView;
	private Bundle bundle;
	/**
	 * Receives back presses while the back stack is non-empty; it holds whichever fragment was
	 * most recently passed to loadFragment or setmBackPressCallbacks.
	 */
	private BackPressCallbacks mBackPressCallbacks;


	/**
	 * Only one rate timer is kept: startAppUsageTimer and onDestroy cancel the current one through
	 * cancelTimer before replacing or dropping it.
	 */
	private SessionCountDownTimer countDownTimer;
	/**
	 * One-second tick period; onTick does nothing and only onFinish acts, so this only sets how
	 * often the timer wakes.
	 */
	private final long interval = 1 * 1000;
	private RateThisApp rateThisApp;
	private long startTime;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat EEE_DD_MMM_YYYY_HH_MM_SS_A_Formatter = new SimpleDateFormat(
			"EEE, dd MMM yyyy hh:mm:ss a");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mToolbarTitleTextView = findViewById(R.id.toolbar_title);
		mToolbar = findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_drawer);

		mNavigationDrawerFragment.setup(R.id.fragment_drawer,
				findViewById(R.id.drawer), mToolbar);
		checkFileBackUpOption();
		loadDefaultFragments();

		// The saved value becomes the countdown length in milliseconds when startAppUsageTimer is
		// called below.
		startTime = SharedPreferenceUtils.readRateDialogTime(TIMER_START_TIME);
		rateThisApp = new RateThisApp(this);
		if (rateThisApp.shouldShowRateDialog()) {
			startAppUsageTimer(startTime);
		}

		dailyBackupAlarm();

		dbAdapter = new DatabaseAdapter(
				getApplicationContext(),
				DATABASE_NAME,
				DATABASE_VERSION,
				DATABASE_TABLES);
	}

	/**
	 * Starts and restarts (after a cancel) the app usage timer. Will stop and
	 * destroy any previous instances of the app usage timer. This is safe to
	 * call multiple times.
	 */
	public void startAppUsageTimer(long intervalTime) {
		// Cancelling first means a repeated call replaces the running countdown rather than
		// leaving two timers that would each reach onFinish.
		cancelTimer();
		// When the stored KEY_SHOW_RATE_DIALOG flag is true, no new timer starts and the previous
		// one stays cancelled.
		if (SharedPreferenceUtils.readBoolean(KEY_SHOW_RATE_DIALOG)) {
			return;
		}
		countDownTimer = new SessionCountDownTimer(intervalTime, interval);
		countDownTimer.start();

	}

	/**
	 * Cancels any existing app usage timer
	 */
	private void cancelTimer() {
		// The null check covers the case where no timer was ever started, for example when
		// shouldShowRateDialog was false; nulling the field marks that none is running.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Shows the rate dialog.
	 */
	public void showRateDialog() {
		rateThisApp.showRateDialog(this);

	}

	public void loadDefaultFragments() {

		if (Integer.MIN_VALUE == SharedPreferenceUtils
				.readInteger(START_TUTORIAL)) {
			loadFragment(FRAGMENT_ADD, new TutorialFragment(),
					TutorialFragment.TAG, null, false, true);
			return;
		}
		final Intent data = getIntent();
		String userMail = SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL);

		if (data.hasExtra(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY)) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY,
					data.getParcelableExtra(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY));
			loadFragment(FRAGMENT_REPLACE, new TodoEditFragment(),
					TodoEditFragment.class.getName(), bundle, false, true);
			setActionBarTitle("Tasks", 1);
		} else {
			if (AppUtils.isStringEmpty(userMail)) {
				loadFragment(FRAGMENT_REPLACE, new GoogleSignupFragment(),
						GoogleSignupFragment.class.getSimpleName(), null,
						false, false);
			} else {
				loadFragment(FRAGMENT_REPLACE, new TabDiaryFragment(),
						TabDiaryFragment.TAG, null, false, false);
				setActionBarTitle("Journal", 1);
			}
		}

	}

	private void checkFileBackUpOption() {
		boolean isBackUpRetrieved = SharedPreferenceUtils
				.readBoolean(IS_BACK_UP_RETRIEVED);
		if (isBackUpRetrieved) {

		} else {
			restoreDataFromFile();
		}
	}

	private void restoreDataFromFile() {
		// The flag is written before any file is read, so the restore is attempted at most once,
		// even if a file is missing or its JSON fails to parse.
		SharedPreferenceUtils.writeBoolean(IS_BACK_UP_RETRIEVED, true);

		File journalFile = null;
		File todoFile = null;
		String data = null;
		DatabaseAdapter mDatabaseAdapter = null;
		mDatabaseAdapter = new DatabaseAdapter(this,
				DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);
		try {
			journalFile = new File(AppConstants.SD_CARD_PATH
					+ JOURNAL_BACKUP_FILE_PATH);
			if (journalFile.exists()) {
				data = AppUtils.readFromFile(journalFile);
				JSONObject jsonObject = new JSONObject(data);
				// The file is expected to hold an object whose JOURNAL_DATA array has one object
				// per note; each field is copied as a string into the notes table, and any missing
				// key throws JSONException.
				JSONArray array = jsonObject.getJSONArray(JsonFileConstants.JOURNAL_DATA);
				for (int i = 0; i < array.length(); i++) {
					jsonObject = array.getJSONObject(i);
					ContentValues mTableData = new ContentValues();
					mTableData.put("NoteTitle",
							jsonObject.getString("NoteTitle"));
					mTableData.put("LoginId",
							jsonObject.getString("LoginId"));
					mTableData.put("CreatedDateTime",
							jsonObject.getString("CreatedDateTime"));
					mTableData.put("NoteContent",
							jsonObject.getString("NoteContent"));
					mTableData.put("NoteFontId",
							jsonObject.getString("NoteFontId"));
					// The completion callback is empty, so insert results are not inspected.
					mDatabaseAdapter
							.insert(TABLENAME_NOTES_DETAILS, null, mTableData,
									new DatabaseAdapter.OperationComplete() {
										@Override
										public void taskComplete(
												ArrayList<HashMap<String, String>> dataList,
												byte flag) {
										}
									});
				}

			}
			todoFile = new File(AppConstants.SD_CARD_PATH
					+ TODO_BACKUP_FILE_PATH);
			if (todoFile.exists()) {
				data = AppUtils.readFromFile(todoFile);
				JSONObject object = new JSONObject(data);
				JSONArray array = object.getJSONArray(JsonFileConstants.TODO_DATA);
				for (int i = 0; i < array.length(); i++) {
					object = array.getJSONObject(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put("todo_user_mail",
							object.getString("todo_user_mail"));
					contentValues.put("todo_title",
							object.getString("todo_title"));
					contentValues.put("todo_created_date_time",
							object.getString("todo_created_date_time"));
					contentValues.put("todo_bullet_text_data",
							object.getString("todo_bullet_text_data"));
					contentValues.put("todo_is_finished",
							object.getString("todo_is_finished"));
					contentValues.put("todo_reminder_date_time",
							object.getString("todo_reminder_date_time"));
					contentValues.put("todo_every_day",
							object.getString("todo_every_day"));
					mDatabaseAdapter
							.insert(Todo.TABLE_NAME, null, contentValues,
									new DatabaseAdapter.OperationComplete() {
										@Override
										public void taskComplete(
												ArrayList<HashMap<String, String>> dataList,
												byte flag) {

										}
									});
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		// popBackStackImmediate pops synchronously, so the count drops on each pass and the loop
		// ends at zero.
		while (fm.getBackStackEntryCount() != 0) {
			fm.popBackStackImmediate();
		}
	}

	public void setmBackPressCallbacks(Fragment mBackPressCallbacks) {
		// The cast throws ClassCastException for a fragment that does not implement
		// BackPressCallbacks.
		this.mBackPressCallbacks = (BackPressCallbacks) mBackPressCallbacks;
	}

	public void loadFragment(int flag, Fragment toFragment, String tag,
			Bundle bundle, boolean addToBackStack, boolean addFirstFragment) {

		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			List<Fragment> fgList = fm.getFragments();

			// With no fragment present yet, always add instead of replace
			if (fgList == null || fgList.isEmpty()) {
				flag = FRAGMENT_ADD;
			}

			if (bundle != null) {
				toFragment.setArguments(bundle);
			}
			if (addToBackStack) {
				transaction.addToBackStack(tag);
			}
			// A fragment without BackPressCallbacks throws here, the catch below only prints the
			// trace, and the transaction is never committed, so the screen does not change.
			if (toFragment instanceof BackPressCallbacks) {
				mBackPressCallbacks = (BackPressCallbacks) toFragment;
			} else {
				throw new IllegalStateException(
						"Fragment must implement the callbacks.");
			}

			if (flag == FRAGMENT_ADD) {
				transaction.add(R.id.container, toFragment, tag);
			} else if (flag == FRAGMENT_REPLACE) {
				// An instance that is already added is shown instead of replaced.
				if (toFragment.isAdded()) {
					transaction.show(toFragment);
				} else {
					transaction.replace(R.id.container, toFragment, tag);
				}
			}
			transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// With an empty back stack the default handling finishes the activity; otherwise the
		// activity pops nothing itself and leaves that to the current callback fragment.
		if (fm.getBackStackEntryCount() == 0) {
			super.onBackPressed();
		} else {
			if (mBackPressCallbacks != null) {
				mBackPressCallbacks.onBackPressCallback();
			}
		}
	}

	public void hideActionBar(boolean hideActionBar) {
		if (hideActionBar) {
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().show();
		}
	}

	public void clearAllFragments(String tag) {
		FragmentManager mFragmentManager = getSupportFragmentManager();

		Fragment mFragment = mFragmentManager.findFragmentByTag(tag);
		if (mFragment != null) {
			// At most the one fragment found under tag is removed; an unknown tag does nothing.
			mFragmentManager.beginTransaction().remove(mFragment).commit();
		}
	}

	public void setActionBarTitle(String value, int type) {
		// type is never read; the text goes to the custom toolbar TextView through
		// setTitle(String).
		setTitle(value);
	}

	public void setTitle(String value) {
		mToolbarTitleTextView.setText(value);
	}

	public void disableIcon() {
		mToolbar.setNavigationIcon(null);
	}

	public void enableIcon() {
		mToolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.menu_icon));
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super stops onFinish from opening the rate dialog after the activity
		// is gone.
		cancelTimer();
		super.onDestroy();
	}

	public void setDrawerSelectedItemPosition(int position) {
		// position indexes R.array.sections; a value outside that array throws before the drawer
		// selection changes.
		setActionBarTitle(getResources().getStringArray(R.array.sections)[position], 1);
		mNavigationDrawerFragment.selectItem(position);
	}

	@Override
	public void setTimerTime(long millisInFuture) {
		// Storing RATE_TIMER_LATER as the saved start time makes the next onCreate count down from
		// that value, while the current session restarts with millisInFuture.
		SharedPreferenceUtils.writeRateDialogTime(
				TIMER_START_TIME, RATE_TIMER_LATER);
		startAppUsageTimer(millisInFuture);
	}

	public class SessionCountDownTimer extends CountDownTimer {

		public SessionCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// This runs once, when the countdown reaches zero; the rate helper decides whether the
			// dialog actually appears.
			rateThisApp.showRateDialogIfNeeded(MainActivity.this);
		}

		@Override
		public void onTick(long l) {

		}
	}

	public void saveJournal() {
		JournalEditFragment fragment = (JournalEditFragment) getSupportFragmentManager()
				.findFragmentByTag(JournalEditFragment.TAG);
		if (fragment != null) {
			// Nothing happens unless a JournalEditFragment is registered under its TAG.
			fragment.saveNotes(1);
		}
	}

	private void dailyBackupAlarm() {
		int alarmRequestCode = BACK_UP_PENDING_INTENT;
		Intent alarmIntent = new Intent(this, DailyBackupAlarmReceiver.class);
		// The same request code and intent on every launch give a matching PendingIntent, so
		// setRepeating replaces the existing alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				alarmRequestCode, alarmIntent, 0);
		final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		// Daily backup at 8:00 AM, starting tomorrow if that time has passed
		calendar.set(Calendar.HOUR, 8);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		long alarmTime = calendar.getTimeInMillis();
		// Example: launched at 7:30 AM, the first backup runs today at 8:00; launched at 9:15 AM
		// that time has passed, so one day is added and it first runs tomorrow at 8:00, then every
		// 24 hours.
		if (alarmTime >= today.getTimeInMillis()) {

			// RTC alarms do not wake the device; a due backup is delivered when the device next
			// wakes.
			am.setRepeating(AlarmManager.RTC, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			calendar.add(Calendar.DATE, 1);
			alarmTime = calendar.getTimeInMillis();
			am.setRepeating(AlarmManager.RTC, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		}

	}


}
