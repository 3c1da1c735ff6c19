/*
 * An item status-change dialog bean whose cancel runs the inherited cancel only when the bean has
 * a current record. Otherwise it reports the event as handled and does nothing more; entry is
 * logged on both paths, but exit only on the second.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.item.ItemChangeStatusBean;

public class CatalogChangeStatusBean extends ItemChangeStatusBean
{ 
	
	public static final String COPYRIGHT =
	  "IBM Confidential OCO Source Material\n" +
	  "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
	  "The source code for this program is not published or otherwise divested\n" +
	  "of its trade secrets, irrespective of what has been deposited with the\n" +
	  "U.S. Copyright Office.";
	Class CLASSNAME = CatalogChangeStatusBean.class; 
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);
	
	public int cancelDialog() throws MXException, RemoteException 
	{
		String METHOD="cancelDialog"; 
		myLog.debugEntry(CLASSNAME, METHOD);
		if(getMbo()!=null)
			return super.cancelDialog();
		// without a current record there is nothing for the default cancel to do
		myLog.debugExit(CLASSNAME, METHOD);
		return EVENT_HANDLED; 
	}
	
}
