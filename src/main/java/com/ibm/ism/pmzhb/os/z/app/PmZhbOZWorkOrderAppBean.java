package com.ibm.ism.pmzhb.os.z.app;

import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;
import com.ibm.ism.pmzhb.webclient.beans.LaunchWFBean;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public abstract class PmZhbOZWorkOrderAppBean extends LaunchWFBean {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	protected final String FINISHED_TASKS = "FINISHED_TASKS";
	

	/**
	 * returns the name of the sub mbo which contains the application
	 * relevant data
	 */
	protected abstract String getSubMboName();

	public int ROUTEWF() throws MXException, RemoteException {
		MboRemote mbo = getSubMbo();
		// The state is toggled with Dummy before routing; a null sub record is passed through to
		// the helper unchanged.
		PmZhbOZWorkOrderAppHelper.toggleApplicationState(mbo, PmZhbOZWorkOrderAppHelper.AppState.Dummy);
		return super.ROUTEWF();
	}
	
	/**
	 * Saves pending edits first, then adds the state to the sub record, which still needs another
	 * save to persist it.
	 */
	protected void setAppState(PmZhbOZWorkOrderAppHelper.AppState appState) throws MXException, RemoteException {
		super.SAVE();
		MboRemote mbo = getSubMbo();
		PmZhbOZWorkOrderAppHelper.addApplicationState(mbo, appState);
	}
	
	/**
	 * returns the application specific sub Mbo
	 * 
	 * @return null = no sub mbo or the sub Mbo.
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote getSubMbo() throws MXException, RemoteException {
		MboRemote ret = null;
		MboRemote mbo = super.getMbo();
		// The relation name is "PMZHB*" plus the sub record name, the same form the condition
		// classes build.
		MboSetRemote mboSet = mbo.getMboSet("PMZHB*" + getSubMboName());
		// Only the first record of the relation is used; with none, null is returned.
		if (mboSet.count() != 0) {
			ret = mboSet.getMbo(0);
		}
		return ret;
	}

}
