/*
 * Makes the current user the owner of a service request that has none yet, when run as a custom
 * action. applyCustomAction passes only the record to setOwner, so the action params play no part.
 * Records that are not PmComSR, and tickets that already have an owner, are left unchanged.
 */
package com.ibm.ism.pmchg.app.rfc;

import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PmChgRfcAcceptSetOwner implements ActionCustomClass, MboConstants {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmChgRfcAcceptSetOwner.class;

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
    throws MXException, RemoteException
	{
	  setOwner(mbo);
	}
    
/**
 *
 * @param mbo
 * @throws MXException
 * @throws RemoteException
 *
 * This function sets the current user as the owner if the ticket has no owner yet
 *
 */
public static void setOwner(MboRemote mbo)
  throws MXException, RemoteException
{
  	TicketRemote ticketRemote = null;
  	// User info is taken from the record, so the owner becomes the user whose session runs the
  	// action.
  	UserInfo     userinfo     = mbo.getUserInfo();

    if (mbo instanceof PmComSR)
    {
      ticketRemote = (TicketRemote)mbo;
      // A null owner and a whitespace-only owner both count as unset, since trim is applied before
      // the comparison.
      if ((ticketRemote.getString("OWNER") == null) || (ticketRemote.getString("OWNER").trim().equals(""))){
        // Ownership is assigned through the ticket's applyOwner with the login user name rather
        // than by setting OWNER directly.
        ticketRemote.applyOwner(userinfo.getUserName());
      }
    }
}
}
