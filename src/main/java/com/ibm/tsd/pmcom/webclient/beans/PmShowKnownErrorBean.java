/*
 * Lists tickets similar to the current ticket, limited to problem tickets marked as known errors.
 * getMboSetRemote builds the set from the ticket's similarTickets with the history, class and
 * known-error filters. initialize sets the same class and known-error filters on the bean. It runs
 * the base initialization only when docheck is true and the bean is not empty.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSession;
import psdi.webclient.beans.servicedesk.SimilarTicketsBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PmShowKnownErrorBean extends SimilarTicketsBean 
{
		
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	boolean docheck = true;
    public PmShowKnownErrorBean()
    {
    }

    protected void initialize()
        throws MXException, RemoteException
    {
	    comLogger.debugNote(com.ibm.tsd.pmcom.webclient.beans.PmShowKnownErrorBean.class, "initialize", "\n---PmShowKnownErrorBean.initialize()----docheck = " + docheck + "---isEmpty() = " + isEmpty());
	    setQbe("class", "PROBLEM");
		setQbe("isknownerror", "1");
	    // When the set is empty, the base SimilarTicketsBean initialization is skipped entirely.
	    if(docheck && !isEmpty())
	    {
			super.initialize();
        } 
    }
	
    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {	    
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
        TicketRemote ticketRemote = (TicketRemote)appBean.getMbo();
        MboSetRemote similarTicketSet = ticketRemote.similarTickets();
	    comLogger.debugNote(com.ibm.tsd.pmcom.webclient.beans.PmShowKnownErrorBean.class, "getMboSetRemote", "\n---PmShowKnownErrorBean.getMboSetRemote()---- similarTicketSet.getRelationship() = " + similarTicketSet.getRelationship());
        MXSession mxsession = sessionContext.getMXSession();
        // historyflag is matched against the session locale's display form of "no", which drops
        // tickets flagged as history.
        similarTicketSet.setQbe("historyflag", MXFormat.getDisplayNoValue(mxsession.getLocale()));
        similarTicketSet.setQbe("class", "PROBLEM");
		similarTicketSet.setQbe("isknownerror", "1");		
        return similarTicketSet;
    }	

}
