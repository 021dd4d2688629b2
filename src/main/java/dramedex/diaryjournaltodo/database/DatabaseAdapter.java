package dramedex.diaryjournaltodo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     Get Data from database Example:
 *          // Create your own or use this adapter
 *          DatabaseAdapter dbAdapter = new DatabaseAdapter(getContext(), AppConstants.DATABASE_NAME,
 *                                      DatabaseConstants.DATABASE_VERSION, DatabaseConstants.DATABASE_TABLES);
 *          dbAdapter.getData(DiaryConstants.selectAllDiaryData, new OperationComplete() {
 *                  {@literal @}Override
 *                  public void taskComplete(final ArrayList<HashMap<String, String>> data, final byte responce) {
 *                  }
 *              });
 *  </pre>
 */
public class DatabaseAdapter extends DatabaseMgr {

    /**
     * Each operation opens this, uses it, closes it and sets it back to null. Worker operations
     * run one at a time on the single-thread executor. isDateFound, insertTodoData and
     * updateTodoDataWithId run on the caller's thread instead, so every operation holds this
     * adapter's lock while it uses the database.
     */
    private SQLiteDatabase sqlDb = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * adapter. Callbacks therefore run on that thread, not on the worker. Building the adapter on
     * a thread without a Looper throws.
     */
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Reads post 0, inserts, updates, replaces and raw SQL post 1, and deletes post 2. All
            // three cases deliver the result the same way.
            switch (msg.what) {
                case CALLBACK_READ:
                    DataHandler data = (DataHandler) msg.obj;
                    // With a null callback the result is dropped silently.
                    if (data.getCallback() != null)
                    {
                        data.getCallback().taskComplete(data.getData(), data.getResponce());
                    }

                    break;
                case CALLBACK_WRITE:
                    data = (DataHandler) msg.obj;
                    if (data.getCallback() != null)
                        data.getCallback().taskComplete(data.getData(), data.getResponce());
                    break;
                case CALLBACK_DELETE:
                    data = (DataHandler) msg.obj;
                    if (data.getCallback() != null)
                        data.getCallback().taskComplete(data.getData(), data.getResponce());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One thread runs queued operations strictly in submission order, so a write submitted before
     * a read finishes before that read starts. The thread ends after a minute without work.
     */
    private ExecutorService executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Instantiates a new DatabaseAdapter Class.
     *
     * @param context       the context
     * @param databaseName  the name of database
     * @param version       version of database
     * @param tableCreation String[] of table creation sql query or foreign key creation sql query
     */
    public DatabaseAdapter(Context context, String databaseName, int version, String[] tableCreation) {
        super(context, databaseName, version, tableCreation);
    }

    /**
     * Usage:
     * <br>&emsp; getData(String selectQuery, OperationComplete callback)
     * <br><br> It returns the data by simply implementing a callback method with {@link OperationComplete}.
     *
     * @param selectQuery  the Sql Query
     * @param callback the callback
     */
    public void getData(String selectQuery, OperationComplete callback) {
        DataObj data = new DataObj(selectQuery);
        // Returns at once. The result arrives later through the callback on the adapter's Looper
        // thread.
        executorService.submit(new WorkerThread(OPERATION_READ, data, callback));
    }

    /**
     * Gets data.
     *
     * @param selectQuery  the select query from AppConstants
     * @param parameter    the parameter to replace '%~%' in String selectQuery.
     * @param callback the callback
     */
    public void getData(String selectQuery, String parameter, OperationComplete callback) {
        // The placeholder is replaced in the query text before submission. The worker runs it with
        // no bind arguments.
        DataObj data = new DataObj(AppUtils.getStringQuery(selectQuery, parameter));
        executorService.submit(new WorkerThread(OPERATION_READ, data, callback));
    }

    /**
     * Gets data.
     *
     * @param selectQuery  the select query from AppConstants
     * @param parameters   the parameters to replace multiple '%~%' in String selectQuery.
     * @param callback the callback
     */
    public void getData(String selectQuery, String[] parameters, OperationComplete callback) {
        DataObj data = new DataObj(AppUtils.getStringQuery(selectQuery, parameters));
        executorService.submit(new WorkerThread(OPERATION_READ, data, callback));
    }

    /**
     * Insert update on condition.
     *
     * @param tableName    the table name
     * @param whereClause  the where clause
     * @param data         the data
     * @param callback the callback
     */
    public void insertUpdateOnCondition(String tableName, String whereClause, ContentValues data, OperationComplete callback) {
        DataObj input = new DataObj(tableName, whereClause, data);
        // Operation 2. whereClause is used as complete SQL text with no bind arguments.
        executorService.submit(new WorkerThread(OPERATION_UPDATE_INSERTONCOND, input, callback));
    }

    /**
     * Usage:
     * <br>&emsp;&emsp; insert(String tableName, String colValue, ContentValues data, OperationComplete callback)
     *
     * @param tableName    the name of table to insert data
     * @param colValue     the column value
     * @param data         the data to insert
     * @param callback the callback which will receive the returned response
     */
    public void insert(String tableName, String colValue, ContentValues data, OperationComplete callback) {
        DataObj dataObj = new DataObj(tableName, colValue, data);
        // Operation 1. colValue is stored as the object's where clause. The insert itself reads
        // only tableName and data.
        executorService.submit(new WorkerThread(OPERATION_BULK_INSERT, dataObj, callback));
    }

    /**
     * Delete data.
     *
     * @param tableName      the table name
     * @param whereClause    the where clause
     * @param complexWhereEx the complex where ex
     * @param tempCallback   the temp callback
     */
    public void deleteData(String tableName, String whereClause, ContentValues complexWhereEx,
                           OperationComplete tempCallback) {
        DataObj input = new DataObj(tableName, whereClause, complexWhereEx);
        // Operation 4. This constructor leaves the items array null, so handleClear deletes by
        // whereClause, or deletes every row when whereClause is null.
        executorService.submit(new WorkerThread(OPERATION_DELETE, input,
                tempCallback));
    }

    /**
     * Delete data, binding whereArgs to the ? placeholders of whereClause.
     *
     * @param tableName    the table name
     * @param whereClause  the where clause with ? placeholders
     * @param whereArgs    the values bound to the placeholders
     * @param tempCallback the temp callback
     */
    public void deleteData(String tableName, String whereClause, String[] whereArgs,
                           OperationComplete tempCallback) {
        DataObj input = new DataObj(tableName, whereClause);
        input.whereArgs = whereArgs;
        // Operation 4. The items array stays null, so handleClear deletes by whereClause with
        // these arguments.
        executorService.submit(new WorkerThread(OPERATION_DELETE, input,
                tempCallback));
    }

    /**
     * Runs synchronously on the caller's thread, outside the executor. It returns the new row id,
     * or -1 when SQLiteDatabase.insert fails.
     */
    public synchronized long insertTodoData(TodoBaseBean bean) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.insert(DatabaseConstants.Todo.TABLE_NAME,
                null, getContentValuesFromTodoBaseBean(bean));
    }

