/*
 * Service request set whose only change is its factory method. Each record it creates is a
 * PmSrvReq, so the custom ticket rules apply to every member the set instantiates.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.ticket.PlusPSRSet;
import psdi.util.MXException;

public class PmSrvReqSet extends PlusPSRSet implements PmSrvReqSetRemote {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);

	public PmSrvReqSet(MboServerInterface ms) throws MXException,
			RemoteException {

		super(ms);
		comLogger.debugNote(PmSrvReqSet.class, "PmSrvReqSet",
				"In PmSrvReqSet ctor");
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		comLogger.debugNote(PmSrvReqSet.class, "getMboInstance",
				"In PmSrvReqSet:getMboInstance");
		return new PmSrvReq(ms);
	}

}
