/*
 * Shared integer codes for an app's download state (1 to 9) and booking state (10 and 11), plus
 * the "apk" type tag. The two groups never overlap, so one int can hold either.
 */
package com.bridetra.platform.kwdownload;

public interface AppStatus {
	public static final String TYPE_APK = "apk";
	
	/*APK下载状态ID*/
	public static final int DOWNLOAD_NONE = 1;
	public static final int DOWNLOAD_PAREPARE = 2;
	public static final int DOWNLOAD_CONNECT = 3;
	public static final int DOWNLOAD_DOWNLOADING = 4;
	public static final int DOWNLOAD_PAUSE = 5;
	public static final int DOWNLOAD_ERROR = 6;
	public static final int INSTALL_NOT = 7;
	public static final int OPEN = 8;
	public static final int DOWNLOAD_UPDATE = 9;
	/*预约下载状态*/
	public static final int BOOK_NOT = 10;
	public static final int BOOK_BOOKED = 11;
}
