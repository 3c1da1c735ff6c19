package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;

/**
 * FldTkTemplateOwnerGroup.java - Field validator that checks the owner group of a ticket template used as a Live Chat topic
 */
public class FldTkTemplateOwnerGroup extends psdi.mbo.MboValueAdapter{

	
	public FldTkTemplateOwnerGroup()
	{
	}
	
	/**
	 * Standard Constructor
	 * 
	 * @param mbv
	 */
	public FldTkTemplateOwnerGroup(MboValue mbv)
	{
	    super(mbv);
	}
	
	  /**
	   * Validates only when tktempusessconly equals 2; for any other value the owner group is not
	   * checked.
	   */
	  @Override
	  public void action()
	  throws MXException, RemoteException
	  {
	    super.action();

	    //If chat topic is available, then ownergroup is a mandatory field and should be an active chat queue.
	    MboValue isChatTopicValue = getMboValue("tktempusessconly");
	    MboValue ownerGroup = getMboValue();
	    boolean isChatTopic = false;
		if (isChatTopicValue != null){
			isChatTopic = (isChatTopicValue.getInt() == 2);
		}
		if (isChatTopic){
		    //check to see if we have an owner group
		    String ownerGroupName = ownerGroup.getString();
	    	// An empty owner group on a chat topic is a hard error, whereas a group that is not a
	    	// chat queue only produces a warning.
	    	if (ownerGroupName == null || ownerGroupName.isEmpty()){
	    		 //no ownergroup, throw an error.
	    		throw new MXRequiredFieldException("pmtco", "OwnerGroupNotChattable");
	    	}else {
			    //If the ownerGroup is not an active chat queue, show a warning
			    String personGroupName = ownerGroup.getString();
			    if (personGroupName != null && !personGroupName.isEmpty()){
				    // Only the first PMTCOOWNERGRP row is checked; an empty relationship produces
				    // no warning.
				    MboSetRemote personGroups = getMboValue().getMbo().getMboSet("PMTCOOWNERGRP");
				    if (!personGroups.isEmpty()){
				    	MboRemote personGroup = personGroups.getMbo(0);
				    	if (personGroup != null && personGroup.getBoolean("pmtcoischatq") && personGroup.getBoolean("pmtcoischatqactive")){
				    		//The chat queue is ready for agentg chat.
				    	}else {
				    		//Group is not Q, so show the error
				    	    getMboValue().getMbo().getThisMboSet().addWarning(new MXApplicationException("pmtco", "OwnerGroupNotChattable"));
				    	}
				    }
				  }
			}
		}
	    
	  
	  }

}
