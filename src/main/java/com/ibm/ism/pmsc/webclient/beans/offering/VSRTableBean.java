/*
 * Keeps a paged table showing the page that holds the MboSet's current record: before the parent
 * builds its state flags, startrow is moved to the first row of that page. If reading the current
 * position fails, the error is printed and logged and the parent's flags are still returned.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.util.BitFlag;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.TableBean;

/**
 * Table bean that moves the displayed page to the one holding the current record.
 */
public class VSRTableBean extends TableBean {
	private static final Class CLASSNAME = VSRTableBean.class;
	private static final ScLogger myLog = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);	
	public static final String COPYRIGHT= "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Co. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	@Override
	public BitFlag getTableStateFlags() {
		final String METHOD ="getTableStateFlags";
		myLog.debugEntry(CLASSNAME, METHOD);
		
		try {
			// This code deals with refreshing the table to accommodate the new record as being highlighted.
			myLog.debugNote(CLASSNAME, METHOD, "Setting the startrow number ...");
			// Integer division rounds down to a page boundary, so with rowsperpage 10 and current
			// position 23, 23 / 10 = 2 and startrow becomes 20.
			startrow = rowsperpage * (getMboSet().getCurrentPosition() / rowsperpage);
			myLog.debugNote(CLASSNAME, METHOD, "startrow is: " + startrow);
			
			myLog.debugNote(CLASSNAME, METHOD, "calling super class method ...");
			return super.getTableStateFlags ();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
			myLog.debugNote(CLASSNAME, METHOD, "The following exception was thrown " + e.getMessage());
		}
		catch(MXException e) {
			e.printStackTrace();
			myLog.debugNote(CLASSNAME, METHOD, "The following exception was thrown " + e.getMessage());
		}

		// Reached only after a caught exception, so startrow keeps whatever value it had before
		// this call.
		myLog.debugExit(CLASSNAME, METHOD, "The method will return the super class flags ...");
		return super.getTableStateFlags();
	}
}
