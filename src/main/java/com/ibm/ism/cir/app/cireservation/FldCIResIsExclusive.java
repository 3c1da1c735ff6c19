package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

public class FldCIResIsExclusive extends MboValueAdapter {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	
	public FldCIResIsExclusive(MboValue mbv) {
		super(mbv);
	}
	
	/**
	 * If a reservation is exclusive, then no other reservations *for the same CI* can be made during that reservation.
	 * If no CI is set on the CIRES, exclusivity is not validated.
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		MboValue mv = getMboValue();
		CIResRemote mbo = (CIResRemote)mv.getMbo();
		
		if(mv.isNull()) {
			throw new MXApplicationException("reservation", "IsExclusiveMissing", new String[] { mbo.getString("ciresnum"), mbo.getString("reservationnum") });
		}
		
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("Enter FldCIResIsExclusive.validate() for CIRes: " + mbo.getString("ciresnum") + " with value: " + mv.getString());
		
		// Get the old value
		MaxType old =  mv.getPreviousValue();
		
		// If this transaction is being changed from not exclusive to exclusive, calculate the oversubscription due to exclusivity if necessary
		if (mv.getBoolean() && (old != null && !old.isNull()) && !old.asBoolean())	{
			// If the CI is null, there is nothing to validate
			// If it is not null, then validate the total number of exclusive transactions so as not to exceed capacity
			if (!mbo.isNull("CINUM"))	{
				mbo.validateExclusivity();
			}
			
			mbo.notifyCapacityModified();
		}
		
		// Apply the parent's isexclusive flag to the implicit children
		List<CIResRemote> childCIResList = mbo.getChildren();
		Iterator it = childCIResList.iterator();
		while(it.hasNext()) {
			CIResRemote childCIRes = (CIResRemote)it.next();
			if(childCIRes.getBoolean("implicitcires")) {
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("FldCIResIsExclusive.validate(): Setting isexclusive in " +
						"implicit child CIRes" + childCIRes.getString("ciresnum") + " to match value in parent." );
				childCIRes.setValue("isexclusive", mv.getBoolean());
			}
		}
		
	}

}
