/*
 * Checked exception that the service wraps import and parse failures in, keeping the original
 * cause.
 */
package com.ibm.ism.contentinstaller.service;

public class ContentLoaderException extends Exception {

	public ContentLoaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
