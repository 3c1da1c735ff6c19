package com.ibm.ism.pmcom.ownerownergroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldTkOwner extends psdi.app.ticket.FldTkOwner {
	
	public FldTkOwner(MboValue mbv) throws MXException, RemoteException {
		super(mbv);		
	}	
	
	/**
	 Runs the standard ticket OWNER action and then restores the OWNERGROUP the ticket had before.
	 It only works if the value of the 'pmcom.ticket.simultaneous.ownerandownergroup' config property is 1 
	 and the previous OWNERGROUP was not empty.
	 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void action() throws MXException, RemoteException {
		
		String oldOwnerGroup = "";

		Mbo ticket = getMboValue().getMbo();
		
		String emergencyMode = MXServer.getMXServer().getProperty("pmcom.ticket.simultaneous.ownerandownergroup");
		
		// Read before super.action(), because the standard OWNER action may change or clear
		// OWNERGROUP.
		oldOwnerGroup = ticket.getString("OWNERGROUP");
		
		super.action();
		
		if ((! oldOwnerGroup.isEmpty()) && (emergencyMode!=null) && (emergencyMode.equals("1")))
		{	
			// Flag 11L is passed as is; restoring only happens when the property is exactly "1"
			// and a group was set.
			ticket.setValue("OWNERGROUP", oldOwnerGroup, 11L); 
		}
		
	}
	
	
	
}
