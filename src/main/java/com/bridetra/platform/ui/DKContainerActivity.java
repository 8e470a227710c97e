/*
 * Hosts SDK pages in a full-screen activity whose RelativeLayout shows one DKBaseView at a time,
 * while a stack records the order the pages were opened. onCreate reads the view type from the
 * launching intent and builds the first page. It registers a global close receiver and a local
 * upload receiver, then hands itself to the platform view manager. For uploads, a local broadcast
 * opens a camera-or-gallery dialog. The chosen image comes back through onActivityResult and is
 * shrunk and rewritten by zoomPic, then uploadImg posts it with this activity as the network
 * listener. Lifecycle callbacks are forwarded to the page most recently built by initView.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.view.ErrorType;
import com.bridetra.platform.view.ViewCallback;
import com.bridetra.platform.view.ViewType;
import com.bridetra.platform.floatview.FloatReservedView;
import com.bridetra.platform.floatview.FloatView;
import com.bridetra.platform.kwdownload.utils.Utils;
import com.bridetra.platform.net.INetListener;
import com.bridetra.platform.net.NetManager;
import com.bridetra.platform.response.ErrorResponse;
import com.bridetra.platform.response.NetResponse;
import com.bridetra.platform.util.Constants;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PathUtil;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.AppInfoUtils;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.DKBaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONException;

/**
 * 悬浮窗口Activity
 */
@SuppressLint("SimpleDateFormat") 
public class DKContainerActivity extends FragmentActivity implements ViewCallback, INetListener, DkNoProguard {
	
	/**
	 * Tag for the onCreate debug log only; other methods log through mLogger, which is keyed by
	 * the full class name.
	 */
	private static final String TAG = "DKContainerActivity";
    
	private static Logger mLogger = Logger.getLogger(DKContainerActivity.class.getName());
	
	/**
	 * Set at the end of onCreate, so it holds whichever instance was created last.
	 */
	public static Context dkContainerContext;
	
	/**
	 * Page most recently built by initView; lifecycle callbacks and the back-key check go to this
	 * page, not to the top of mViewStack.
	 */
	private DKBaseView mBaseView = null;
	
	private RelativeLayout mViewContainer;
	/**
	 * Stack of opened pages whose top matches the page in the container; Stack extends Vector, so
	 * get(index) counts from the bottom at 0.
	 */
	private Stack<DKBaseView> mViewStack;
	
	// UI管理的viewid：数据存储、或者请求id
	private int mViewId;
	private boolean isRegist = false;
	
	/**
	 * Registered through the context in registCloseReceiver, so it arrives as a normal system
	 * broadcast rather than through LocalBroadcastManager.
	 */
	private static String closeAction = "com.bridetra.close";
	/**
	 * Action of the in-process local broadcast that starts an upload; its intent carries the
	 * upload_url and json extras.
	 */
	private static String uploadAction = "com.bridetra.uploadimg";
	/**
	 * Holds both the camera's target file and the rewritten tmp.jpg; mkdir creates only the last
	 * level of this path.
	 */
	private static final File PHOTO_DIR = new File(PathUtil.SDK_DIR);
	
	private Bitmap mBitmap;
	/**
	 * First set to the camera's target file, then replaced in zoomPic by tmp.jpg, which is the
	 * file uploadImg sends.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Set by the upload broadcast; uploadImg sends only when both url and json are non-null.
	 */
	private String url;
	private String json;
	
