package com.baidu.sofire.ac;

/**
 * 人脸核验（mode 1）的请求信息
 */
public class FaceVerifyInfo {
}
