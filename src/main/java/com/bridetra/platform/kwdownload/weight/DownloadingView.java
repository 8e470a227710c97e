/*
 * Shows one download entry as a list row and keeps it in step with the download service.
 * setDownloadEntity looks the record up by game id in the service that DownloadServiceManager
 * holds, fills in the icon, title and progress, and turns the stored record status into a view
 * state in mStatus. While the view is attached, a MessageHelper delivers download, install and
 * network messages to onReceiveMessage, which acts only when a message names this row's game id or
 * package. setButtonUI draws each state, and the click handlers read mStatus to choose pause,
 * resume, install, open or cancel calls on the service.
 */
package com.bridetra.platform.kwdownload.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.CommonDialog;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.AppStatus;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.bean.DownloadEntity;
import com.bridetra.platform.kwdownload.message.Message;
import com.bridetra.platform.kwdownload.message.MessageCallback;
import com.bridetra.platform.kwdownload.message.MessageHelper;
import com.bridetra.platform.kwdownload.message.MessageType;
import com.bridetra.platform.kwdownload.utils.FileUtil;
import com.bridetra.platform.kwdownload.utils.PackageUtil;
import com.bridetra.platform.util.NetworkUtil;
import com.baidu.platformsdk.resource.ResourceIds;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The action handlers work on mDownloadService and mDownloadRecord, and only setDownloadEntity
 * assigns those fields, so it must run before the row's buttons can reach the service.
 */
public class DownloadingView extends LinearLayout implements MessageCallback {

    private LinearLayout mLlAction;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView percentText;
    private TextView tvDownloadStatus;
    private ImageView ivDownloadStatus;
    private Button btnDownloadStatus;
    private ImageView mImageView;
    /**
     * Fetched again on every setDownloadEntity call and may be null; the icon and cancel handlers
     * check it before acting.
     */
    private DownloadService mDownloadService;
    /**
     * Starts as the service's copy of the entity's record and is replaced by the record carried in
     * each matching DOWNLOAD_DOWNLOADING message, so progress always reads the latest counts.
     */
    private DownloadRecord mDownloadRecord;
    private RelativeLayout mLlDownloadActionCancel;
    private TextView mDownloadCancel;
    private TextView mTitle;
    /**
     * Created in onAttachedToWindow and used again in onDetachedFromWindow, so it is null until
     * the first attach.
     */
    private MessageHelper mMessageHelper;
    protected File mFile;
    private Context mContext;

    /**
     * DOWNLOAD_NONE has no case in setButtonUI or in either click switch, so a fresh row does
     * nothing on taps until a real state is set.
     */
    private int mStatus = AppStatus.DOWNLOAD_NONE;

    /**
     * Holds the package name from the most recent PACKAGE_INSTALL message, whether or not it
     * matched this row.
     */
    private String mPkg;

    public DownloadingView(Context context) {
        this(context, null);
    }

