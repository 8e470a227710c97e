package com.bridetra.platform.util;

import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PathUtil {

	public static String SDK_DIR = Environment.getExternalStorageDirectory().getPath() + "/bridetra/";

	/**
	 * 保存H5页面随上传图片传来的数据
	 */
	public static void saveJson(String json) throws JSONException {
		// Parsing first means text that is not a JSON object throws before anything is written.
		String text = new JSONObject(json).toString();
		// The mkdirs result is ignored. A directory that could not be made shows up below as an
		// IOException, which is only printed.
		new File(SDK_DIR).mkdirs();
		try {
			// Each call overwrites the same upload.json.
			FileOutputStream out = new FileOutputStream(new File(SDK_DIR, "upload.json"));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
