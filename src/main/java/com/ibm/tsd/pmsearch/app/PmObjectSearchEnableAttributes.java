package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.util.MXException;

/**
 * READONLY on setFieldFlag is the one used to enable and disable fields, and 11L is the one
 * used to set values. Both are used the same way in all four helpers.
 */
public class PmObjectSearchEnableAttributes implements MboConstants{
	
	public static void enableAttribute(Mbo objMbo, String...attName)throws MXException, RemoteException {
		for (String attribute: attName) {
			objMbo.setFieldFlag(attribute , MboConstants.READONLY, false);
		}
		// Enabling any attributes always enables "check all attributes" as well, even when it was
		// not in the list.
		objMbo.setFieldFlag("ischkallatt" , MboConstants.READONLY, false);
	}
	
	public static void disableAttribute(Mbo objMbo, String...attName)throws MXException, RemoteException {
		for (String attribute: attName) {
			objMbo.setFieldFlag(attribute , MboConstants.READONLY, true);
		}
	}
	
	public static void uncheckAttribute(Mbo objMbo, String...attName)throws MXException, RemoteException {
		for (String attribute: attName) {
			objMbo.setValue( attribute, false, 11L);
		}
	}
	
	public static void checkAttribute(Mbo objMbo, String...attName)throws MXException, RemoteException {
		for (String attribute: attName) {
			objMbo.setValue( attribute, true, 11L);
		}
	}
	
}
