/*
 * Gives application-level errors their own type under TSDException, passing every constructor
 * straight through so the message group, key, parameters and cause are handled there.
 */
package com.ibm.tsd.exception;

import com.ibm.tsd.TSDMessage;

@SuppressWarnings("serial")
public class TSDApplicationException extends TSDException {

	public TSDApplicationException(TSDMessage tsdMessage) {
		super(tsdMessage);
	}

	public TSDApplicationException(TSDMessage tsdMessage, Throwable cause) {
		super(tsdMessage, cause);
	}

	public TSDApplicationException(TSDMessage tsdMessage, Object[] params) {
		super(tsdMessage, params);
	}

	public TSDApplicationException(TSDMessage tsdMessage, Object[] params,
			Throwable cause) {
		super(tsdMessage, params, cause);
	}
}
