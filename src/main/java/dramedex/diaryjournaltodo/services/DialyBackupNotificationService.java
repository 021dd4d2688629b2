/*
 * Runs a one-shot backup of local data to files as a started service. Each start takes a partial
 * wake lock and then checks the system background-data setting. When that setting is off, the
 * service stops at once; otherwise it reads every journal note and the current user's to-do rows
 * through DatabaseAdapter callbacks. Each callback copies selected columns into a JSON array,
 * wraps it under a constants key and passes the text to AppUtils.writeToFile. The to-do callback
 * ends with stopSelf, and onDestroy releases the wake lock.
 */
package dramedex.diaryjournaltodo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialyBackupNotificationService extends Service implements AppConstants, DatabaseConstants {
    
    private PowerManager.WakeLock mWakeLock;
    /**
     * Replaced by a new adapter on every backup run.
     */
    private DatabaseAdapter dbAdapter;


    /**
     * The wake lock is taken before the background-data check, so even the early stopSelf path
     * ends in onDestroy, which releases it. A start while the service runs keeps the lock it has.
     */
    private void handleIntent(Intent intent){
        Log.i("diarylog","dailyBackUp : ");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            mWakeLock.acquire();
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // When this returns false, no database read is made and nothing is written.
        boolean isBackDataOk = connectivityManager.getBackgroundDataSetting();

        if(!isBackDataOk){

            stopSelf();
            return;
        }
        dailyBackUp();

    }

    private void dailyBackUp(){
        Log.i("diarylog","dailyBackUp : ");

        dbAdapter = new DatabaseAdapter(getApplicationContext(),DATABASE_NAME,DATABASE_VERSION,DATABASE_TABLES);

        try {

            // Declared final so the anonymous callbacks below can append to them; each run starts
            // with empty arrays.
            final JSONArray jsonJournalArray  = new JSONArray();
            final JSONArray jsonTodoArray = new JSONArray();

            dbAdapter.getData(GET_ALL_JOURNAL_DETAILS, new DatabaseAdapter.OperationComplete() {

                @Override
                public void taskComplete(ArrayList<HashMap<String, String>> resultList, byte code) {

                    // a result code of 1 marks a failed query
                    if(resultList!=null && code != 1){

                        JSONObject object;
                        HashMap<String,String> map;

                        try {
                            // An empty result list still writes an object holding an empty array,
                            // so the note file is written rather than skipped. With two rows, the
                            // array holds two objects.
                            for(int i=0; i<resultList.size(); i++){

                                map=resultList.get(i);
                                object = new JSONObject();


                                // A column missing from the row map gives null, and JSONObject.put
                                // with a null value leaves that key out of the object.
                                object.put("NoteTitle",map.get("NoteTitle"));
                                object.put("NoteContent",map.get("NoteContent"));
                                object.put("NoteFontId",map.get("NoteFontId"));
                                object.put("LoginId",map.get("LoginId"));
                                object.put("CreatedDateTime",map.get("CreatedDateTime"));
                                jsonJournalArray.put(object);
                            }
                            JSONObject mainObject = new JSONObject();
                            mainObject.put(JsonFileConstants.JOURNAL_DATA,jsonJournalArray);
                            Log.i("diarylog","mainObject : "+mainObject.toString());
                            // The boolean tells writeToFile which of the two backups this is; the
                            // to-do callback passes false.
                            AppUtils.writeToFile(mainObject.toString(),true);
                        } catch (JSONException e) {
                            // A JSON failure only prints the stack trace, so no note file is
                            // written, but the to-do read still runs.
                            e.printStackTrace();
                        }
                    } else {
                        SweetMemoriesLogs.i("NO JOURNAL RECORDS TO BACKUP!!");
                    }
                }
            });


            // Unlike the note read, this query is bound to the mail stored under USER_MAIL, so
            // only that user's to-dos are exported.
            dbAdapter.getData(GET_ALL_TODO, new String[]{SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)}, new DatabaseAdapter.OperationComplete() {
                @Override
                public void taskComplete(ArrayList<HashMap<String, String>> resultMap, byte code) {
                    // Uses the same failure code as the note callback, but stopSelf below runs on
                    // success and failure alike.
                    if(code != 1 && resultMap!=null){
                        HashMap<String,String> map;
                        JSONObject todoObject;
                        try {
                            for(int i=0; i<resultMap.size(); i++){

                                map = resultMap.get(i);
                                todoObject = new JSONObject();

                                todoObject.put("todo_user_mail",map.get("todo_user_mail"));
                                todoObject.put("todo_title",map.get("todo_title"));
                                todoObject.put("todo_created_date_time",map.get("todo_created_date_time"));
                                todoObject.put("todo_bullet_text_data",map.get("todo_bullet_text_data"));
                                todoObject.put("todo_is_finished",map.get("todo_is_finished"));
                                todoObject.put("todo_reminder_date_time",map.get("todo_reminder_date_time"));
                                todoObject.put("todo_every_day",map.get("todo_every_day"));
                                jsonTodoArray.put(todoObject);
                            }
                            JSONObject todoDataObject = new JSONObject();
                            todoDataObject.put(JsonFileConstants.TODO_DATA,jsonTodoArray);

                            AppUtils.writeToFile(todoDataObject.toString(),false);
                        } catch (Exception e) {
                            SweetMemoriesLogs.e("catch-block: "+e.getMessage());
                        }
                    } else {
                        SweetMemoriesLogs.i("NO TODO RECORDS TO BACKUP!!");
                    }
                    // The task read is queued after the note read, so both files are written here.
                    stopSelf();
                }
            });


        } catch (Exception e){
           e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("diarylog","dailyBackUp : ");
        handleIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in handleIntent; both the early stop and the end of the to-do
        // callback lead here.
        mWakeLock.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
