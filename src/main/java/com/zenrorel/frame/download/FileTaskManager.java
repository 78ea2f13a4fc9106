/*
 * Keeps download task records in a list in memory, backed by an SQLite table. Every row is loaded
 * when an instance is built, and a row is inserted the first time a url and directory pair is
 * requested. getOrCreateTask derives an id from the pair and looks it up in the list. If it is
 * absent, the DAO inserts a record and the result is added to the list. The database is opened
 * through ContextProvider while fields initialize, so that provider must hold a context before the
 * first instance exists.
 */
package com.zenrorel.frame.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zenrorel.frame.download.ContextProvider;
import com.zenrorel.frame.download.TaskIdGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileTaskManager {

    /**
     * 添加一个任务
     */
    public TasksManagerModel getOrCreateTask(String url, String dirPath,
                                             String filenameCur) {
        TasksManagerModel tasksManagerModel = null;
        TasksManagerModel temp = null;

        // A null or empty url or dirPath returns null without touching the list or the database.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(dirPath)) {
            // The id is computed from url and dirPath only, so for an existing record a different
            // filenameCur is not stored.
            final int id = TaskIdGenerator.generateId(url, dirPath);//用id来区分任务
            temp = getTaskById(id);
            if (temp == null) {
                temp = dbStore.insertTask(url, dirPath, filenameCur);//如果没有读数据库的信息就保存至数据库
                // insertTask returns null when the insert fails, and that null is still added;
                // getTaskById skips null entries.
                tasks.add(temp);
            }
        }

        tasksManagerModel = temp;

        return tasksManagerModel;
    }

    public static class TasksManagerModel implements Serializable {
        public static final String ID = "";
        public static final String NAME = "name";
        public static final String URL = "url";
        public static final String FILE_TYPE = "fileType";
        public static final String PATH = "path";

        private int taskId;
        private String name;
        private String url;
        private String fileType;
        private String path;

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public int getId() {
            return taskId;
        }

        public void setId(int id) {
            this.taskId = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ContentValues toContentValues() {
            final ContentValues cv = new ContentValues();
            // ID names the integer primary key column that DbHelper.onCreate declares.
            cv.put(ID, taskId);//id
            cv.put(NAME, name);//文件名
            cv.put(URL, url);//远程文件地址
            // fileType is written on insert, but loadAllTasks reads back only id, name, url and
            // path.
            cv.put(FILE_TYPE, fileType);//该子条目是文件还是文件夹
            cv.put(PATH, path);//该文件所在的文件夹
            return cv;
        }
    }

    public static FileTaskManager getInstance() {
        return FileTaskManager.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures it is built only once.
     */
    private static final class InstanceHolder {
        private static final FileTaskManager instance = new FileTaskManager();
    }

    /**
     * The constructor is public, so extra instances can exist; each opens its own helper and
     * reloads the whole table.
     */
    public FileTaskManager() {
        // dbStore is declared below, but field initializers run before the constructor body, so it
        // is already set here.
        tasks = dbStore.loadAllTasks();
        // Fallback only, since loadAllTasks returns a list or throws.
        if (tasks == null) {
            tasks = new ArrayList<TasksManagerModel>();
        }
    }

    public TasksManagerModel getTaskById(final int id) {
        // Linear scan of the in-memory list, not a database query.
        for (TasksManagerModel model : tasks) {
            if (model != null && model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    private List<TasksManagerModel> tasks = null;

    private TaskDao dbStore = new TaskDao(ContextProvider.getContext());

    private static class TaskDao {
        private final SQLiteDatabase database;

        private TaskDao(Context context) {
            final DbHelper helper = new DbHelper(context);
            // The first open of the database file calls onCreate, which creates the table.
            database = helper.getWritableDatabase();
        }

        // 读取数据
        public List<TasksManagerModel> loadAllTasks() {
            Cursor c = database.rawQuery(SQL_QUERY_TASKS, null);
            List<TasksManagerModel> tasks = new ArrayList<TasksManagerModel>();

            try {
                // The finally block closes the cursor even if a column lookup or read throws.
                while (c.moveToNext()) {
                    TasksManagerModel model = new TasksManagerModel();
                    model.setId(c.getInt(c.getColumnIndex(TasksManagerModel.ID)));
                    model.setName(c.getString(c.getColumnIndex(TasksManagerModel.NAME)));
                    model.setUrl(c.getString(c.getColumnIndex(TasksManagerModel.URL)));
                    model.setPath(c.getString(c.getColumnIndex(TasksManagerModel.PATH)));
                    tasks.add(model);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return tasks;
        }

        public TasksManagerModel insertTask(String url, String dirPath, String filenameCur) {
            TasksManagerModel taskitem = null;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(dirPath)) {
                final int id = TaskIdGenerator.generateId(url, dirPath);
                taskitem = new TasksManagerModel();
                taskitem.setId(id);
                taskitem.setName(filenameCur);
                taskitem.setUrl(url);
                taskitem.setPath(dirPath);
                // Every inserted record is marked "file".
                taskitem.setFileType("file");//默认为文件类型
                final long result = database.insert(TABLE_TASKSMANGER, null,
                        taskitem.toContentValues());
                // insert returns the new row id, or -1 on failure such as a duplicate primary key;
                // the caller then receives null.
                if (result == -1) {
                    taskitem = null;
                }
            }
            return taskitem;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "tasksmanager.db";
        public static final int DATABASE_VERSION = 1;

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates the table with the ID column as INTEGER PRIMARY KEY and name, url, fileType
            // and path as VARCHAR; IF NOT EXISTS keeps a repeat run from failing.
            String createSql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_TASKSMANGER
                    + String.format(
                    "(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                    TasksManagerModel.ID, TasksManagerModel.NAME,
                    TasksManagerModel.URL,TasksManagerModel.FILE_TYPE, TasksManagerModel.PATH);
            db.execSQL(createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    private static final String TABLE_TASKSMANGER = "tasksmanger";
    /**
     * Selecting all columns lets loadAllTasks find each one by name through getColumnIndex.
     */
    private static final String SQL_QUERY_TASKS = "SELECT * FROM " + TABLE_TASKSMANGER;
}
