/*
 * Checked exception that wraps the cause when the resolver cannot build its loader or load a
 * class.
 */
package com.ibm.ism.contentinstaller.service;

public class MaximoResolverException extends Exception {

	public MaximoResolverException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
