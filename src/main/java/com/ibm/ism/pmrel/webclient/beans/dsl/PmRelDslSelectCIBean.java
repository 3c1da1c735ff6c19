/*
 * Blocks the SELCCMCI and SELOMPCI dialog events while the parent bean's current record is new and
 * unsaved. Each event first calls forceSaveIfNotSaved, which throws an application error
 * (inventory/savecontinue) in that case. Otherwise the event returns 2 after logging, and no
 * selection work is done here.
 */
package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmRelDslSelectCIBean extends DataBean {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";
	private static final Class<PmRelDslSelectCIBean> CLASS = PmRelDslSelectCIBean.class;
	
    public int SELCCMCI() throws MXException, RemoteException {
        final String METHOD="SELCCMCI";
        PmRelLogHelper.debugEntry(CLASS,METHOD,"");
    	forceSaveIfNotSaved();
        PmRelLogHelper.debugExit(CLASS,METHOD,"int: 2");        
		return 2;
    }

    public int SELOMPCI() throws MXException, RemoteException {
        final String METHOD="SELOMPCI";
        PmRelLogHelper.debugEntry(CLASS,METHOD,"");
        forceSaveIfNotSaved();
        PmRelLogHelper.debugExit(CLASS,METHOD,"int: 2");        
		return 2;
    }

    /**
     * A null parent record passes the check, so the event continues as it would for a saved
     * record.
     */
    private void forceSaveIfNotSaved() throws RemoteException, MXException, MXApplicationException {
		MboRemote mbo=getParent().getMbo();
		if (mbo!=null && mbo.isNew()) {
			// The exception ends the event before debugExit and return 2 are reached.
			throw new MXApplicationException("inventory","savecontinue");
		}
	}
}
