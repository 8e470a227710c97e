package com.baidu.sofire.ac;

/**
 * 人脸比对（mode 2）的请求信息
 */
public class FaceCompareInfo {
}
