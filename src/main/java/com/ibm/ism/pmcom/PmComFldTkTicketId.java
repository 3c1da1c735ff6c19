/*
 * Chooses the application a ticket ID links to: a ticket whose PMCOMTYPE is set links only to
 * pmcomsr, while any other ticket keeps the inherited links.
 */
package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkTicketId;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmComFldTkTicketId extends FldTkTicketId {
	public PmComFldTkTicketId(MboValue mbv) throws MXException {
		super(mbv);
	}

	public String[] getAppLink() throws MXException, RemoteException {
		MboValue value = this.getMboValue();
		Mbo mbo = (Mbo) value.getMbo();

		if (!mbo.isNull("pmcomtype"))
			return new String[] { "pmcomsr" };
		else
			return super.getAppLink();
	}
}
