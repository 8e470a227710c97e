/*
 * Plain mutable holder for one upgrade description: seventeen private String fields, each read and
 * written through its own getter and setter with no validation, conversion or defaults. Values
 * such as size, version and md5 stay strings, so any parsing or comparison is up to the caller.
 */
package com.bridetra.platform.update;

/**
 * Every field starts null and stays so until its setter runs. UpdateChecker's static config of
 * this type is also initialised to null.
 */
public class UpdateInfo {
	/**
	 * 应用升级信息：标签 s
	 */
	private String tag;
	/**
	 * 应用升级信息：标题 s
	 */
	private String title;
	/**
	 * 应用升级信息：内容 s
	 */
	private String message;
	/**
	 * 应用升级信息：下载地址 s
	 */
	private String url;
	/**
	 * 应用升级信息：版本 s
	 */
	private String version;
	/**
	 * 应用升级信息：文件名 s
	 */
	private String fileName;
	/**
	 * 应用升级信息：文件大小 s
	 */
	private String size;
	/**
	 * 应用升级信息：MD5加密串 s
	 */
	private String md5;
	/**
	 * 应用升级信息：文件夹存放地址 s
	 */
	private String savePath;
	/**
	 * 应用升级信息：更新内容 s
	 */
	private String content;
	/**
	 * 应用升级信息：apk地址 s
	 */
	private String apkUrl;
	/**
	 * 应用升级信息：扩展字段,s
	 */
	private String extra;
	/**
	 * 应用升级信息：备注 s
	 */
	private String remark;
	/**
	 * 应用升级信息：hash s
	 */
	private String hash;
	/**
	 * 应用升级信息：签名 s
	 */
	private String sign;

	/**
	 * 应用升级信息：channel s
	 */
	private String channel;

	/**
	 * 应用升级信息：language s
	 */
	private String language;

	public String getTag() {
		return tag;
	}

	public void setTag(String mTag) {
		tag = mTag;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String mLanguage) {
		language = mLanguage;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String mChannel) {
		channel = mChannel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String mTitle) {
		title = mTitle;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mMessage) {
		message = mMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String mUrl) {
		url = mUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String mVersion) {
		version = mVersion;
	}

	public String getSize() {
		return size;
	}

	/**
	 * Size is kept as text, so a caller must parse it and handle null or non-numeric values
	 * itself.
	 */
	public void setSize(String mSize) {
		size = mSize;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * The value is stored exactly as given, and nothing here checks its length or case.
	 */
	public void setMd5(String mMd5) {
		md5 = mMd5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String mFileName) {
		fileName = mFileName;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * The save path is stored without checking that the folder exists.
	 */
	public void setSavePath(String mSavePath) {
		savePath = mSavePath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String mContent) {
		content = mContent;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String mApkUrl) {
		apkUrl = mApkUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String mextra) {
		extra = mextra;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String mRemark) {
		remark = mRemark;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String mhash) {
		hash = mhash;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String msign) {
		sign = msign;
	}
}
