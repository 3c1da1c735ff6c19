package com.ibm.ism.pmchg.webclient.beans.ia;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

/**
 * Results bean whose execute performs no action.
 */
public class PmChgIaResults extends ResultsBean implements MboConstants {

	public PmChgIaResults() {
		
	}

	@Override
	public int execute() throws MXException, RemoteException {
		// nothing to execute
		return 0;
	}


}