	private CloseReceiver closeReceiver;
	private UploadBroadcastReceiver uploadReceiver;
	
	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes through the overridden finish, so the H5 close broadcast is also sent.
			DKContainerActivity.this.finish();
		}

	}
	
	public class UploadBroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * Resolved when the receiver is built in onCreate, after the activity's resources are
		 * available.
		 */
		String selectImageTitle = getResources().getString(
				ResourceIds.getStringId(DKContainerActivity.this, "dk_upload_select_image"));
		String fromCameraItem = getResources().getString(
				ResourceIds.getStringId(DKContainerActivity.this, "dk_upload_from_camera"));
		String fromPhotoItem = getResources().getString(
				ResourceIds.getStringId(DKContainerActivity.this, "dk_upload_from_photo"));
		String cancelItem = getResources().getString(
				ResourceIds.getStringId(DKContainerActivity.this, "dk_cancel"));
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent keeps the url and json from the previous upload broadcast.
			if(intent != null) {
				url = intent.getStringExtra("upload_url");
				json = intent.getStringExtra("json");
			}
			// List index 0 picks the camera and 1 picks the gallery; the cancel button has no
			// listener, so it only dismisses the dialog.
			new AlertDialog.Builder(DKContainerActivity.this)
			.setTitle(selectImageTitle)
			.setItems(new String[] {fromCameraItem, fromPhotoItem},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								getPicFromCamera();
								break;
							case 1:
								getPicFromPhoto();
								break;
							}
						}
					})
			.setNegativeButton(cancelItem, null)
			.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.getLogger(TAG).debug("onCreate");
		
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.getLayoutId(this, "dk_container"));
		
		mViewContainer = (RelativeLayout) findViewById(ResourceIds.getId(
				this, "dk_viewcontainer"));
		mViewStack = new Stack<DKBaseView>();
		// A missing extra gives 0; if that matches neither type, no page is built and the
		// container stays empty.
		int viewId = this.getIntent().getIntExtra("sdk_view_id", 0);
		this.getIntent().getIntExtra("auto_login_state", 0);
		String operateUrl;
		
			if(ViewType.VT_FloatView.getValue() == viewId) {
				operateUrl = getIntent().getStringExtra("dk_operate_url");
				this.initView(ViewType.VT_FloatView, operateUrl);
			} else if(ViewType.VT_FloatReservedView.getValue() == viewId) {
				operateUrl = getIntent().getStringExtra("dk_operate_url");
				this.initView(ViewType.VT_FloatReservedView, operateUrl);
			}



		// Stretches the window to full screen after the content view is set.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// 注册只负责摧毁该窗口的广播
		registCloseReceiver();
		
		registUploadReceiver();

		dkContainerContext = DKContainerActivity.this;
		// The view manager keeps this container until onDestroy clears it.
		DKPlatformInternal.getInstance().getViewManager().setContainer(this);
	}
	
	/**
	 * 处理view传递的View层之间调度
	 * 处理View到Activity之间的调度逻辑
	 */
	@Override
	public void onUICommand(ViewType viewType, 
			ErrorType errorType, 
			Object data, int viewId) 
	{
		// Shows the second page from the top, then pops the top. For a stack [A, B, C], B is
		// displayed and the stack becomes [A, B]; with one page or none, nothing changes.
		if(ErrorType.ET_BackToLastView == errorType) {
			mLogger.info(mViewStack.toString());
			DKBaseView lastView = findPenultView();
			if(lastView != null) {
				mViewContainer.removeAllViews();
				mViewContainer.addView(lastView.getView());
				popView();
			}
			mLogger.info(mViewStack.toString());
		} else {
			// Any other error type only records the view id.
			mViewId = viewId;
		}
	}
	
	 /**
     * 创建对应类型的View并加入容器
     */
    @Override
    public void initView(ViewType viewType, Object data)
    {
        // Other types leave mBaseView as it was; if it is non-null, that same page is initialised
        // and pushed again.
        switch(viewType)
        {
        case VT_FloatView:
        	mBaseView = new FloatView(this);
        	
        	break;
        case VT_FloatReservedView:
        	mBaseView = new FloatReservedView(this);
        	
        	break;
        default:
            break;
        }
        if(mBaseView != null) {
        	addView(data,mBaseView);
        }
    }
	
	/**
	 * view管理逻辑
	 */
    public void addView(Object data, DKBaseView dkBaseView) {
    	// Data is applied before the page is attached; clearing the container keeps one page
    	// visible, and pushing last keeps the stack top equal to the shown page.
    	dkBaseView.initWithData(data);
    	
    	mViewContainer.removeAllViews();
    	mViewContainer.addView(dkBaseView.getView(), 
    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	pushView(dkBaseView);
    }
    
 
    @Override
    public void updateView(ErrorType errorType, Object data, int viewId) {
    	// Ids of 0 or below are ignored; other ids are matched against each stacked page's
    	// hashCode.
    	if(viewId > 0) {
    		DKBaseView dkBaseView = findBaseViewById(viewId);
    		if(dkBaseView != null) {
    			dkBaseView.updateWithData(errorType, data);
    		} else {
    			mLogger.info("update view failed because couldn't find view by viewid");
    		}
    	}
    }
    
    @Override
    public void onError(ErrorType errorType, int errorCode, int viewId) {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers before the page's own onDestroy runs and the stack is
        // emptied.
        unRegistUploadReceiver();


			if(mBaseView != null) {
				mBaseView.onDestroy();
			}

        mLogger.info( "onDestroy");
        clearViewStack();
        // Clears the manager only while it still points at this instance, so a container
        // registered later is left in place.
        if (DKPlatformInternal.getInstance().getViewManager().getContainer() == this) {
        	DKPlatformInternal.getInstance().getViewManager().clearContainer();
        }
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard before the page pauses.
        hideKeyBoard();


			if(mBaseView != null) {
				mBaseView.onPause();
			}

        mLogger.info( "onPause");
    }
    
    @Override
    protected void onRestart() {
        
        super.onRestart();

			if(mBaseView != null) {
				mBaseView.onRestart();
			}

        mLogger.info( "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();


			if(mBaseView != null) {
				mBaseView.onResume();
			}

        mLogger.info( "onResume");
    }
    
    @Override
    protected void onStart() {
        super.onStart();


			if(mBaseView != null) {
				mBaseView.onStart();
			}

        mLogger.info( "onStart");
    }
    
    @Override
    protected void onStop() {
        super.onStop();


			if(mBaseView != null) {
				mBaseView.onStop();
			}

        hideKeyBoard();
        mLogger.info( "onStop");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A FloatView handles back itself and the key is consumed. Otherwise, with more than one
    	// stacked page, the top page is dropped through onUICommand. With one page or none,
    	// default handling applies.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (mBaseView instanceof FloatView) {
    			((FloatView)mBaseView).handleBack();
    			return true;
    		} else {
    			if (mViewStack.size() > 1) {
    				DKBaseView view = findLastView();
    				this.onUICommand(view.getViewType(), ErrorType.ET_BackToLastView, null, view.getViewId());
    				return true;
    			}
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    private DKBaseView findBaseViewById(int viewId) {
    	DKBaseView viewWithViewId = null;
        for (DKBaseView baseView : mViewStack) {
            // Callers must pass a page's hashCode as its view id for this lookup to match.
            if (baseView.hashCode() == viewId) {
                viewWithViewId = baseView;
                break;
            }
        }
        return viewWithViewId;
    }

    private void popView() {
        mViewStack.pop();
    }

    private void pushView(DKBaseView baseView) {
        mViewStack.push(baseView);
    }

    public void clearViewStack() {
        // Only removes the entries; no page callbacks run here.
        while (!mViewStack.isEmpty()) {
            mViewStack.pop();
        }
    }

    public int getViewCount()
    {
    	return mViewStack.size();
    }
    
    /**
     * view stack逻辑
     */
    private DKBaseView findPenultView() {
    	// For a size of 3 this returns index 1; a size of 1 or less gives null.
    	int len = mViewStack.size();
    	DKBaseView view = null;
    	if(len > 1) {
    		view = mViewStack.get(len-2);
    	}
    	return view;
    }
    
    private DKBaseView findLastView() {
    	int len = mViewStack.size();
    	DKBaseView view = null;
    	// Returns the top entry at index len-1, or null on an empty stack.
    	if(len > 0) {
    		view = mViewStack.get(len - 1);
    	}
    	return view;
    }
    
    
    public void hideKeyBoard() {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                View view = this.getCurrentFocus();
                // Nothing is hidden when no view has focus.
                if(view != null) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
    }

    private void registUploadReceiver() {
    	uploadReceiver = new UploadBroadcastReceiver();
		IntentFilter uploadFilter = new IntentFilter();
		uploadFilter.addAction(uploadAction);
		// Only broadcasts sent in this process through LocalBroadcastManager reach this receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, uploadFilter);
    }
    
    /**
     * Unregisters the close receiver too, and runs from onDestroy.
     */
    private void unRegistUploadReceiver() {
    	if(uploadReceiver != null) {
    		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    	}

    	if(closeReceiver != null) {
    		unregisterReceiver(closeReceiver);
    	}
    }
    
    private void registCloseReceiver() {
    	closeReceiver = new CloseReceiver();
		IntentFilter closeFilter = new IntentFilter();
		closeFilter.addAction(closeAction);
		registerReceiver(closeReceiver, closeFilter);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
	}
    /**
     * 从相机获取图片
     */
	private void getPicFromCamera() {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// Without mounted external storage, the camera is not started and no message is shown.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {

			PHOTO_DIR.mkdir();
			// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			// 给新照的照片文件命名
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.i("gp", Uri.fromFile(mCurrentPhotoFile).toString());
			// EXTRA_OUTPUT makes the camera write the full image to this file, so result case 0
			// reads the file rather than the intent data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// Request code 0 matches case 0 in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 从相册获取图片
	 */
	private void getPicFromPhoto() {
		try {
			// 打开文件选择器
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1; the gallery returns the picked image's URI in the result intent's
			// data.
			startActivityForResult(intent, 1);
		} catch (Exception e) {

		}
	}

	/**
	 * 给新照的照片文件命名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'tmp' is literal text, giving names like tmp_<yyyyMMdd>_<HHmmss>.jpg; two
		// photos taken in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'tmp'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 处理拍照或从相册选取的图片，压缩后上传
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped without feedback.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // pic capture from camera
				if (mCurrentPhotoFile != null) {
					zoomPic(Uri.fromFile(mCurrentPhotoFile));
				}
				break;

			case 1: // pic pick from photo
				// The content URI is opened later through the ContentResolver in zoomPic.
				Uri uri = data.getData();
				if (uri != null) {
					zoomPic(uri);
				}
				break;
			}
		}
	}

	
	 @Override
	    public void finish() {
	        super.finish();
	        // Sent as a global broadcast after finishing, so other listeners learn the container
	        // is closing.
	        sendBroadcast(new Intent("com.bridetra.ACTION_H5_CLOSE"));
	    }
	    
	    private void uploadImg() {
	    	// The json is saved through PathUtil first; a JSON error is only printed, and the
	    	// upload still proceeds. The request uses type 105 and form field "Filedata", with
	    	// this activity receiving the response.
	    	if(url != null && json != null) {
		    	try {
					PathUtil.saveJson(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		NetManager.getHttpConnect().uploadRequest(
	    				url, 105,
						json, "Filedata", mCurrentPhotoFile, this);	
	    	}
	    }
	    
	    @Override
		public void onNetResponse(int requestType, NetResponse response, int requestId) {
	    	ErrorResponse errorResponse = (ErrorResponse) response;
			// A non-null error string from the response is shown on the current page.
			if(errorResponse.getErrorString() != null) {
				((FloatView) mBaseView).showError(errorResponse.getErrorString());
			}
		}
		
		 @Override
		 public void onDownLoadProgressCurSize(long size, long length,
		 		int requestId) {

		 }

		 @Override
		 public void onDownLoadStatus(DownLoadStatus status, int requestId) {

		 }

    	 @Override
    	 public void onNetResponseErr(int requestType,int errorCode, int requestId, String errorMsg) {
    		 // Shows the same failure toast whatever errorCode and errorMsg are.
    		 ToastUtil.showToast(this, "图片上传失败！");
    	 }
	
	private void zoomPic(Uri uri) {
		try {
			// 防止内存溢出OOM
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode returns no bitmap but fills outWidth and outHeight, so the
			// stream is reopened for the real decode.
			options.inJustDecodeBounds = true;
			// 只读取图片尺寸
			InputStream in = getContentResolver().openInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(in, null, options);
			Utils.closeCloseable(in);
			// 获取图片宽度、高度
			int width = options.outWidth;
			int height = options.outHeight;
			// 获得屏幕分辨率
			Display currentDisplay = getWindowManager().getDefaultDisplay();
			int displayWidth = currentDisplay.getWidth();
			int displayHeight = currentDisplay.getHeight();
			// 将要保存的图片大小放在option里
			options.inSampleSize = 1;
			// 如果宽度或者高度大于屏幕宽度或者高度，则缩小卡图片。确定缩放因子
			int pixel = width * height / 1000;
			if (width > height) {
				if (width > displayWidth) {
					options.inSampleSize = width / displayWidth * 4;
				} else if (pixel > 500) {
					options.inSampleSize = 4;
				}
			} else if (width < height) {
				if (height > displayHeight) {
					options.inSampleSize = height / displayHeight * 4;
				} else if (pixel > 500) {
					options.inSampleSize = 4;
				}
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(in, null, options);
			Utils.closeCloseable(in);

			System.gc();
			if (mBitmap != null) {
				PHOTO_DIR.mkdir();
				// 创建照片的存储目录
				mCurrentPhotoFile = new File(PHOTO_DIR, "tmp.jpg");
				// 给新照的照片文件命名
				if (mCurrentPhotoFile.exists()) {
					mCurrentPhotoFile.delete();
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(
							mCurrentPhotoFile);
					// PNG is lossless, so the quality argument 50 has no effect.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
					out.flush();
				} catch (Exception e) {
				} finally {
					Utils.closeCloseable(out);
				}
				
				// Runs only after a successful decode, and after the output stream is closed.
				uploadImg();
			}
		} catch (Exception e) {

		}
	}
	
	private void setOrientation(Configuration config){

		// Screen size is cached in Constants on the first call and reused afterwards.
		if(Constants.screen_height==0){
			Constants.screen_height = AppInfoUtils.getScreenHeight(this);
		}
		if(Constants.screen_width==0){
			Constants.screen_width = AppInfoUtils.getScreenWidth(this);
		}
		Log.i("setOrientation", "width = " + Constants.screen_width + "-----height = " +Constants.screen_height);
		
		// In portrait the window spans the full width. In landscape its width is set to the screen
		// height, for example 1080 on a 1920x1080 screen.
		if(Constants.screen_width<Constants.screen_height){ // 竖屏
			WindowManager.LayoutParams wmParams = getWindow().getAttributes();
			if(wmParams==null){
				wmParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}else{
				wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			getWindow().setAttributes(wmParams);
		}else{
			WindowManager.LayoutParams wmParams = getWindow().getAttributes();
			int width = Constants.screen_height;
			if(wmParams==null){
				wmParams = new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			}else{
				wmParams.width = width;
			}
			getWindow().setAttributes(wmParams);
		}
		
	}
}
