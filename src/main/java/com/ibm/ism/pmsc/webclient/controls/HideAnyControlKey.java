package com.ibm.ism.pmsc.webclient.controls;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.webclient.system.controller.ControlInstance;

/**
 * This class is a key to the HideAnyControl map (hidecontrols table). It is used for
 * matching controls hidden based on the mxevent and value.
 * 
 *
 */
public class HideAnyControlKey {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	@SuppressWarnings("rawtypes")
	Class CLASSNAME = HideAnyControlKey.class;

	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Name of the control property holding the mxevent.
	 */
	public static final String MxeventPropertyType = "mxevent";

	/**
	 * Name of the control property holding the value.
	 */
	public static final String ValuePropertyType = "value";

	private String mxevent;

	private String value;

	/**
	 * Creates a key matching the given mxevent and value; a null part matches any control.
	 */
	public HideAnyControlKey(String mxevent, String value) {
		final String METHOD = "HideAnyControlKey";
		myLog.debugEntry(CLASSNAME, METHOD);
		this.mxevent = mxevent;
		this.value = value;
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * @param control
	 * @return true if the specified control matches this instance.
	 */
	public boolean match(ControlInstance control) {
		final String METHOD = "match";
		myLog.debugEntry(CLASSNAME, METHOD);
		String controlMxevent = control.getPropertyIgnoreFlags(MxeventPropertyType);
		String controlValue = control.getPropertyIgnoreFlags(ValuePropertyType);

		boolean isMatched = true;

		if (mxevent != null) {
			// The comparison is exact and case sensitive, and a control without the property never
			// matches a non-null mxevent.
			isMatched = mxevent.equals(controlMxevent);
		}

		// The value is only compared once the mxevent part has matched.
		if (isMatched) {
			if (value != null) {
				isMatched = value.equals(controlValue);
			}
		}

		myLog.debugExit(CLASSNAME, METHOD);
		return isMatched;
	}

	/**
	 * String representation.
	 */
	@Override
	public String toString() {
		return "[mxevent=" + mxevent + " value=" + value + "]";
	}
}
