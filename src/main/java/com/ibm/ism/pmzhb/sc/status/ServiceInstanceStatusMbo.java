/*
 * Status history record for a service instance. When it is added under a service instance owner,
 * it copies that owner's unique id, current status and status date, together with the current
 * user's name. When the record is copied, key attributes are left out except SITEID and ORGID.
 */
package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ServiceInstanceStatusMbo extends Mbo 
	implements ServiceInstanceStatusMboRemote {

	static final String IBM_COPYRIGHT = 
	     "Licensed Materials - Property of IBM\n" +
	     "5724-W78\n" +
	     "(C) Copyright IBM Corp. 2010\n" +
	     "All Rights Reserved\n" +
	     "US Government Users Restricted Rights - " +
	     "Use, duplication or\n" +
	     " disclosure restricted by GSA ADP Schedule " +
	     "Contract with IBM Corp.";

	private static final Class CLASS
		= ServiceInstanceStatusMbo.class;
	private static final String LOGGER
		= "maximo.application.pmzhb";
	static final long serialVersionUID = 2616522368203330782L;

	/**
	 * constructor
	 */
	public ServiceInstanceStatusMbo(MboSet ms)
	throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() 
	throws MXException, RemoteException {
		// Delegates to copy(), which applies the skipCopyField rule defined below.
		return copy();
	}

	@Override
	public void add()
	throws MXException, RemoteException {
		
		final String METHOD = "add"; //$NON-NLS-1$
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		
		// Runs before the assignments below, so they overwrite any values set during the
		// framework's own initialization.
		super.add();
		
		MboRemote owner = getOwner();
		ServiceInstanceMboRemote serviceInstance = null;
		
		// With no owner, or an owner of another type, the record keeps only what super.add() set.
		if(owner instanceof ServiceInstanceMboRemote){
			
			
			serviceInstance = (ServiceInstanceMboRemote)owner;
			
			setValue(SCMBO.A_PMZHBSIST.SERVICEINSTANCEID.toString(), 
					 serviceInstance.getUniqueIDValue());
			
			// Takes a snapshot of the owner's STATUS and STATUSDATE at the moment of creation.
			setValue(SCMBO.A_PMZHBSIST.STATUS.toString(),
					 serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString()),
					 11L);
			
			setValue(SCMBO.A_PMZHBSIST.CHANGEDATE.toString(), 
					serviceInstance.getDate(SCMBO.A_PMZHBSSVCI.STATUSDATE.toString()),
					11L);
			
			setValue(SCMBO.A_PMZHBSIST.CHANGEBY.toString(), 
					getUserInfo().getUserName(), 
					11L);
			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
	}
	
	/**
	 * Returning false copies the attribute. SITEID and ORGID are always copied, even when they are
	 * keys; other key attributes are skipped, and non-key attributes are copied.
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
	        throws RemoteException, MXException
	    {
	        if(mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi.getAttributeName().equalsIgnoreCase("ORGID"))
	            return false;
	        return mvi.isKey();
	    }
}
