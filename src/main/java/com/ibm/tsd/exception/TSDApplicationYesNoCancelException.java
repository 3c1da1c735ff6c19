/*
 * Builds a yes/no/cancel prompt exception from a TSDMessage by unpacking its group and key for the
 * platform base class. Each constructor passes the method name to run on a yes answer first, then
 * the message, then any parameters and original cause.
 */
package com.ibm.tsd.exception;

import com.ibm.tsd.TSDMessage;

import psdi.util.MXApplicationYesNoCancelException;

public final class TSDApplicationYesNoCancelException extends
		MXApplicationYesNoCancelException {

	public TSDApplicationYesNoCancelException(String yesActionMethodName,
			TSDMessage tsdMessage) {
		// A null tsdMessage fails here with a NullPointerException before the base class runs.
		super(yesActionMethodName, tsdMessage.getGroup(), tsdMessage.getKey());
	}

	public TSDApplicationYesNoCancelException(String yesActionMethodName,
			TSDMessage tsdMessage, Object applicationParams[]) {
		super(yesActionMethodName, tsdMessage.getGroup(), tsdMessage.getKey(),
				applicationParams);
	}

	public TSDApplicationYesNoCancelException(String yesActionMethodName,
			TSDMessage tsdMessage, Throwable originalException) {
		super(yesActionMethodName, tsdMessage.getGroup(), tsdMessage.getKey(),
				originalException);
	}

	public TSDApplicationYesNoCancelException(String yesActionMethodName,
			TSDMessage tsdMessage, Object applicationParams[],
			Throwable originalException) {
		super(yesActionMethodName, tsdMessage.getGroup(), tsdMessage.getKey(),
				applicationParams, originalException);
	}
}
