/*
 * Downloads one URL into a destination file with Apache HttpClient, splitting a resumable download
 * into byte ranges that up to three workers fetch at once, and keeps their progress in a
 * memory-mapped ".cfg" file next to the destination so a later run can continue. runTask maps that
 * file when resuming and starts worker 0, which asks for the first range. On the first 206 reply,
 * worker 0 reads the total length from Content-Range, picks the thread count, writes the config
 * header and starts the other workers. Each worker then loops: it writes its range at the matching
 * file offset, advances its persisted start, and claims the next 1 MB chunk from a shared cursor
 * until none are left. A 200 reply switches to a single-stream download. Progress, completion and
 * errors go to the listener and the DownloadManager queues, and stop, resume and cancel control
 * the task from outside.
 */
package com.bridetra.platform.kwdownload;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bridetra.platform.kwdownload.task.TaskExecutor;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * One task per DownloadRecord, shared by its workers. Those workers run on pool threads, so the
 * methods that touch the shared counters or the chunk cursor are synchronized on the task.
 */
public class DownloadTask {
    /**
     * 默认线程数量
     */
    public static final int THREAD_COUNT_PER_TASK = 3;
    /**
     * 断点缓冲区大小
     */
    private static int BUFFER_SIZE = 8 * 1024 * 4;
    /**
     * 每次请求断点数据块大小1M
     */
    private static final int REQUEST_CHUNK_SIZE = 1024 * 1024;

    /**
     * Used twice: as the end of worker 0's first range when its slot is still zero, and as the
     * smallest share per thread when choosing the thread count.
     */
    private static final int INITIAL_REQUEST_CHUNK_SIZE = 100 * 1024;// 100K

    /**
     * 下载的目标文件
     */
    private File mDestFile;
    /**
     * DownloadRecord记录
     */
    private DownloadRecord mDownloadRecord;
    /**
     * 下载文件的URL
     */
    private URI mUri;
    /**
     * 下载保存路径
     */
    private String mDestFilePath;

    /**
     * 下载的配置文件(记录文件大小和断点）
     */
    private File mConfigFile;

    /**
     * 配置文件mmap
     */
    private FileChannel mConfigFileChannel;
    //断点缓存buffer
    private LongBuffer mConfigFileBuffer;

    /**
     * 下载监听
     */
    private OnDownloadStateChangeListener mNotifier;

    /**
     * 下载文件大小
     */
    private long mFileLength = -1;
    /**
     * 已下载文件大小
     */
    private long mDownloadedLength;
    /**
     * 下载速度
     */
    private long speed = 0;
    /**
     * 最近一次刷新进度的时间
     */
    private long mLastUpdateTime;
    /**
     * 存储临时缓冲内容，减少GC
     */
    private static ThreadLocal<byte[]> mBufferPool = new ThreadLocal<byte[]>();
    /**
     * 是否完成
     */
    private boolean mDone;
    /**
     * 是否被停止
     */
    private boolean mStopped;
    /**
     * 下载线程列表
     */
    private List<DownloadWorker> mWorkerList = new ArrayList<DownloadTask.DownloadWorker>();

    /**
     * Supplies the HTTP client, the running (blocking) queue, the waiting (cache) queue and
     * startNextTask, so every state change here also moves the manager's queues.
     */
    private DownloadManager mDownloadManager;


    /**
     * 最近更新的chunk位置信息，配置文件格式为：线程个数--文件长度--最近更新的chunk位置信息--各线程起止位置
     */
    private long mCurChunkOffset;

    /**
     * 配置 文件 第一项
     */
    private static final int CONFIG_THREAD_COUNT_INDEX = 0;
    /**
     * 配置文件第二项
     */
    private static final int CONFIG_FILE_LENGTH_INDEX = 1;
    /**
     * 配置文件第三项
     */
    private static final int CONFIG_CHUNK_OFFSET_INDEX = 2;
    /**
     * 配置文件内容项目数量
     */
    private static final int CONFIG_META_SIZE = 3;
    /**
     * 配置文件起止位置相邻项目的offset
     */
    private static final int CONFIG_BYTE_OFFSET_SLOT = 2;

