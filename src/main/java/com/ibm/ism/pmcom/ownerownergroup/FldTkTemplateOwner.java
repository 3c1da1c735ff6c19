package com.ibm.ism.pmcom.ownerownergroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldTkTemplateOwner extends psdi.app.ticket.FldTkTemplateOwner {
	
	
	public FldTkTemplateOwner(MboValue mbv) throws MXException{
		
		super(mbv);
		
	}
	
	/**
	 Runs the standard ticket template OWNER action and then restores the OWNERGROUP the template had before.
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

        // Must be read before super.action(), which is what changes OWNERGROUP on the template.
        oldOwnerGroup = ticket.getString("OWNERGROUP");

        super.action();
		
        // A null or unset property, any value but "1", or an empty old group leaves the standard
        // result untouched.
        if ((! oldOwnerGroup.isEmpty()) && (emergencyMode!=null) && (emergencyMode.equals("1")))
		{	
			ticket.setValue("OWNERGROUP", oldOwnerGroup, 11L); 
		}
				
	}

}
