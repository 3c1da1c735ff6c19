/*
 * Workorder business object that extends the activity workorder class and implements the matching
 * remote interface. PmScWOSet creates one for each row, and the constructor only hands the owning
 * set on to the parent class.
 */
package com.ibm.ism.pmsc.wo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScWO extends WOActivity implements PmScWORemote {

    private static final Class CLASSNAME = PmScWO.class;
    
    public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
     
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	String jpnum;

	public PmScWO(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

}