    /**
     * Task构造器
     *
     * @param downloadManager manager
     * @param downloadRecord  download record
     * @param notifier        notifier
     */
    public DownloadTask(DownloadManager downloadManager,
                        DownloadRecord downloadRecord, OnDownloadStateChangeListener notifier) {
        this.mDownloadManager = downloadManager;
        this.mDownloadRecord = downloadRecord;
        //链接无法直接解析时，对文件名部分编码后重试
        try {
            // URI.create throws IllegalArgumentException on characters that are illegal in a URI,
            // such as spaces in the file name.
            mUri = URI.create(mDownloadRecord.getDownloadUrl());
        } catch (Exception e) {
            String downloadUrl = mDownloadRecord.getDownloadUrl();

            if (!TextUtils.isEmpty(downloadUrl)) {
                // Only the segment after the last slash is encoded, so the scheme, host and path
                // separators stay as they are. If there is no slash or the URL is empty, mUri
                // stays null.
                int lastSlashIndex = downloadUrl.lastIndexOf('/');
                if ((lastSlashIndex != -1) && (downloadUrl.length() >= lastSlashIndex + 1)) {
                    String fileName = downloadUrl.substring(lastSlashIndex + 1);
                    // Uri.encode percent-encodes the name; its second argument lists characters
                    // that are left as they are.
                    fileName = Uri.encode(fileName, "UTF-8");
                    StringBuffer sb = new StringBuffer();
                    sb.append(downloadUrl.substring(0, lastSlashIndex + 1));
                    sb.append(fileName);
                    mUri = URI.create(sb.toString());
                }
            }
        }
        // The ".cfg" progress file is derived from this path, so the same path must be used on
        // resume.
        mDestFilePath = mDownloadRecord.getFileDestPath();
        this.mNotifier = notifier;
    }

    /**
     * 开始下载操作
     *
     * @param bResume 是否继续下载
     */
    public void runTask(boolean bResume) {
        try {
            if (null == mDestFile) {
                mDestFile = new File(mDestFilePath);
            }
            // The config file holds the longs [thread count, file length, chunk cursor, then a
            // start/end pair per thread].
            mConfigFile = new File(mDestFilePath + ".cfg");
            // Without the config there is no record of which ranges of an existing destination
            // file are valid, so the partial file is deleted and the download starts over.
            if (!FileUtil.isFileExist(mConfigFile)) {//配置文件没了
                if (FileUtil.isFileExist(mDestFile)) {//目标文件还在,只能删除目标文件
                    FileUtil.deleteFileSafely(mDestFile);
                }
            }
            if (bResume) {
                mConfigFile = new File(mDestFilePath + ".cfg");
                mConfigFileChannel = new RandomAccessFile(mConfigFile, "rw")
                        .getChannel();
                // Maps 72 bytes: 3 header longs plus a start/end pair for each of 3 threads gives
                // 9 longs of 8 bytes. READ_WRITE mapping grows a shorter file to that size. Every
                // offset getter and setter below reads this buffer, and it is only mapped when
                // bResume is true.
                mConfigFileBuffer = mConfigFileChannel.map(
                        FileChannel.MapMode.READ_WRITE, 0,
                        ((CONFIG_META_SIZE + THREAD_COUNT_PER_TASK * CONFIG_BYTE_OFFSET_SLOT)) * 8).asLongBuffer();

            }
            // Only worker 0 is created here. It is the only one started with isFirstRequest true,
            // so it alone may initialise the config and start the rest.
            DownloadWorker worker = new DownloadWorker(0);
            mWorkerList.add(worker);
            //开始下载
            worker.initRequest(true, bResume);
        } catch (Exception e) {
            // Failures while opening the files or creating the worker stop the task and reach the
            // listener through reportError.
            reportError(e);
        }
    }

