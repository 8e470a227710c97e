package com.bridetra.platform.download;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.bridetra.platform.database.SqlBinder;
import com.bridetra.platform.kwdownload.DownRecordFetcher;
import com.bridetra.platform.kwdownload.DownloadManager;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.DownloadTask;
import com.bridetra.platform.kwdownload.OnDownloadStateChangeListener;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.kwdownload.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bound service that owns the DownloadManager and the download records: it creates, starts,
 * pauses, resumes, cancels and removes tasks, keeps the records in SQLite (the row id is the
 * record's gameId) and posts every change on the MessagePump.
 */
public class DownloadService extends Service implements OnDownloadStateChangeListener {

    private final Binder mBinder = new Binder();
    /**
     * Copy-on-write, so loops keep iterating a snapshot while cancelDownloadTask removes records.
     */
    private final List<DownloadRecord> mRecords = new CopyOnWriteArrayList<>();
    /**
     * Keyed by gameId (row id). Holds only tasks started in this process.
     */
    private final Map<Long, DownloadTask> mTasks = new ConcurrentHashMap<>();
    private DownloadManager mDownloadManager;
    private SQLiteDatabase mDb;
    private DownloadReceiver mReceiver;

    public class Binder extends android.os.Binder {
        public DownloadService getDownloadService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // two tasks with up to three workers each
        mDownloadManager = new DownloadManager(System.getProperty("http.agent"), 6);
        // Version 1 with an empty onUpgrade: raising the version alone leaves the table as it is.
        mDb = new SQLiteOpenHelper(this, "dk_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download_record (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " name TEXT, package TEXT, path TEXT, icon TEXT, file_length INTEGER DEFAULT 0,"
                        + " downloaded INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Loaded in id order, so the list keeps the order of adding across restarts.
        Cursor c = mDb.rawQuery("SELECT id, url, name, package, path, icon, file_length, downloaded, status"
                + " FROM download_record ORDER BY id", null);
        while (c.moveToNext()) {
            DownloadRecord record = new DownloadRecord(c.getLong(0), c.getString(1), c.getString(2),
                    c.getString(3), c.getString(4), c.getString(5));
            record.setFileLength(c.getLong(6));
            record.setDownloadedLength(c.getLong(7));
            record.setStatus(c.getInt(8));
            mRecords.add(record);
        }
        c.close();
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts match only a filter with the "package" scheme. Connectivity gets its
        // own filter, because a scheme would stop it matching broadcasts without data.
        filter.addDataScheme("package");
        registerReceiver(mReceiver, filter);
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // Records keep their status, so the ones that were running resume on the next start.
        mDownloadManager.getCacheQueue().clear();
        // Tasks are stopped, as a pause does, not cancelled.
        for (DownloadTask task : mTasks.values()) {
            task.stop();
        }
        mDownloadManager.quit();
        // Closed after the manager quits, because task callbacks write through update.
        mDb.close();
        super.onDestroy();
    }

    /**
     * Starts again the saved records that were waiting or downloading when the process ended.
     */
    public void initResumeTask(Application application) {
        for (DownloadRecord record : mRecords) {
            // Status as written by update: 0 preparing, 1 downloading, 2 paused, 3 complete, 4
            // error.
            if (record.getStatus() == 0 || record.getStatus() == 1) {
                startTask(record);
            }
        }
    }

    /**
     * Downloads a package into savePath (the app's download folder when empty) as
     * "&lt;packageName&gt;.apk". A package already in the list is not added twice: a paused or
     * failed one resumes.
     */
    public DownloadRecord addDownloadTask(String url, String name, String savePath, String packageName, String iconUrl) {
        for (DownloadRecord record : mRecords) {
            // Matched by package name alone, so a new url for a known package returns the old
            // record. Status 0, 1 and 3 return it untouched.
            if (record.getPackageName().equals(packageName)) {
                if (record.getStatus() == 2 || record.getStatus() == 4) {
                    resumeDownloadTask(this, record);
                }
                return record;
            }
        }
        File dir = TextUtils.isEmpty(savePath) ? getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : new File(savePath);
        dir.mkdirs();
        // Example: package "com.a.b" is saved as <dir>/com.a.b.apk.
        String path = new File(dir, packageName + ".apk").getPath();
        SQLiteStatement insert = mDb.compileStatement(
                "INSERT INTO download_record (url, name, package, path, icon) VALUES (?, ?, ?, ?, ?)");
        SqlBinder.bindString(insert, 1, url);
        SqlBinder.bindString(insert, 2, name);
        SqlBinder.bindString(insert, 3, packageName);
        SqlBinder.bindString(insert, 4, path);
        SqlBinder.bindString(insert, 5, iconUrl);
        // The new row id becomes the gameId that mTasks, the messages and later updates use.
        // Length, progress and status start at the column default 0.
        DownloadRecord record = new DownloadRecord(insert.executeInsert(), url, name, packageName, path, iconUrl);
        // Listed before startTask, so getDownloadRecordById finds it once callbacks start.
        mRecords.add(record);
        startTask(record);
        return record;
    }

    private void startTask(DownloadRecord record) {
        DownloadTask task = mDownloadManager.createDownloadTask(record, this);
        mTasks.put(record.getGameId(), task);
        mDownloadManager.startDownload(task);
    }

    public List<DownloadRecord> getDownloadList(DownRecordFetcher fetcher) {
        if (fetcher != null) {
            for (DownloadRecord record : mRecords) {
                fetcher.fetch(record);
            }
        }
        // This is the live list, not a copy.
        return mRecords;
    }

    public DownloadRecord getDownloadRecordById(long gameId) {
        for (DownloadRecord record : mRecords) {
            if (record.getGameId() == gameId) {
                return record;
            }
        }
        return null;
    }

    public void pauseDownloadTask(long gameId) {
        DownloadTask task = mTasks.get(gameId);
        if (task != null) {
            task.stop();
            mDownloadManager.getCacheQueue().remove(task);
            // A paused task keeps its mTasks entry, so resume calls resume on it instead of
            // creating a new one. An unknown gameId does nothing and posts no message.
            update(task.getDownloadRecord(), 2, MessageType.DOWNLOAD_PAUSE, gameId);
        }
    }

    /**
     * A record without a task (paused or failed before a restart) gets a new one, which continues
     * from the offsets saved in its .cfg file.
     */
    public void resumeDownloadTask(Context context, DownloadRecord record) {
        DownloadTask task = mTasks.get(record.getGameId());
        // A task that is neither missing nor stopped is left running.
        if (task == null) {
            startTask(record);
        } else if (task.isStopped()) {
            task.resume();
        }
    }

    /**
     * Stops the task, deletes the file, its .cfg and the record.
     */
    public void cancelDownloadTask(long gameId) {
        DownloadRecord record = getDownloadRecordById(gameId);
        // Taken out of mTasks before cancelling, so a later resume for this gameId starts a new
        // task.
        DownloadTask task = mTasks.remove(gameId);
        if (task != null) {
            task.cancel();
        }
        // a task that has not run in this process knows no files yet
        FileUtil.deleteFileSafely(new File(record.getFileDestPath() + ".cfg"));
        FileUtil.deleteFileSafely(new File(record.getFileDestPath()));
        // List and row go before the message, so DOWNLOAD_CANCEL listeners no longer find the
        // record.
        mRecords.remove(record);
        SQLiteStatement delete = mDb.compileStatement("DELETE FROM download_record WHERE id = ?");
        SqlBinder.bindLong(delete, 1, gameId);
        delete.executeUpdateDelete();
        DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(MessageType.DOWNLOAD_CANCEL, gameId);
    }

    /**
     * Drops the records of a package whose file is gone.
     */
    public void removeDownloadTask(String packageName) {
        // Iterates a snapshot, so the removals inside cancelDownloadTask do not disturb the loop.
        // Every record of the package is dropped.
        for (DownloadRecord record : mRecords) {
            if (record.getPackageName().equals(packageName)) {
                cancelDownloadTask(record.getGameId());
            }
        }
    }

    /**
     * Every state change comes through here, so the list entry, the row (status and both lengths)
     * and the message agree. The in-memory status is set first.
     */
    private void update(DownloadRecord record, int status, MessageType type, Object data) {
        record.setStatus(status);
        SQLiteStatement update = mDb.compileStatement(
                "UPDATE download_record SET status = ?, file_length = ?, downloaded = ? WHERE id = ?");
        SqlBinder.bindLong(update, 1, status);
        SqlBinder.bindLong(update, 2, record.getFileLength());
        SqlBinder.bindLong(update, 3, record.getDownloadedLength());
        SqlBinder.bindLong(update, 4, record.getGameId());
        update.executeUpdateDelete();
        DownloadServiceManager.getInstance().getMessagePump().broadcastMessage(type, data);
    }

    @Override
    public void onPrepare(DownloadRecord downloadRecord) {
        update(downloadRecord, 0, MessageType.DOWNLOAD_PAREPARE, downloadRecord.getGameId());
    }

    @Override
    public void onResume(DownloadRecord downloadRecord) {
        // A resume posts the same status 0 and DOWNLOAD_PAREPARE message as a fresh start.
        update(downloadRecord, 0, MessageType.DOWNLOAD_PAREPARE, downloadRecord.getGameId());
    }

    @Override
    public void onReceiveFileLength(long downloadedSize, long fileSize) {
        // the task has already put both lengths on its record
    }

    @Override
    public void onProgressUpdate(DownloadRecord downloadRecord) {
        // Each progress step writes the row, so the saved lengths follow the download.
        update(downloadRecord, 1, MessageType.DOWNLOAD_DOWNLOADING, downloadRecord);
    }

    @Override
    public void onComplete(DownloadRecord downloadRecord) {
        // The finished task leaves mTasks. The record stays with status 3, so addDownloadTask for
        // it just returns it.
        mTasks.remove(downloadRecord.getGameId());
        update(downloadRecord, 3, MessageType.DOWNLOAD_COMPLETE, downloadRecord);
    }

    @Override
    public void onError(DownloadRecord downloadRecord, Exception e) {
        // The failed task stays in mTasks, unlike a completed one.
        update(downloadRecord, 4, MessageType.DOWNLOAD_ERROR, downloadRecord.getGameId());
    }
}