    /**
     * SQLite has no boolean type, so isFinished is stored as 1 or 0. The id is never put, so
     * inserts get a new id and updates keep the row's id.
     */
    private ContentValues getContentValuesFromTodoBaseBean(TodoBaseBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_TITLE, bean.getTodoTitle());
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_BULLET_TEXT_DATA, bean.getBulletTextData());
        int is_finished = (bean.isFinished()) ? 1 : 0;
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_IS_FINISHED, is_finished);
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_CREATED_DATE_TIME, bean.getCreatedDateTime());
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_REMINDER_DATE_TIME, bean.getReminderDateTime());
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_TODO_EVERY_DAY, bean.getEveryDay());
        contentValues.put(DatabaseConstants.Todo.COLUMN_NAME_USER_MAIL, bean.getUserMailId());
        return contentValues;
    }

    public synchronized void updateTodoDataWithId(TodoBaseBean bean) {
        SQLiteDatabase database = this.getReadableDatabase();
        String selection = DatabaseConstants.Todo.COLUMN_NAME_TODO_ID + "=?";
        String[] selectionArgs = { String.valueOf(bean.getId()) };
        ContentValues contentValues = getContentValuesFromTodoBaseBean(bean);
        database.update(DatabaseConstants.Todo.TABLE_NAME, contentValues, selection, selectionArgs);
    }

    /**
     * Returns true only when the query, with the date filled into its placeholder, yields at least
     * one row. Any exception yields false.
     */
    public synchronized boolean isDateFound(String query, String date) {
        boolean recordExist = false;
        Cursor cursor = null;
        try {
            sqlDb = this.getReadableDatabase();
            cursor = sqlDb.rawQuery(AppUtils.getStringQuery(query, date), null);
            if (cursor == null)
                return false;
            if (cursor.getCount() == 0)
                return false;
            recordExist = true;
        } catch (Exception e) {
            recordExist = false;
        } finally {
            if (sqlDb != null)
                sqlDb.close();
            if (cursor != null)
                cursor.close();
            sqlDb = null;
        }
        return recordExist;
    }

    // ---------------------------------------------------
    // ----------------- Database Models --------------------
    // ---------------------------------------------------

    /**
     * Helper class list item of select query. Internal<br>
     */
    public class DataObj {

        /**
         * Only the fields set by the chosen constructor are non-null. Each worker operation reads
         * its own subset, so the constructor must match the operation code.
         */
        private String sql;

        private String tableName;
        private String whereClause;
        private ArrayList<ContentValues> contentList;
        private ContentValues contentVal;

        private String whereColName;
        /**
         * handleClear binds these values through an IN list with one placeholder per item.
         */
        private String[] singleItem;
        /**
         * Bound to the where clause's placeholders by handleClear; set only by the deleteData
         * form that takes them.
         */
        private String[] whereArgs;

        /**
         * Construct a new data object.
         *
         * @param tableName    the name of table to perform operation
         * @param whereClause  the column names on which your conditions depend (where clause)
         * @param singleItem   the single item string array
         */
        public DataObj(String tableName, String whereClause, String[] singleItem) {
            this.tableName = tableName;
            this.singleItem = singleItem;
            this.whereColName = whereClause;
        }

        /**
         * Construct a new data object.
         *
         * @param tableName   the name of table to perform operation
         * @param whereClause the column names on which your conditions depend (where clause)
         */
        public DataObj(String tableName, String whereClause) {
            this.tableName = tableName;
            this.whereClause = whereClause;
        }

        /**
         * Construct a new data object.
         *
         * @param tableName the name of table to perform operation
         */
        public DataObj(String tableName, ArrayList<ContentValues> contentList) {
            this.tableName = tableName;
            this.contentList = contentList;
        }

        /**
         * Construct a new data object.
         *
         * @param tableName   the name of table to perform operation
         * @param whereName   where column name
         * @param contentList ArrayList<ContentValues> content list
         */
        public DataObj(String tableName, ArrayList<ContentValues> contentList, String whereName) {
            this.tableName = tableName;
            this.contentList = contentList;
            this.whereColName = whereName;
        }

        /**
         * Construct a new data object.
         *
         * @param tableName    the name of table
         * @param whereClause  the column names on which your conditions depend
         * @param complexValue the complex values to validate these column names
         */
        public DataObj(String tableName, String whereClause, ContentValues complexValue) {
            this.tableName = tableName;
            this.whereClause = whereClause;
            this.contentVal = complexValue;
        }

        /**
         * Construct a new data object.
         *
         * @param query the query to run on database connection
         */
        public DataObj(String query) {
            this.sql = query;
        }

        /**
         * Gets table name.
         *
         * @return the table name string
         */
        public String getTableName() {
            return tableName;
        }

        /**
         * Gets content list.
         *
         * @return the tontent list
         */
        public ArrayList<ContentValues> getContentList() {
            return contentList;
        }

        /**
         * Gets query.
         *
         * @return the query from database
         */
        public String getQuery() {
            return sql;
        }

        /**
         * Gets where clause.
         *
         * @return the where clause
         */
        public String getWhereClause() {
            return whereClause;
        }

        /**
         * Gets complex values.
         *
         * @return the complex values of this object
         */
        public ContentValues getContentVal() {
            return contentVal;
        }

        /**
         * Gets where col name.
         *
         * @return the where col name
         */
        public String getWhereColName() {
            return whereColName;
        }

        /**
         * Gets items.
         *
         * @return the items
         */
        public String[] getItems() {
            return singleItem;
        }

        /**
         * Gets where args.
         *
         * @return the where args
         */
        public String[] getWhereArgs() {
            return whereArgs;
        }
    }

    /**
     * The data handler class is helper class for handling return statements.<br>
     * Adapter class uses <br> {@link Handler} to handle data in thread<br>
     */
    private class DataHandler {
        /**
         * Carries one result from the worker to dataHandler. data is null for every write, for
         * every error and for reads that match nothing.
         */
        private ArrayList<HashMap<String, String>> data;
        /**
         * 0 means success, and 1 means an exception was caught.
         */
        private byte responce;
        private OperationComplete callback;

        /**
         * Construct a new data handler.
         *
         * @param data     the new data
         * @param responce the returned byte value
         * @param callback the callback
         */
        public DataHandler(ArrayList<HashMap<String, String>> data, byte responce,
                           OperationComplete callback) {
            this.data = data;
            this.responce = responce;
            this.callback = callback;
        }

        /**
         * Gets callback.
         *
         * @return the callback
         */
        public OperationComplete getCallback() {
            return callback;
        }

        /**
         * Get data array list.
         *
         * @return the array list
         */
        public ArrayList<HashMap<String, String>> getData() {
            return data;
        }

        /**
         * Gets responce.
         *
         * @return responce
         */
        public byte getResponce() {
            return responce;
        }
    }

    /**
     * Runs on the thread that owns dataHandler. Response 0 is success and 1 is an error. For
     * reads, data is null when no row matched.
     */
    public interface OperationComplete {
        /**
         * Task complete.
         *
         * @param data    the data
         * @param responce the data code
         */
        void taskComplete(ArrayList<HashMap<String, String>> data, byte responce);
    }

    public interface DatabaseDataSetComplete {
        void taskComplete(boolean responce);
    }

    /**
     * The type Worker thread.
     */
    private class WorkerThread implements Runnable {
        private byte operation = -1;
        private DataObj data;
        private OperationComplete callback;

        public WorkerThread(byte operation, DataObj data, OperationComplete callback) {
            this.operation = operation;
            this.data = data;
            this.callback = callback;
        }

        public void run() {
            // Codes: 0 read, 1 insert, 2 update, 3 replace, 4 delete, 5 raw SQL. Any other value
            // sends no message, so the callback never fires.
            synchronized (DatabaseAdapter.this) {
                switch (operation) {
                    case OPERATION_READ:
                        handleRead();
                        break;
                    case OPERATION_BULK_INSERT:
                        handleBulkInsert();
                        break;
                    case OPERATION_UPDATE_INSERTONCOND:
                        handleUpdate();
                        break;
                    case OPERATION_REPLACE:
                        handleReplace();
                        break;
                    case OPERATION_DELETE:
                        handleClear();
                        break;
                    case OPERATION_FOREIGN:
                        handleForeignKeys();
                        break;
                    default:
                }
            }
        }

        private void handleForeignKeys() {
            Message msg = new Message();
            msg.what = CALLBACK_WRITE;

            try {
                sqlDb = getWritableDatabase();
                // Operation 5 carries its whole statement in the where clause field, and that
                // statement is executed here as is.
                sqlDb.execSQL(data.getWhereClause());
                msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                sqlDb.setTransactionSuccessful();
                sqlDb.endTransaction();
                sqlDb.close();
                sqlDb = null;
                dataHandler.sendMessage(msg);
            }
        }

        private void handleUpdate() {
            Message msg = new Message();
            msg.what = CALLBACK_WRITE;

            try {
                sqlDb = getWritableDatabase();
                // No bind arguments are given, so the clause must be complete SQL text. A null
                // clause updates every row.
                sqlDb.update(data.getTableName(), data.getContentVal(), data.getWhereClause(), null);
                msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                if (sqlDb != null)
                    sqlDb.close();
                sqlDb = null;
                dataHandler.sendMessage(msg);
            }
        }

        private void handleBulkInsert() {
            Message msg = new Message();
            msg.what = CALLBACK_WRITE;

            try {
                sqlDb = getWritableDatabase();
                // insertOrThrow throws on a constraint failure, so that failure reports 1.
                sqlDb.insertOrThrow(data.getTableName(), null, data.getContentVal());
                msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                if (sqlDb != null)
                    sqlDb.close();
                sqlDb = null;
                dataHandler.sendMessage(msg);
            }
        }

        private void handleClear() {
            Message msg = new Message();
            msg.what = CALLBACK_DELETE;

            try {
                sqlDb = getWritableDatabase();
                if (data.getItems() != null) {
                    // Worked example: 3 items give a char array of length 2, which becomes "?,?,"
                    // and then, with the closing "?", "IN (?,?,?)". An empty array needs length
                    // -1, which throws and reports 1.
                    sqlDb.delete(data.getTableName(),
                            data.getWhereColName() + " IN (" + new String(new char[data.getItems().length - 1]).replace("\0", "?,") + "?)",
                            data.getItems());
                } else if (data.getWhereClause() == null)
                    sqlDb.delete(data.getTableName(), null, null);
                else
                    sqlDb.delete(data.getTableName(), data.getWhereClause(), data.getWhereArgs());
                msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                if (sqlDb != null)
                    sqlDb.close();
                sqlDb = null;
                dataHandler.sendMessage(msg);
            }
        }

        private void handleReplace() {
            Message msg = new Message();
            msg.what = CALLBACK_WRITE;

            try {
                sqlDb = getWritableDatabase();
                // All rows are written in one transaction. replace overwrites a row that conflicts
                // on a unique key and returns -1 instead of throwing on other failures.
                sqlDb.beginTransaction();
                for (int i = 0; i < data.getContentList().size(); i++) {
                    ContentValues values = data.getContentList().get(i);
                    sqlDb.replace(data.getTableName(), null, values);
                }
                msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                sqlDb.setTransactionSuccessful();
                sqlDb.endTransaction();
                sqlDb.close();
                sqlDb = null;
                dataHandler.sendMessage(msg);
            }
        }

        private void handleRead() {
            Message msg = new Message();
            msg.what = CALLBACK_READ;
            Cursor cursor = null;

            try {
                sqlDb = getReadableDatabase();
                // The query runs with no bind arguments, so any parameter must already be in the
                // text.
                cursor = sqlDb.rawQuery(data.getQuery(), null);

                // Zero rows is reported as success with null data, not an empty list, so callers
                // must check for null.
                if (cursor == null || (cursor.getCount() == 0)) {
                    msg.obj = new DataHandler(null, DATA_RESP_SUCCESS, callback);// success
                } else {
                    // Rows are copied out before the cursor is closed in finally, so the callback
                    // never touches the cursor.
                    ArrayList<HashMap<String, String>> list = convertCursorToList(cursor);
                    msg.obj = new DataHandler(list, DATA_RESP_SUCCESS, callback);// success
                }
            } catch (SQLException e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } catch (Exception e) {
                msg.obj = new DataHandler(null, DATA_RESP_FAILURE, callback);// error
            } finally {
                if (sqlDb != null)
                    sqlDb.close();
                if (cursor != null)
                    cursor.close();
                sqlDb = null;
                // Sent last, after this operation has closed its database, so the callback runs
                // only once the work is done.
                dataHandler.sendMessage(msg);
            }
        }
    }
}
