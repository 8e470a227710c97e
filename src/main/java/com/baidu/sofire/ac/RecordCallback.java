package com.baidu.sofire.ac;

/**
 * 视频录制的结果回调，在UI线程调用
 */
public interface RecordCallback extends FaceProcessCallback {
}
