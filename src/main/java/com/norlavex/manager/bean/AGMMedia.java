package com.norlavex.manager.bean;

/**
 * A row of the media store: the file path ("_data") of an image, such as a new screenshot.
 */
public class AGMMedia {
	private String data;

	/**
	 * The observer only creates one for a path containing "screenshot".
	 */
	public AGMMedia(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
