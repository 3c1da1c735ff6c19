package com.ibm.ism.pmzhb.common.mbo;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MBO that stores its own unique id in CONTENTUID when it is added
 *
 */

public class ContentUidMbo extends Mbo implements ContentUidMboRemote {

	private static final long serialVersionUID = 3656736074723992614L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS   = com.ibm.ism.pmzhb.common.mbo.ContentUidMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * ContentUidMbo superclass constructor
	 */
	public ContentUidMbo(MboSet ms) throws RemoteException {
		
		super(ms);
	}
	
	/**
	 * @see psdi.mbo.MboRemote#add()
	 * 
	 */
	public void add() throws MXException, RemoteException  {
		
		 String METHOD = "add";	
		 LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		 
		 // Must run first so the base record is initialised before CONTENTUID is set.
		 super.add();
		 
		 // The unique id only exists once super.add() has run, so this must follow it. It is set
		 // with NOVALIDATION, which leaves the field's validation out.
		 setValue("CONTENTUID", Long.valueOf(getUniqueIDValue()).toString(), MboConstants.NOVALIDATION);
		 
		 LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
}
