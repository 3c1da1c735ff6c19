/*
 * Data bean for a dialog listing CIs available for the parent's current reservation record.
 * getMboSetRemote asks the CIRESERVATION service for those CIs. selectrecord copies the chosen
 * cinum back into the parent and closes the dialog. count reports the list size, guarding the
 * states where no set may exist yet.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import com.ibm.ism.cir.app.cireservation.CIResRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CIResFindAvailableCIsBean extends DataBean {
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote returnSet = null;
		try{
			int current = parent.getCurrentRow();
			CIReservationServiceRemote reservationService = 
				(CIReservationServiceRemote)this.getMXSession().
					getMXServerRemote().lookup("CIRESERVATION");
			CIResRemote thisCIRes = (CIResRemote)parent.getMboSet().getMbo(current);
			// The parent's current row is cast to CIResRemote and handed to the service, which
			// returns the set of available CIs.
			returnSet = reservationService.findAvailableCIs(thisCIRes, null);
		}catch (MXException e) {
            // On an MXException the message is shown and a null set is returned.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), e);			
		}
		return returnSet;
	}
	public int selectrecord() throws MXException, RemoteException {
        // Inherited selection handling runs first, then the clicked row index is read from the
        // event.
        super.selectrecord();
		WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        try {
			// Writes into the parent's current record, not this dialog's set.
			parent.setValue("cinum", getMbo(row).getString("cinum"));
			// The dialogclose event is sent for the current page so the chooser closes once the CI
			// is copied.
			WebClientRuntime.sendEvent(
					new WebClientEvent("dialogclose", 
					app.getCurrentPageId(), null, clientSession));
			return 1;
		} catch (RemoteException ex) {
			// Remote failures are wrapped as an MXSystemException with the system/remoteexception
			// key.
			throw new MXSystemException("system", "remoteexception", ex);
		}
	}
	
	public synchronized int count()
    throws MXException, RemoteException
	{
		// Returns 0 in screen design mode, when fetching is off, or when getMboSet() yields no
		// set; only otherwise is mboSetRemote's size read.
		if(screenDesignMode)
		    return 0;
		if(!fetchData)
		    return 0;
		if(getMboSet() == null)
		    return 0;
		return mboSetRemote.getSize();
	}	
}
