/*
 * Defines the member class that MetGenMboSet creates for each record, adding thin public wrappers
 * for reading and writing date, int and string attributes on top of Mbo. Each wrapper passes
 * straight to the Mbo method of the same type, with no checks or conversion of its own.
 */
package com.ibm.ism.pmzhb.meter.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MetGenMbo extends Mbo implements MetGenMboRemote {
	
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n"
			+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

	/**
	 * Standard MaxIndustries constructor.
	 * 
	 * @param ms MboSet
	 * @exception RemoteException
	 */
	public MetGenMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public Date getDate(String attr) throws MXException, RemoteException {
	    return super.getDate(attr);
	}
	
	/**
	 * Named setValueDate rather than setValue so callers pick the Date overload by name;
	 * validation and any rejection of the value come from the base setValue.
	 */
	public void setValueDate(String attr, Date tmp) throws MXException, RemoteException {
	    super.setValue(attr, tmp);
	}
	
	public int getInt(String attr) throws MXException, RemoteException {
	    return super.getInt(attr);
	}
	
	/**
	 * Overloads setValue for int values and forwards unchanged; the base Mbo decides how the int
	 * is stored for the attribute's type.
	 */
	public void setValue(String attr, int tmp) throws MXException, RemoteException {
	    super.setValue(attr, tmp);
	}
	
	public String getString(String attr) throws MXException, RemoteException {
	    return super.getString(attr);
	}
	
	/**
	 * Named setValueString so callers pick the String overload by name; the string is handed to
	 * the base setValue exactly as given.
	 */
	public void setValueString(String attr, String tmp) throws MXException, RemoteException {
	    super.setValue(attr, tmp);
	}
	
	

}
