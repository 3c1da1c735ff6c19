/*
 * Workorder set that extends the activity workorder set; its factory override makes every row it
 * loads a PmScWO.
 */
package com.ibm.ism.pmsc.wo;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivitySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmScWOSet extends WOActivitySet implements PmScWOSetRemote,
		MboSetRemote {

    public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
	public PmScWOSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * The set framework calls this for each row, and returning PmScWO here is what ties this set
	 * to that object class.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmScWO(ms);

	}

}
