/*
 * Record object whose one added operation, isLinkedToCI, reports whether any CI can be reached
 * through its CI relationship; it logs entry and exit around the check.
 */
package com.ibm.ism.cci.app.ccideletedactualci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIDeletedActualCI extends Mbo implements CCIDeletedActualCIRemote {

	
	private static final long serialVersionUID = -4494636699298364156L;
	private static final Class CLASS = CCIDeletedActualCI.class;
	   
	/**
	 * @throws RemoteException
	 */
	public CCIDeletedActualCI(MboSet ms) throws RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.cci.app.ccideletedactualci.CCIDeletedActualCIRemote#isLinkedToCI()
	 */
	public boolean isLinkedToCI() throws MXException, RemoteException {
		final String METHOD = "isLinkedToCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// getMboSet resolves the CI relationship from this record's values. Only emptiness
		// matters, so one linked CI or several both give true.
		MboSetRemote msr = this.getMboSet("CI");
		if ( !msr.isEmpty() ) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "return true");
			return true;
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "return false");
		return false;
	}
}