    public DownloadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the listeners are wired
     * exactly once per instance, before any entity is bound.
     */
    public DownloadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Uses the service's record for the entity's game id instead of the entity's own record
     * object. If the service is null or the entity has no record, mDownloadRecord keeps whatever
     * value an earlier call left. The entity itself must not be null.
     */
    public void setDownloadEntity(DownloadEntity entity) {
    mDownloadService = DownloadServiceManager.getInstance().getDownloadService();
        if(mDownloadService != null && entity.getDownloadRecord() != null ) {
         mDownloadRecord = mDownloadService.getDownloadRecordById(entity.getDownloadRecord().getGameId());
        }
        // With no record only optShow runs, and the row keeps its earlier or inflated content.
        if(mDownloadRecord!=null) {
            Picasso.with(getContext()).load(mDownloadRecord.getIconUrl()).into(mImageView);
            setProgress();
            mTitle.setText(mDownloadRecord.getGameName());
            // map the stored record status to the view's button state
            int status=mDownloadRecord.getStatus();
            // A status outside 0 to 4 matches no branch, so mStatus keeps its previous value, and
            // that state is redrawn below.
            if(status==0){
                mStatus=AppStatus.DOWNLOAD_PAREPARE;
            }else if(status==1){
                mStatus=AppStatus.DOWNLOAD_DOWNLOADING;
            }else if(status==4){
                mStatus=AppStatus.DOWNLOAD_ERROR;
            }else if(status==2){
                mStatus=AppStatus.DOWNLOAD_PAUSE;
            }else if(status==3){
                // For record status 3 the view state comes from PackageUtil.checkInstalledVersion, so it
                // must return one of the view states setButtonUI and the click handlers
                // understand.
                mStatus= PackageUtil.checkInstalledVersion(getContext(),mDownloadRecord.getPackageName(),mDownloadRecord.getVersionCode());
            }
            // Example: a record stored with status 1 while the device is offline becomes
            // DOWNLOAD_PAUSE, so the icon offers resume rather than pause.
            if(mStatus==AppStatus.DOWNLOAD_DOWNLOADING&&!NetworkUtil.isConnected(getContext())){
                mStatus=AppStatus.DOWNLOAD_PAUSE;
            }
            setButtonUI(mStatus);
        }

        // Runs whether or not a record was found.
        optShow(entity.isOptFlag());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new helper is built on every attach, so a detach and reattach starts with a fresh
        // subscription; all nine types must be attached before registerMessages is called.
        mMessageHelper = new MessageHelper();
        mMessageHelper.setMessageCallback(this);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAREPARE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_CANCEL);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_DOWNLOADING);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_PAUSE);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_ERROR);
        mMessageHelper.attachMessage(MessageType.DOWNLOAD_COMPLETE);
        mMessageHelper.attachMessage(MessageType.PACKAGE_INSTALL);
        mMessageHelper.attachMessage(MessageType.NET_SWITCH_WIFI);
        mMessageHelper.attachMessage(MessageType.NET_SWITCH_NON);
        mMessageHelper.registerMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Relies on onAttachedToWindow having created the helper; it unregisters first and then
        // clears the attached types.
        mMessageHelper.unregisterMessages();
        mMessageHelper.clearMessages();
        super.onDetachedFromWindow();
    }

    private void init() {
        
        // Inflating with this view as root makes the layout's children children of this
        // LinearLayout. Every id below is resolved by name at run time through ResourceIds.
        LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId(getContext(), "dk_download_list_item"), this);
        progressBar = (ProgressBar) findViewById(ResourceIds.getId(getContext(), "manager_activity_download_list_item_progress"));
        progressText = (TextView) findViewById(ResourceIds.getId(getContext(), "manager_activity_download_list_item_text_progress"));
        percentText = (TextView) findViewById(ResourceIds.getId(getContext(), "manager_activity_download_list_item_text_percent"));
        
        mLlAction = (LinearLayout) findViewById(ResourceIds.getId(getContext(), "download_item_action_layout"));
        ivDownloadStatus = (ImageView) findViewById(ResourceIds.getId(getContext(), "download_item_action_iv"));
        tvDownloadStatus = (TextView) findViewById(ResourceIds.getId(getContext(), "download_item_action_tv"));
        btnDownloadStatus = (Button) findViewById(ResourceIds.getId(getContext(), "btn_game_download_text"));
        mImageView = (ImageView) findViewById(ResourceIds.getId(getContext(), "manager_activity_download_list_item_icon"));
        mTitle = (TextView) findViewById(ResourceIds.getId(getContext(), "manager_activity_download_list_item_name"));
        
        mLlDownloadActionCancel = (RelativeLayout) findViewById(ResourceIds.getId(getContext(), "download_item_action_cancel"));
        mDownloadCancel = (TextView) findViewById(ResourceIds.getId(getContext(), "download_item_action_cancel_textview"));
        mDownloadCancel.setText("取消下载");

        // Tapping the cancel area only hides it again when a service and record exist. Deletion
        // goes through the text view inside it.
        mLlDownloadActionCancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                if (mDownloadService != null && mDownloadRecord != null) {
                    mLlDownloadActionCancel.setVisibility(View.GONE);
                    
                }
            }
        });
        // Cancelling is confirmed in a dialog first; the dialog's confirm button does the actual
        // cancel.
        mDownloadCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadService != null && mDownloadRecord != null) {
                    showDeleteConfirmDialog();
                }
            }
        });
        // Only INSTALL_NOT and OPEN are handled, the two states in which setButtonUI shows this
        // button; mDownloadRecord is used here without a null check.
        btnDownloadStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mStatus) {
                    case AppStatus.INSTALL_NOT:
                        // If a destination path is recorded but the file is gone, the task is
                        // removed by package name and a toast is shown. An empty path skips that
                        // check and goes straight to installApk.
                        if(!TextUtils.isEmpty(mDownloadRecord.getFileDestPath()) && !new File(mDownloadRecord.getFileDestPath()).exists()) {
                            mDownloadService.removeDownloadTask(mDownloadRecord.getPackageName());
                            ToastUtil.show(getContext(), "文件不存在");

                        } else {
                            PackageUtil.installApk(getContext(), mDownloadRecord.getFileDestPath(),mDownloadRecord);
                        }
                        break;

                    case AppStatus.OPEN:
                        PackageUtil.startApp(getContext(), mDownloadRecord.getPackageName());
                        break;
                }
            }
        });
        // DOWNLOAD_PAREPARE has no case, so tapping the icon while a task is waiting does nothing;
        // the error state resumes the task just as the pause state does.
        ivDownloadStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadService != null && mDownloadRecord != null) {
                    switch (mStatus) {
                        case AppStatus.DOWNLOAD_DOWNLOADING:
                            mDownloadService.pauseDownloadTask(mDownloadRecord.getGameId());
                            break;
                        case AppStatus.DOWNLOAD_PAUSE:
                            mDownloadService.resumeDownloadTask(getContext(), mDownloadRecord);
                            break;
                        case AppStatus.DOWNLOAD_ERROR:
                            mDownloadService.resumeDownloadTask(getContext(), mDownloadRecord);
                            break;
                        case AppStatus.INSTALL_NOT:
                            if(!TextUtils.isEmpty(mDownloadRecord.getFileDestPath()) && !new File(mDownloadRecord.getFileDestPath()).exists()) {
                                mDownloadService.removeDownloadTask(mDownloadRecord.getPackageName());
                                ToastUtil.show(getContext(), "文件不存在");

                            } else {
                                PackageUtil.installApk(getContext(), mDownloadRecord.getFileDestPath(),mDownloadRecord);
                            }
                            break;

                        case AppStatus.OPEN:
                            PackageUtil.startApp(getContext(), mDownloadRecord.getPackageName());
                            break;
                    }
                }
            }
        });
        // A tap on the row toggles the cancel area between shown and hidden.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLlDownloadActionCancel.getVisibility() == View.GONE) {
                    mLlDownloadActionCancel.setVisibility(View.VISIBLE);
                } else {
                    mLlDownloadActionCancel.setVisibility(View.GONE);

                }
            }
        });
    }
    
    /**
     * Integer percent, truncated. Example: total 300 and have 100 give 10000 / 300 = 33. A total
     * of zero or less returns 0 instead of dividing.
     */
    public int getProgressValue(long total, long have) {
        return total <= 0 ? 0 : (int) ((have * 100) / total);
    }
    /**
     * Stores the state first so the click handlers see it. Each case sets its own visibility, icon
     * and labels; an unknown state changes nothing beyond making the progress views visible again.
     */
    private void setButtonUI(int status) {
        mStatus = status;
        // only the error state hides the progress bar and text
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);
        switch (mStatus) {
            case AppStatus.DOWNLOAD_PAREPARE:     // 准备中
                ivDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setVisibility(View.GONE);
                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_pending_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_label_waiting"));
                percentText.setText("等待下载");
                break;
            case AppStatus.DOWNLOAD_DOWNLOADING:     // 下载中

                // Refreshes counts and speed from the record, which onReceiveMessage has just
                // replaced.
                setProgress();
                ivDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setVisibility(View.GONE);
                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_pause_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_label_pause"));
                break;
            case AppStatus.DOWNLOAD_PAUSE:     // 暂停
                ivDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setVisibility(View.GONE);
                percentText.setText("已暂停");
                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_resume_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_resume"));
                Log.e("majia","暂停下载");
                break;
            case AppStatus.DOWNLOAD_ERROR:     // 错误
                ivDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setVisibility(View.GONE);
                percentText.setText(ResourceIds.getStringId(getContext(), "dk_download_failed_and_try"));
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(GONE);
                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_retry_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_try_again"));
                break;
            // The bar is forced to 100 and the text shows the file length on both sides of the
            // slash, since the download is finished.
            case AppStatus.INSTALL_NOT:     // 完成
                percentText.setText("下载完成");
                ivDownloadStatus.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                btnDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setTextColor(Color.parseColor("#ffffff"));
                btnDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_install"));
                if (progressBar != null) {
                    progressBar.setProgress(100);
                    progressText.setText(FileUtil.formatFileSize(getContext(), mDownloadRecord.getFileLength()) + "/"
                            + FileUtil.formatFileSize(getContext(), mDownloadRecord.getFileLength()));
                }

                // Icon and label are updated even though both were hidden above.
                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_install_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_install"));
                break;
            // The progress bar and progress text keep whatever the previous state drew.
            case AppStatus.OPEN:     // 安装完成
                percentText.setText("下载完成");
                ivDownloadStatus.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                btnDownloadStatus.setVisibility(View.VISIBLE);
                btnDownloadStatus.setTextColor(Color.parseColor("#ffffff"));
                btnDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_open_game"));

                ivDownloadStatus.setImageResource(ResourceIds.getDrawableId(getContext(), "dk_btn_download_retry_selector"));
                tvDownloadStatus.setText(ResourceIds.getStringId(getContext(), "dk_open_game"));
                break;
        }
    }
    @Override
    public void onReceiveMessage(Message msg) {
        if(mDownloadRecord != null) {
            if (msg.mType == MessageType.OPT_TRUE) {
                LogUtils.log("download", "optShow---->" + mDownloadRecord.getGameName());
            }
            switch (msg.mType) {
                case DOWNLOAD_PAREPARE:
                    // For prepare, pause and error messages mData is a boxed Long game id; the
                    // cast unboxes it, so null data would throw here.
                    long id = (Long) msg.mData;
                    if (id == mDownloadRecord.getGameId()) {
                        setButtonUI(AppStatus.DOWNLOAD_PAREPARE);
                    }
                    break;

                case DOWNLOAD_DOWNLOADING:
                    // The carried record replaces the held one so that setProgress, called from
                    // setButtonUI, reads the new downloaded length and speed.
                    DownloadRecord record = (DownloadRecord) msg.mData;
                    if(record.getGameId() == mDownloadRecord.getGameId()) {
                        mDownloadRecord = record;
                        setButtonUI(AppStatus.DOWNLOAD_DOWNLOADING);
                    }
                    break;
                case DOWNLOAD_PAUSE:
                    id = (Long) msg.mData;
                    if (id == mDownloadRecord.getGameId()) {
                        setButtonUI(AppStatus.DOWNLOAD_PAUSE);
                    }
                    break;
                case DOWNLOAD_ERROR:
                    id = (Long) msg.mData;
                    if (id == mDownloadRecord.getGameId()) {
                        setButtonUI(AppStatus.DOWNLOAD_ERROR);
                    }
                    break;
                case DOWNLOAD_COMPLETE:
                    // Only the id is compared; the held record is kept, so the install text uses
                    // the file length it already had.
                    DownloadRecord completed = (DownloadRecord) msg.mData;
                    if (completed.getGameId() == mDownloadRecord.getGameId()) {
                        setButtonUI(AppStatus.INSTALL_NOT);
                    }
                    break;
                case PACKAGE_INSTALL:
                    // mData is the installed package name; equals is called on it, so it must not
                    // be null.
                    mPkg = (String)msg.mData;
                    if(mPkg.equals(mDownloadRecord.getPackageName())) {
                        setButtonUI(AppStatus.OPEN);
                    }

                    break;
                case NET_SWITCH_WIFI:
                    // resume a paused task once wifi is back
                    if(mDownloadService != null) {
                        // Status is read fresh from the service rather than from mStatus; status 2
                        // is the value setDownloadEntity maps to the paused state.
                        DownloadRecord current = mDownloadService.getDownloadRecordById(mDownloadRecord.getGameId());
                        if(current != null && current.getStatus() == 2) {
                            mDownloadService.resumeDownloadTask(getContext(), current);
                        }
                    }
                    break;
                case NET_SWITCH_NON:
                    if(mDownloadService != null) {
                        DownloadRecord current = mDownloadService.getDownloadRecordById(mDownloadRecord.getGameId());
                        // Statuses 0 and 1 are the values setDownloadEntity maps to waiting and
                        // downloading; both are paused when the network drops.
                        if(current != null && (current.getStatus() == 1 || current.getStatus() == 0)) {
                            mDownloadService.pauseDownloadTask(mDownloadRecord.getGameId());
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Only requests a redraw of the row.
     */
    private void optShow(boolean isOpt) {
        invalidate();
    }
    /**
     * Requires a bound record. A file length of zero shows the waiting text instead of dividing by
     * zero. Example: 25 of 200 bytes gives 25 * 100 / 200 = 12 on the bar, and the speed is shown
     * per second.
     */
    private void setProgress() {
        if (mDownloadRecord.getFileLength() == 0 ) {
            percentText.setText("等待下载");
            progressBar.setProgress(0);
            progressText.setText("");
        } else {
            int progress = (int) (mDownloadRecord.getDownloadedLength() * 100 / mDownloadRecord.getFileLength());
            percentText.setText(FileUtil.formatFileSize(getContext(), mDownloadRecord.getDownloadSpeed()) + "/s");
            progressBar.setProgress(progress);
            progressText.setText(FileUtil.formatFileSize(getContext(), mDownloadRecord.getDownloadedLength()) + "/"
                    + FileUtil.formatFileSize(getContext(), mDownloadRecord.getFileLength()));
        }
    }
    /**
     * Button A only closes the dialog; button B cancels the task by game id and then closes it.
     */
    private void showDeleteConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle("删除确认");
        dialog.setContent("是否删除当前下载任务");
        dialog.setButtonA("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButtonB("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is pressed, so this uses whatever record the
                // row holds at that moment, not the one shown when the dialog opened.
                mDownloadService.cancelDownloadTask(mDownloadRecord.getGameId());
                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
