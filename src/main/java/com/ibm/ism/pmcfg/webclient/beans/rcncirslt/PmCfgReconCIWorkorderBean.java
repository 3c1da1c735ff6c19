/*
 * Builds a work order from the current reconciliation CI result in a dialog. initialize stops when
 * the user's profile has no default site; otherwise it inserts a record and has the app bean's
 * reconciliation result fill it through createWO. execute checks the work order's site through
 * validateWOSiteID, saves it, shows a success message picked by woclass, and then saves the app
 * bean.
 */
package com.ibm.ism.pmcfg.webclient.beans.rcncirslt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.pmcfg.app.rcnciresult.PmcfgReconCIResultRemote;
import psdi.security.ProfileRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * 
 * This class is to create WO action, it has customize code to validate if the default siteID 
 * has been set before generating WO. Otherwise the action stops occurring.
 * 
 *
 */
public class PmCfgReconCIWorkorderBean extends DataBean {

    public PmCfgReconCIWorkorderBean() {
    }

    public void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
		ProfileRemote profileRemote=this.getMboSet().getProfile();
		if(profileRemote.getDefaultSite()==null){
			// Closing the dialog and showing the message both happen before the throw, since the
			// throw ends initialize before insert and createWO run.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
					app.getCurrentPageId(), null, clientSession));
			clientSession.showMessageBox("reconresults",
					"DefaultSiteIDIsRequired", null);
			throw new MXApplicationException("reconresults",
					"DefaultSiteIDIsRequired");
		}
        // The insert must come before createWO so getMbo hands it the new record.
        insert();
        PmcfgReconCIResultRemote mbo=(PmcfgReconCIResultRemote) app.getAppBean().getMbo();
        MboRemote wobean=getMbo();
        mbo.createWO(wobean);
        fireStructureChangedEvent();
    }

    public synchronized int execute()

        throws MXException, RemoteException {
        WebClientEvent event = clientSession.getCurrentEvent();
        String parms[];
        parms = new String[1];
        parms[0] = getString("wonum");
        if(BidiUtils.isBidiEnabled())
             parms[0]= BidiUtils.buildAndPush(parms[0],getMbo().getUserInfo().getLangCode());
        String woClass = getString("woclass");
        
        PmcfgReconCIResultRemote recncirslt=(PmcfgReconCIResultRemote )app.getAppBean().getMbo();

		// The site check runs before save, so any exception it raises stops execute before the
		// work order is stored.
		recncirslt.validateWOSiteID(getMbo());
		
		
		
        
        
        save();
        // Only WORKORDER, CHANGE and RELEASE show a message; other classes are saved without one.
        if (woClass.equalsIgnoreCase("WORKORDER"))
            clientSession.showMessageBox(event,"reconresults","SuccessWOCreated",parms);
        
        if (woClass.equalsIgnoreCase("CHANGE"))
            clientSession.showMessageBox(event,"reconresults","SuccessCHNGCreated",parms);
        
        if (woClass.equalsIgnoreCase("RELEASE"))
            clientSession.showMessageBox(event,"reconresults","SuccessRELCreated",parms);
        
        super.execute();
        app.getAppBean().save();
        return 1;
    }
}