    /**
     * 文件下载进度更新
     *
     * @param byteCount byteCount
     */
    private synchronized void onProgressUpdate(int byteCount) {
        // Called from several worker threads, so the total and the speed counter are updated under
        // the task lock.
        mDownloadedLength += byteCount;
        mDownloadRecord.setDownloadedLength(mDownloadedLength);
        speed += byteCount;
        // speed collects bytes between notices, so with a window of at least 1000 ms it is roughly
        // bytes per second. mLastUpdateTime starts at 0, so the first call always notifies unless
        // startWorkers has set it.
        if (System.currentTimeMillis() - mLastUpdateTime >= 1000) {
            mDownloadRecord.setDownloadSpeed(speed);
            mLastUpdateTime = System.currentTimeMillis();
            if (!mStopped) {//停止状态下不能刷进度
                mNotifier.onProgressUpdate(mDownloadRecord);
            }
            speed = 0;
        }
    }


    /**
     * 下载完成回调
     *
     * @param bForce 是否强制完成
     */
    private synchronized void onComplete(boolean bForce) {
        // Several workers can finish chunks and call this, but only a call that sees the full
        // length counted and mDone still false goes on. readFullContent forces the call because
        // the length may be unknown there.
        if (!bForce && (mDone || mDownloadedLength != mFileLength)) {//如果前面被中断则不会回调
            return;
        }
        try {
            mNotifier.onComplete(mDownloadRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config is closed and deleted after success, so a later run on the same path starts
        // fresh.
        Utils.closeCloseable(mConfigFileChannel);
        if (mConfigFile != null && mConfigFile.exists()) {
            FileUtil.deleteFileSafely(mConfigFile);
        }
        mDone = true;
        mStopped = true;
        // Leaving the running queue frees a slot, and startNextTask lets a waiting task take it.
        mDownloadManager.getBlockingQueue().remove(this);
        mDownloadManager.startNextTask();
    }

    /**
     * 任务取消(下载认为已终止）
     */
    public void cancel() {
        // stop runs first so the workers are aborted before both files are deleted under them.
        stop();
        mDownloadManager.getCacheQueue().remove(this);
        FileUtil.deleteFileSafely(mConfigFile);
        FileUtil.deleteFileSafely(mDestFile);
    }

    /**
     * 任务停止(等待唤醒)
     */
    public void stop() {
        // Workers check this flag between chunks, and onProgressUpdate checks it before each
        // notice.
        mStopped = true;
        for (int i = 0; i < mWorkerList.size(); i++) {
            // Aborting makes a pending execute or read throw. The retry loop then sees isAborted
            // and exits without reporting an error.
            mWorkerList.get(i).mHttpGet.abort();
        }
        if (mConfigFileChannel != null) {
            try {
                mConfigFileChannel.close();
            } catch (IOException ignore) {
            }
        }
        // 从正在下载的队列中移除
        mDownloadManager.getBlockingQueue().remove(this);
        // A finished task has already called startNextTask in onComplete, and this check avoids a
        // second call.
        if (!(mDone)) { // 已完成的任务在onComplete中已移除队列并启动下一个任务
            mDownloadManager.startNextTask();
        }
    }

    /**
     * 任务继续
     */
    public void resume() {
        // The worker list is cleared so the next run begins with a new worker 0. The downloaded
        // length is pushed back to the record for the listener's onResume.
        mStopped = false;
        mDownloadRecord.setDownloadedLength(mDownloadedLength);
        mWorkerList.clear();
        mNotifier.onResume(mDownloadRecord);
        try {
            // put on the waiting queue blocks while that queue is full, and an interruption is
            // only printed.
            mDownloadManager.getCacheQueue().put(this);
            //限制同时只能进入2个线程下载
            if (mDownloadManager.getBlockingQueue().size() < mDownloadManager.MAX_TASK_COUNT) {
                mDownloadManager.startDownload(this);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载异常处理
     *
     * @param e e
     */
    private synchronized void reportError(Exception e) {
        // stop sets mStopped, so under the lock only the first error from any worker reaches
        // onError, and later ones are dropped.
        if (!mStopped) {
            stop();
            mNotifier.onError(mDownloadRecord, e);
        }
    }

    public boolean isStopped() {
        return mStopped;
    }

    /**
     * @return 文件大小
     */
    public long getFileLength() {
        return mFileLength;
    }

    /**
     * @return 已下载大小
     */
    public long getDownloadedLength() {
        return mDownloadedLength;
    }

    public OnDownloadStateChangeListener getNotifier() {
        return mNotifier;
    }

    /**
     * 获取一个线程内通用的buffer
     *
     * @return
     */
    private static byte[] getBuffer() {
        // The array is 8*1024*4 = 32768 bytes. It is kept per thread and shared by every task that
        // runs on that pool thread, which reads one stream at a time.
        byte[] buf = mBufferPool.get();
        if (buf == null) {
            buf = new byte[BUFFER_SIZE];
            mBufferPool.set(buf);
        }
        return buf;
    }

    /**
     * 某线程某个chunk下载完成通知，下次请求下一个chunk的断点数据
     *
     * @param threadIndex threadIndex
     * @return
     */
    private synchronized boolean requestNextChunk(int threadIndex) {
        // This method owns the shared cursor, so it is synchronized. Example with a 3,500,000-byte
        // file and the cursor at 3,000,000: chunk = min(500,000, 1,048,576) = 500,000, the slot
        // becomes [3,000,000, 3,500,000), and the cursor moves to 3,500,000. The next call returns
        // false.
        int chunkSize = 0;
        if (mCurChunkOffset < mFileLength) {
            chunkSize = (int) Math.min(mFileLength - mCurChunkOffset, REQUEST_CHUNK_SIZE);
            int index = CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT * threadIndex;
            mConfigFileBuffer.put(index, mCurChunkOffset);
            mConfigFileBuffer.put(index + 1, mCurChunkOffset + chunkSize);
            mCurChunkOffset = mCurChunkOffset + chunkSize;
            // The cursor is also written to the map, so a resumed run continues claiming chunks
            // from the same place.
            mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX, mCurChunkOffset);
            return true;
        }
        return false;
    }

    /**
     * 设置下载的文件断点起始位置
     * @param threadIndex threadIndex
     * @param startOffset startOffset
     */
    private void setStartOffset(int threadIndex, long startOffset) {
        // Slot i is stored at long index 3 + 2*i and its end at the next index. For example,
        // thread 2 uses longs 7 and 8. The end is exclusive.
        mConfigFileBuffer.put(
                CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT * (threadIndex),
                startOffset);
    }

    /**
     * 设置下载的文件断点结束位置
     *
     * @param threadIndex threadIndex
     * @param endOffset   endOffset
     */
    private void setEndOffset(int threadIndex, long endOffset) {
        mConfigFileBuffer.put(CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT
                * (threadIndex) + 1, endOffset);
    }

    /**
     * 获取开始位置
     *
     * @param threadIndex threadIndex
     * @return 下载开始位置
     */
    private long getStartOffset(int threadIndex) {
        return mConfigFileBuffer.get(CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT
                * (threadIndex));
    }

    /**
     * 获取结束位置
     *
     * @param threadIndex threadIndex
     * @return 下载结束位置
     */
    private long getEndOffset(int threadIndex) {
        return mConfigFileBuffer.get(CONFIG_META_SIZE + CONFIG_BYTE_OFFSET_SLOT
                * (threadIndex) + 1);
    }

    public DownloadRecord getDownloadRecord() {
        return mDownloadRecord;
    }


    /**
     * One worker streams one slot index at a time into its own RandomAccessFile handle. It may
     * move to a higher slot index when its own slot has nothing left.
     */
    class DownloadWorker {
        private HttpGet mHttpGet;
        private RandomAccessFile mDestRandomAccessFile;
        /**
         * 当前重试次数
         */
        private int mCurRetryCount;
        /**
         * 第一次重试等待时间
         */
        private static final int INITIAL_RETRY_WAIT_TIME = 3000;
        /**
         * 重试最长等待时间
         */
        private static final int MAX_RETRY_WAIT_TIME = 45000;
        /**
         * 最大重试次数
         */
        private static final int MAX_RETRY_COUNT = 10;
        /**
         * 重试等待时间
         */
        private int mRetryWaitMilliseconds = INITIAL_RETRY_WAIT_TIME;
        /**
         * 线程标识
         */
        private int mThreadIndex;
        /**
         * 本次请求的起始位置
         */
        private long mStartByteOffset;
        /**
         * 本次请求的结束位置
         */
        private long mEndByteOffset;
        /**
         * 是否初始化了配置文件（判断第一次进入)
         */
        private boolean mInitConfig;


        private DownloadWorker(int threadIndex) throws Exception {
            mHttpGet = new HttpGet(mUri);
            // Redirects are turned off so that the retry loop follows 301/302 itself and updates
            // the shared mUri.
            mHttpGet.getParams().setParameter("http.protocol.handle-redirects", false);
            mThreadIndex = threadIndex;
            // Each worker has its own handle because each one seeks to its own range start before
            // writing.
            mDestRandomAccessFile = new RandomAccessFile(mDestFilePath, "rw");
        }

        /**
         * The whole request and read cycle, including retries and backoff sleeps, runs on a
         * TaskExecutor pool thread and not on the caller's thread.
         */
        private void initRequest(boolean isFirstRequest, boolean bResumable) {
                //开启线程池异步
                TaskExecutor.executeTask(new Runnable() {

                    @Override
                    public void run() {
                        // A redirect loops again without counting as a retry. Any handled response
                        // breaks out, and a thrown exception falls to the retry logic.
                        while (true) {
                            try {
                                HttpResponse res = executeRequest(bResumable);

                                int statusCode = res.getStatusLine()
                                        .getStatusCode();
                                Log.i("Res=======", "statusCode====" + statusCode);
                                Log.i("Res=======", "oldUrl====" + String.valueOf(mHttpGet.getURI()));

                                if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                                        || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                                    String newUrl = res.getFirstHeader(
                                            "Location").getValue();
                                    // Updating the field means workers created later also request
                                    // the new location.
                                    mUri = URI.create(newUrl);
                                    mHttpGet.setURI(mUri);
                                    Log.i("Res=======", "newUrl====" + newUrl);
                                    continue;
                                } else if (statusCode == HttpStatus.SC_OK) {
                                    readFullContent(res);
                                } else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                                    // True only for worker 0's first 206 reply before the config
                                    // is set up. Later replies on that worker just stream data.
                                    handlePartialContent(res, isFirstRequest
                                            && !mInitConfig);
                                } else if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
                                    // 请求范围无效，直接结束
                                    Utils.closeHttpEntity(res.getEntity());
                                    reportError(new IOException(statusCode + " "
                                            + res.getStatusLine().getReasonPhrase()));
                                } else {
                                    // hands the connection back, or the retries use up the pool
                                    Utils.closeHttpEntity(res.getEntity());
                                    throw new IOException(
                                            res.getStatusLine().getStatusCode()
                                                    + " "
                                                    + res.getStatusLine()
                                                    .getReasonPhrase());
                                }
                                break;

                            } catch (Exception e) {
                                if (mHttpGet.isAborted())//被停止，不记录此错误
                                    break;
                                // mCurRetryCount is reset each time a read starts, so the limit of
                                // 10 counts consecutive failures. The wait doubles before each
                                // sleep: 6 s, 12 s, 24 s, then 45 s at the cap.
                                if (++mCurRetryCount > MAX_RETRY_COUNT) {
                                    reportError(e);
                                    break;
                                }
                                mRetryWaitMilliseconds = Math.min(
                                        MAX_RETRY_WAIT_TIME,
                                        mRetryWaitMilliseconds * 2);
                                SystemClock.sleep(mRetryWaitMilliseconds);
                            }
                        }
                        // Runs on every way out of the loop, so the destination handle is closed
                        // when the worker ends.
                        Utils.closeCloseable(mDestRandomAccessFile);
                    }

                });
        }

        /**
         * 开始实际请求
         *
         * @param bResumable bResumable
         * @return HttpResponse
         * @throws IOException
         */
        private HttpResponse executeRequest(boolean bResumable)
                throws IOException {
            // The request range always comes from the worker's mapped slot, so a resumed run
            // continues where the persisted start stopped.
            if (bResumable) {
                mStartByteOffset = getStartOffset(mThreadIndex);
                mEndByteOffset = getEndOffset(mThreadIndex);
                //开启的第一个下载线程默认选100KB下载
                if (mEndByteOffset == 0) {
                    mEndByteOffset = INITIAL_REQUEST_CHUNK_SIZE;
                }
				/*
				 如果在开始拿断点的同时有其他线程进一个的新的chunk
				 或者某个线程已经下载完了他所管理的断点（下载完一个chunk）
				 此时该线程应该通知下载管理者申请下一个chunk
				 */
                if (mStartByteOffset == mEndByteOffset) {
                    if (requestNextChunk(mThreadIndex)) {
                        mStartByteOffset = getStartOffset(mThreadIndex);
                        mEndByteOffset = getEndOffset(mThreadIndex);
                    } else if (mThreadIndex + 1 < THREAD_COUNT_PER_TASK) {//此时任务中没有下一个chunk,该线程可以做其他资源调度了
                        // No slice is left for this index, so it moves on to the next worker's
                        // slot and retries.
                        mThreadIndex += 1;
                        return executeRequest(true);
                    } else {
                        // every slot is done yet the task never completed: fetch the whole file
                        return executeRequest(false);
                    }
                }
                // The write position must match the range start, because the body is written
                // sequentially from here.
                mDestRandomAccessFile.seek(mStartByteOffset);
                // HTTP Range ends are inclusive and slot ends are exclusive, hence the minus one.
                // For example, slot [0, 102400) is sent as "bytes=0-102399".
                mHttpGet.setHeader("Range", "bytes=" + mStartByteOffset + "-"
                        + (mEndByteOffset - 1));
            } else {
                // Without a Range header the server is expected to send the whole body, which is
                // read on the 200 path.
                mHttpGet.removeHeaders("Range");
            }
            return mDownloadManager.getHttpClient().execute(mHttpGet);
        }

        private void handlePartialContent(HttpResponse res, boolean needInitConfig)
                throws Exception {
            if (needInitConfig) {//只有第一次线程才执行初始化配置文件
                readContentLength(res);//第一步拿到文件大小
                if (mFileLength <= 0) {//如果文件大小获取失败，则按普通下载处理
                    readFullContent(res); //普通下载
                    return;
                }
                //初始化的时候删除掉除第一个线程外的所有线程
                if (mWorkerList.size() > 1) {
                    for (int i = 1; i < mWorkerList.size(); i++) {
                        mWorkerList.get(i).mHttpGet.abort();
                    }
                    mWorkerList.clear();
                }
                int threadCount = initConfig();//初始化配置文件返回最大可用的线程数量--关键点
                // Reports 0 downloaded on a fresh config, or the total derived from the saved
                // slots on resume.
                mNotifier.onReceiveFileLength(mDownloadedLength, mFileLength);
                startWorkers(threadCount);//根据最大可用的线程数量启动线程
            }
            // startWorkers or a failed length parse may have stopped the task in the meantime, and
            // then this body is not read.
            if (!mStopped) {//如果没有强制中断任务
                readPartialContent(res);
            }
        }

        /**
         * 读取文件总大小，解析字段Content-Range
         *
         * @param res res
         */
        private void readContentLength(HttpResponse res) {
            try {
                // For "bytes 0-102399/5000000", the text after the last slash gives 5,000,000. A
                // missing header or a non-numeric total reports the error and leaves mFileLength
                // unchanged.
                Header header = res.getFirstHeader("Content-Range");
                mFileLength = Long.parseLong(header.getValue().substring(
                        header.getValue().lastIndexOf('/') + 1));
                mDownloadRecord.setFileLength(mFileLength);
            } catch (Exception e) {
                reportError(e);
            }
        }

        /**
         * 初始化配置文件,静态砍块,返回最大可用线程数量
         *
         * @return 线程数量
         */
        private int initConfig() {
            // A zero thread count in the header is how a config that has never been set up is
            // recognised.
            int threadCount = (int) mConfigFileBuffer.get(CONFIG_THREAD_COUNT_INDEX);
            //如果缓冲区第一个项目保存的字节是空，说明是第一个被初始化
            if (threadCount == 0) {
                // Example with a 250,000-byte file: 250,000/3 = 83,333 is below 102,400, so the
                // count drops to 2, and 125,000 is enough. Below 204,800 bytes it drops to 1.
                threadCount = THREAD_COUNT_PER_TASK;
                //线程拆分，线程数量以3为默认值，每个线程分到的大小不足100K时减少线程数
                while (threadCount > 1
                        && mFileLength / threadCount < INITIAL_REQUEST_CHUNK_SIZE) {
                    threadCount--;
                }
                //设置第一个线程下载的结束位置
                if (mEndByteOffset > mFileLength) {
                    mEndByteOffset = mFileLength;
                }
                setEndOffset(mThreadIndex, mEndByteOffset);
                //更新已拆分Chunk的位置，子线程根据此获取下一个Chunk的拆分位置
                mCurChunkOffset = mEndByteOffset;
                mConfigFileBuffer.put(CONFIG_CHUNK_OFFSET_INDEX, mCurChunkOffset);
                //保存文件大小到配置文件
                mConfigFileBuffer.put(CONFIG_FILE_LENGTH_INDEX, mFileLength);
                //保存最大可设定的线程大小
                mConfigFileBuffer.put(CONFIG_THREAD_COUNT_INDEX, threadCount);
            } else {//不是第一次进入，读断点信息
                //初始化最近一次拆分的位置
                mCurChunkOffset = mConfigFileBuffer.get(CONFIG_CHUNK_OFFSET_INDEX);
                // Downloaded length = cursor minus what is left in each slot. Example: cursor
                // 3,145,728 with 200,000 and 48,576 bytes left gives 2,897,152.
                mDownloadedLength = mCurChunkOffset;
                //减去各断点尚未下载的部分，推出已下载的大小
                for (int i = mThreadIndex; i < threadCount; i++) {
                    mDownloadedLength -= (getEndOffset(i) - getStartOffset(i));
                }
                mDownloadRecord.setDownloadedLength(mDownloadedLength);
            }
            mInitConfig = true;
            return threadCount;
        }

        /**
         * 判断是否启动多线程下载，启动下载
         *
         * @param threadCount threadCount
         * @throws Exception
         */
        private void startWorkers(int threadCount) throws Exception {
            // Starts the progress window so the first notice comes about a second after the
            // workers begin.
            mLastUpdateTime = System.currentTimeMillis();//最近的更新时间
            // Only indices above this worker's are started, up to the thread count chosen in
            // initConfig.
            for (int i = mThreadIndex + 1; i < threadCount; i++) {
                long startOffset = getStartOffset(i);
                long endOffset = getEndOffset(i);
				/*
				 如果没有初始化的item
				 或者已经取完断点数据的item
				 可以启动起来
				 */
                if (startOffset < endOffset
                        || (startOffset == endOffset && requestNextChunk(i))) {
                    DownloadWorker worker = new DownloadWorker(i);
                    mWorkerList.add(worker);
                    // These workers start with isFirstRequest false, so they never set up the
                    // config or start more workers.
                    worker.initRequest(false, true);
                }
            }
        }

        /**
         * 读取断点数据,并写入文件
         *
         * @param res
         * @throws Exception
         */
        private void readPartialContent(HttpResponse res) throws Exception {
            // A response that reached the read stage counts as success, so the retry count and
            // backoff start over.
            mCurRetryCount = 0;
            mRetryWaitMilliseconds = INITIAL_RETRY_WAIT_TIME;
            byte[] buf = getBuffer();
            InputStream inputStream = null;
            HttpEntity entity = null;
            boolean bComplete;
            // Each pass reads one response body for the current slot, then claims and requests the
            // next chunk on the same HttpGet.
            while (true) {
                int offset = 0;
                try {
                    entity = res.getEntity();
                    inputStream = entity.getContent();
                    // n starts at 1 so the loop runs. Data is written only when the buffer is full
                    // or at end of stream (n = -1), which flushes the remainder and ends the loop.
                    for (int n = 1; n > 0; ) {
                        //已经读取一段字节，剩下的可以把缓冲区填满
                        n = inputStream.read(buf, offset, BUFFER_SIZE - offset);
                        //对缓冲区进行聚合，攒满后再写入文件
                        if (n > 0) {
                            offset += n;
                            //累计填入字节大于缓冲区才写入文件
                            if (offset < BUFFER_SIZE) {
                                continue;
                            }
                        }
                        // Bytes are written before the persisted start advances, so the config
                        // never marks bytes as done before they are on disk.
                        mDestRandomAccessFile.write(buf, 0, offset);
                        syncReadBytes(offset);
                        onProgressUpdate(offset);
                        offset = 0;
                    }
                } catch (Exception e) {
                    // Flushing the partial buffer before rethrowing keeps the persisted start
                    // equal to the bytes written, so the retry's range picks up right after them.
                    if (offset > 0) {
                        mDestRandomAccessFile.write(buf, 0, offset);
                        syncReadBytes(offset);
                        onProgressUpdate(offset);
                    }
                    throw e;
                } finally {
                    Utils.closeCloseable(inputStream);
                    Utils.closeHttpEntity(entity);
                }
                //当前chunk下载完且没有下一个chunk时该线程结束
                bComplete = mStartByteOffset == mEndByteOffset
                        && !requestNextChunk(mThreadIndex);
                if (bComplete || mStopped) {
                    break;
                }
                res = executeRequest(true);
            }
            mDestRandomAccessFile.close();
            if (bComplete) {
                // Each finishing worker tries, but onComplete only completes once every byte has
                // been counted.
                onComplete(false);
            }
        }

        /**
         * @param offset offset
         * @throws IOException
         */
        private void syncReadBytes(int offset) throws IOException {
            // Advancing the mapped start records progress for resume. When it reaches the slot
            // end, executeRequest or readPartialContent claims the next chunk.
            mStartByteOffset += offset;
            setStartOffset(mThreadIndex, mStartByteOffset);
        }

        /**
         * 请求普通的文件内容，不是断点数据
         *
         * @param res
         * @throws IOException
         */
        private void readFullContent(HttpResponse res) throws IOException {
            mCurRetryCount = 0;
            mRetryWaitMilliseconds = INITIAL_RETRY_WAIT_TIME;
            try {
                // A missing or non-numeric Content-Length leaves mFileLength as it was, which may
                // be -1.
                mFileLength = Long.parseLong(res.getFirstHeader("Content-Length")
                        .getValue());
                mDownloadRecord.setFileLength(mFileLength);
            } catch (Exception ignore) {
            }
            mNotifier.onReceiveFileLength(0, mFileLength);
            // The whole body is written again from the first byte, so the count restarts at zero.
            mDownloadedLength = 0;
            mDownloadRecord.setDownloadedLength(mDownloadedLength);
            // FileOutputStream truncates the destination, which drops any earlier partial ranges.
            FileOutputStream fos = new FileOutputStream(mDestFile);
            byte[] buf = getBuffer();
            int offset = 0;
            InputStream inputStream = null;
            HttpEntity entity = null;
            try {
                entity = res.getEntity();
                inputStream = entity.getContent();
                for (int n = 1; n > 0; ) {
                    n = inputStream.read(buf, offset, BUFFER_SIZE - offset);
                    if (n > 0) {
                        offset += n;
                        //累计填入字符多余缓冲区才写入文件
                        if (offset < BUFFER_SIZE) {
                            continue;
                        }
                    }
                    fos.write(buf, 0, offset);
                    onProgressUpdate(offset);
                    offset = 0;
                }
                // Forced because the length may be unknown, so the byte-count check in onComplete
                // cannot be used here.
                onComplete(true);
            } catch (Exception e) {
                // The bytes already read are kept, and the error goes on to the retry loop, which
                // fetches the file again or reports the error.
                if (offset > 0) {//保证已读取的数据都写入文件
                    fos.write(buf, 0, offset);
                    onProgressUpdate(offset);
                }
                throw e;
            } finally {
                Utils.closeCloseable(inputStream);
                Utils.closeCloseable(fos);
                Utils.closeHttpEntity(entity);
            }
        }
    }
}
