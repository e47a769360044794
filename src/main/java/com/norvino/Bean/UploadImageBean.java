/*
 * Holds the upload's reply: a message and, when present, the stored image URL.
 */
package com.norvino.Bean;

/**
 * What upload_image_android answers.
 */
public class UploadImageBean {
	private String message;
	private String image_url;

	public String getMessage() {
		return message;
	}
	public String getImage_url() {
		return image_url;
	}

}
