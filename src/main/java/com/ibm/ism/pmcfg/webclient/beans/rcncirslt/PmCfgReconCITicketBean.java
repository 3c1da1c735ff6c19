/*
 * Builds a ticket from the current reconciliation CI result in a dialog and saves it. initialize
 * inserts a record in this bean and has the app bean's reconciliation result fill it through
 * createTicket; execute saves the ticket, shows a success message chosen by its class, and then
 * saves the app bean. execute relies on initialize having created the ticket record it reads.
 */
package com.ibm.ism.pmcfg.webclient.beans.rcncirslt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.pmcfg.app.rcnciresult.PmcfgReconCIResultRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmCfgReconCITicketBean extends DataBean {

    public PmCfgReconCITicketBean() {
    }

    public void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
        // The insert must come before createTicket so getMbo hands it the new record.
        insert();
        PmcfgReconCIResultRemote mbo=(PmcfgReconCIResultRemote) app.getAppBean().getMbo();
        MboRemote ticketmbo=getMbo();
        mbo.createTicket(ticketmbo);
        // Refreshes the dialog so the fields set by createTicket are shown.
        fireStructureChangedEvent();
    }

    public synchronized int execute()

        throws MXException, RemoteException {
        WebClientEvent event = clientSession.getCurrentEvent();
        String parms[];
        parms = new String[1];
        parms[0] = getString("ticketid");
        // With bidirectional text enabled the ticket id is wrapped for the user's language before
        // it is used in the message.
        if(BidiUtils.isBidiEnabled())
             parms[0]= BidiUtils.buildAndPush(getMbo().getName(), "ticketid", parms[0],getMbo().getUserInfo().getLangCode());
        String ticketClass = getString("class");
        String pmcomtype = getString("pmcomtype");
        
        
        save();
        // An SR with a non-empty pmcomtype gets the pmcfg SuccessPRCreated message and other SRs
        // get SuccessSRCreated; classes other than SR, INCIDENT and PROBLEM show no message.
        if (ticketClass.equalsIgnoreCase("SR")){
           if(pmcomtype != null && pmcomtype.length() != 0)
           {
	                clientSession.showMessageBox(event,"pmcfg","SuccessPRCreated",parms);
           }
           else{
        	   clientSession.showMessageBox(event,"reconresults","SuccessSRCreated",parms);
           }
        }
        
        if (ticketClass.equalsIgnoreCase("INCIDENT"))
            clientSession.showMessageBox(event,"reconresults","SuccessINCCreated",parms);
        
        if (ticketClass.equalsIgnoreCase("PROBLEM"))
            clientSession.showMessageBox(event,"reconresults","SuccessPROBCreated",parms);
        
        super.execute();
        // The reconciliation result in the app bean is saved after the ticket.
        app.getAppBean().save();
        return 1;
    }
}
