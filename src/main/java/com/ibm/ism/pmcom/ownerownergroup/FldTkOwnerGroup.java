package com.ibm.ism.pmcom.ownerownergroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldTkOwnerGroup  extends psdi.app.ticket.FldTkOwnerGroup {
	
	
	public FldTkOwnerGroup(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	
	/**
	 Runs the standard ticket OWNERGROUP action and then restores the OWNER the ticket had before.
	 It only works if the value of the 'pmcom.ticket.simultaneous.ownerandownergroup' config property is 1 
	 and the previous OWNER was not empty.
	 
	 * @throws MXException
	 * @throws RemoteException
	 */
	
	@Override
	public void action() throws MXException, RemoteException {
		
		String oldOwner = "";
		
		Mbo ticket = getMboValue().getMbo();
		
		String emergencyMode = MXServer.getMXServer().getProperty("pmcom.ticket.simultaneous.ownerandownergroup");
		
		// Captured before super.action() so the owner the group action overwrites can be put back
		// afterwards.
		oldOwner = ticket.getString("OWNER");
		
		super.action();
		
		
		if ((! oldOwner.isEmpty()) && (emergencyMode!=null) && (emergencyMode.equals("1")))
		{	
			// An empty previous owner is not restored, so the standard action's result stands.
			ticket.setValue("OWNER", oldOwner, 11L); 
		}
		
	}
	
	

}
