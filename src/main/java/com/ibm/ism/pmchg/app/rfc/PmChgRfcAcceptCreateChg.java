/*
 * Creates a change from a service request when run as a custom action: applyCustomAction hands the
 * record to createChange, which calls the ticket's own createChange only when the record is a
 * PmComSR; any other record is left alone.
 */
package com.ibm.ism.pmchg.app.rfc;

import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgRfcAcceptCreateChg implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgRfcAcceptCreateChg.class;

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
	{
	  createChange(mbo, params);
	}
    
/**
 *
 * @param mbo
 * @param params
 * @throws MXException
 * @throws RemoteException
 *
 * This function creates a Change from the associated ticket
 *
 */
public static void createChange(MboRemote mbo, Object[] params)
  throws MXException, RemoteException
{
  	TicketRemote ticketRemote = null;
    if (mbo instanceof PmComSR)
    {
      // The cast to TicketRemote depends on PmComSR being a ticket; the ticket's createChange does
      // all of the creation work.
      ticketRemote = (TicketRemote)mbo;
      ticketRemote.createChange();
    }
}
}
