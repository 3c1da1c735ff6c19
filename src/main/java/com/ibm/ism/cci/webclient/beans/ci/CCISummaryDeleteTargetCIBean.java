package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Summary Customer Delete Target Customer Bean handles the logic for the
 * Summary Customer Delete Target Customer Dialog.
 */
public class CCISummaryDeleteTargetCIBean extends
		CCIAbstractCISummaryDeleteCIBean {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
		+ "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /**
     * current class
     */
    private static final Class<CCISummaryDeleteTargetCIBean> CLASS = CCISummaryDeleteTargetCIBean.class;
    
    /**
     * normal constructor
     */
    public CCISummaryDeleteTargetCIBean() {
        super();
    }

	/**
	 * If sigop SCI_CS is granted on the current record return the normal mboset,
	 * else return an empty mboset
	 * 
	 * @return MboSetRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String METHOD = "getMboSetRemote()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// The sigop is checked against the app's current record, so the result can differ per
		// record.
		if (app.getAppBean().getMbo().sigopGranted("SCI_CS")) {
			return super.getMboSetRemote();
		} else {
			// The returned set uses the current record's user info.
			final MboSetRemote emptySet = MXServer.getMXServer().getMboSet(null, app.getAppBean().getMbo().getUserInfo());
			return emptySet;
		}
	}
    
    /**
     * @return true if target is source
     */
    public boolean isSourceCI() {
        final String METHOD = "isSourceCI()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        PmCciLogHelper.debugNote(CLASS, METHOD, "return false");
        // Always false: this bean handles the target side of the delete, so it never reports the
        // CI as the source.
        return false;
    }

}
