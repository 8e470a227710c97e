package com.bridetra.platform.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 传给H5页面的公共参数编码
 */
public class EncryptUtil {

	/**
	 * Returns Base64 of the UTF-8 bytes on a single line, because NO_WRAP adds no line breaks. A
	 * null text throws.
	 */
	public String encrypt(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
