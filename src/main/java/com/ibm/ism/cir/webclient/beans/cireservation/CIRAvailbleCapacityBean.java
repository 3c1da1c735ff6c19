/*
 * Data bean behind the capacity results table. It reads the parent bean's current search row and
 * asks the CIRESERVATION service for the remaining capacity of that CI between the row's start and
 * end times. It returns null, leaving the table without a set, when cinum is empty, when endtime
 * is missing, or when an MXException is caught and shown.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import com.ibm.ism.cir.app.cireservation.CIReservationConstants;
import com.ibm.ism.cir.app.cireservation.CIReservationServiceRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationUtility;
import com.ibm.ism.cir.app.cireservation.virtual.CIRFindCapacityRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class CIRAvailbleCapacityBean extends DataBean implements CIReservationConstants {

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        MboSetRemote returnSet = null;
		try {
			// The parent's current row index picks the search row whose values drive this table.
			int current = parent.getCurrentRow();
            UserInfo userInfo = this.getMXSession().getUserInfo();
            CIResFindCapacityBean parentBean = (CIResFindCapacityBean)parent;
            CIRFindCapacityRemote findCapMbo = (CIRFindCapacityRemote)parent.getMboSet().getMbo(current);
            // The service is only called once both a CI number and an end time are present;
            // otherwise returnSet stays null.
            if (!CIReservationUtility.isEmpty(findCapMbo.getString("CINUM"))
            	&& findCapMbo.getDate("endtime") != null){
                CIReservationServiceRemote resService = 
                	(CIReservationServiceRemote)this.getMXSession().getMXServerRemote().lookup("CIRESERVATION");
                // The capacity set comes back from the service, not from this bean's own
                // relationship.
                returnSet = 
                	resService.getRemainingCapacity(
                			findCapMbo.getString("CINUM"), 
                			userInfo, 
                			findCapMbo.getDate("startTime"),
                			findCapMbo.getDate("endTime"));
            }
		} catch (MXException e) {
            // The error is shown to the user instead of being rethrown, and the method still
            // returns the null returnSet.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
		}
		return returnSet;
	}
}
