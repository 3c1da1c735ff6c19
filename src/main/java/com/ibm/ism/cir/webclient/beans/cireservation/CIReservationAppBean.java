/*
 * App bean for the reservation application that maps four toolbar actions onto the current
 * reservation: cancel, validate, lock and unlock. Only cancel saves the record; cancel, lock and
 * unlock refresh the screen afterwards.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import com.ibm.ism.cir.app.cireservation.CIReservationRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CIReservationAppBean extends AppBean {

	/*
	 * (non-Javadoc)
	 *
	 * @see psdi.webclient.system.beans.AppBean#initializeApp()
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
	}

	public void CANCELRES() throws MXException, RemoteException{
			CIReservationRemote resMbo = (CIReservationRemote)this.getMbo();
			// Cancel is called with a null argument, and the set is saved right away.
			resMbo.cancelReservation(null);
			resMbo.getThisMboSet().save();
			// Refreshes bound controls so the new state shows without a reload.
			this.fireDataChangedEvent();
	}
	
	public void VALRES() throws MXException, RemoteException{
		CIReservationRemote resMbo = (CIReservationRemote)this.getMbo();
		// Only validates: nothing is saved and the screen is not refreshed.
		resMbo.validateReservation();
	}
	public void LOCK() throws MXException,RemoteException{
		CIReservationRemote resMbo = (CIReservationRemote)this.getMbo();
		// The lock change is not saved here; only the screen is refreshed.
		resMbo.lock();
		this.fireDataChangedEvent();
	}
	
	public void UNLOCK() throws MXException,RemoteException{
		CIReservationRemote resMbo = (CIReservationRemote)this.getMbo();
		resMbo.unLock();
		this.fireDataChangedEvent();		
	}
}
