package com.ibm.ism.pmzhb.notification.parser;

/**
 * Thrown by the TPLParser when a template does not follow the template language; the message
 * tells where and what was expected.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
