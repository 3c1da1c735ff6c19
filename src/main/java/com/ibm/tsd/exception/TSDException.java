/*
 * Adapts TSDMessage to MXException: each constructor unpacks the message's group and key and
 * forwards them, with any parameters and cause, to the matching base constructor, so callers never
 * pass the raw group and key themselves.
 */
package com.ibm.tsd.exception;

import com.ibm.tsd.TSDMessage;

import psdi.util.MXException;

@SuppressWarnings("serial")
public class TSDException extends MXException {

	public TSDException(TSDMessage tsdMessage, Throwable cause) {

		super(tsdMessage.getGroup(), tsdMessage.getKey(), cause);
	}

	public TSDException(TSDMessage tsdMessage, Object[] params) {
		super(tsdMessage.getGroup(), tsdMessage.getKey(), params);
	}

	public TSDException(TSDMessage tsdMessage, Object[] params, Throwable cause) {
		super(tsdMessage.getGroup(), tsdMessage.getKey(), params, cause);
	}

	public TSDException(TSDMessage tsdMessage) {
		super(tsdMessage.getGroup(), tsdMessage.getKey());
	}
}
