/*
 * Checkbox component that flips its bound attribute between "1" and "0" on toggle and picks a
 * checked or unchecked tooltip from the same value, logging entry and exit of each method.
 */
package com.ibm.ism.pmsc.webclient.components;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.util.MXException;
import psdi.webclient.components.Checkbox;

public class scCheckbox extends Checkbox {
	public static final String COPYRIGHT = 
			"IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	@SuppressWarnings("rawtypes")
	Class CLASSNAME = scCheckbox.class;

	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	@Override
	public int toggle() throws MXException {
		final String METHOD = "toggle";
		myLog.debugEntry(CLASSNAME, METHOD);
		String boolString = "";
		String value = getString();
		// Null, empty or "0" becomes "1", and "1" becomes "0"; any other value leaves boolString
		// empty, so an empty string is written.
		if (value == null || value.equals("") || value.equalsIgnoreCase("0")) {
			boolString = "1";
		} else if (value != null && value.equalsIgnoreCase("1")) {
			boolString = "0";
		}
		// Inside a table the row is made current first, then the value is set on that row number
		// of the data bean.
		if (isOnTableRow()) {
			getControl().getTableControl().setCurrentRow(Integer.parseInt(getRowNum()));
			dataBean.setValue(Integer.parseInt(getRowNum()), getProperty("dataattribute"), boolString);
		} else {
			dataBean.setValue(getProperty("dataattribute"), boolString);
		}
		myLog.debugExit(CLASSNAME, METHOD);
		return 1;
	}

	@Override
	public String getCustomTooltip() {
		final String METHOD = "getCustomTooltip";
		myLog.debugEntry(CLASSNAME, METHOD);
		String value = getString();
		
		myLog.debugExit(CLASSNAME, METHOD, value);
		
		if (value != null && value.equalsIgnoreCase("1")) {
			return this.checkedMessage;
		}		
		return this.unCheckedMessage;
	}
}
