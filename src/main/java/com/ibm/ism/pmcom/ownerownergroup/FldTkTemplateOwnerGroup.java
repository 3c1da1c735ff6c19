package com.ibm.ism.pmcom.ownerownergroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldTkTemplateOwnerGroup extends psdi.app.ticket.FldTkTemplateOwnerGroup {

	public FldTkTemplateOwnerGroup(MboValue mbv) throws MXException{
		
		super( mbv);		
	}
	
	/**
	 Runs the standard ticket template OWNERGROUP action and then restores the OWNER the template had before.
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
        // Saved before super.action() so the template's OWNER can be put back after the group
        // action runs.
        oldOwner = ticket.getString("OWNER");
                
        super.action();
          
        // Restore only when the property equals "1" and an owner was set; otherwise the standard
        // outcome is kept.
        if ((! oldOwner.isEmpty()) && (emergencyMode!=null) && (emergencyMode.equals("1")))
		{	
			ticket.setValue("OWNER", oldOwner, 11L); 
		}

	}

}
