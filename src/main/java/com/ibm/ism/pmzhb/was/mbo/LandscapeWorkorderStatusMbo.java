package com.ibm.ism.pmzhb.was.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The status record of a landscape workorder: its workflow wait status and the date it was set.
 */
public class LandscapeWorkorderStatusMbo extends Mbo implements LandscapeWorkorderStatusMboRemote {

	static final long serialVersionUID = 1L;

	public LandscapeWorkorderStatusMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
}
