package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * 错误公告，内容、时间和标题均为HTML
 */
public class ErrorNotice implements Serializable {

	private String title;
	private String content;
	private String time;

	/**
	 * Holds the three HTML strings as given. Rendering them is left to the view.
	 */
	public ErrorNotice(String title, String content, String time) {
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
