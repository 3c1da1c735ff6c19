package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.app.ticket.FldSSCOnlyValidator;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * FldIsChatTopic.java - Handles a ticket template being made available as a Live Chat topic (value 2).
 */
public class FldIsChatTopic extends FldSSCOnlyValidator
{
	public FldIsChatTopic(MboValue mbv) throws RemoteException, MXException
	{
		super(mbv);
	}
	
	/**
	 * Only the value 2 means the template is a chat topic; every other value leaves the other
	 * fields untouched at init.
	 */
	@Override
	public void init() throws MXException, RemoteException
	{
		super.init();
	    MboValue isChatTopicValue = getMboValue();
	    MboValue ownerGroup = getMboValue("ownergroup");
	    boolean isChatTopic = false;
		if (isChatTopicValue != null){
			// A null field value counts as not a topic.
			isChatTopic = (isChatTopicValue.getInt() == 2);
		}
		if (isChatTopic){
			//If the topic is available, require ownergroup for this template, and disable all other flags.
			MboRemote mbo = isChatTopicValue.getMbo();
			ownerGroup.setRequired(true);
			// NOACCESSCHECK is passed with each of these checkbox changes; the checkboxes are
			// forced to false because a chat topic ignores them.
			mbo.setValue("selfservaccess", false, MboConstants.NOACCESSCHECK);
			mbo.setValue("issdtemplate", false, MboConstants.NOACCESSCHECK);
			mbo.setValue("showscreencap",false, MboConstants.NOACCESSCHECK);
			mbo.setValue("showattachments",false, MboConstants.NOACCESSCHECK);
			mbo.setValue("showassets",false, MboConstants.NOACCESSCHECK);
			this.getMboValue("selfservaccess").setReadOnly(true);
		}
		    
	}
	
	/**
	 * action repeats init's settings and also releases the owner group requirement when the value
	 * moves away from 2.
	 */
	public void action()
	throws MXException, RemoteException
	{
	super.action();

	//If chat topic is available, then ownergroup is a mandatory field. If it's not, then ownergroup is no longer require. 
	//If the topic is available, then change all the properties that are shown as checkboxes on the ticket editor to false, and make them read-only. Acts as a warning that these properties are being ignored.
    MboValue isChatTopicValue = getMboValue();
    MboValue ownerGroup = getMboValue("ownergroup");
    boolean isChatTopic = false;
	if (isChatTopicValue != null){
		isChatTopic = (isChatTopicValue.getInt() == 2);
	}
	
    // Ownergroup's required flag and selfservaccess's read-only flag are reset here.
    if(!isChatTopic){
    	//If isChatTopic is false, then this template does not have the property. Return to its normal state. 
    	ownerGroup.setRequired(false);
    	this.getMboValue("selfservaccess").setReadOnly(false);
    }else{
    	//If isChatTopic is true, then set all required properties and check for errors.
    	
	    //If an ownerGroup is set but it is not an active chat queue, show a warning
	    String personGroupName = ownerGroup.getString();
	    // An empty owner group is left to the required-field check; the queue test runs only on a
	    // non-empty name.
	    if (personGroupName != null && !personGroupName.isEmpty()){
		    MboSetRemote personGroups = getMboValue().getMbo().getMboSet("PMTCOOWNERGRP");
		    if (!personGroups.isEmpty()){
		    	MboRemote personGroup = personGroups.getMbo(0);
		    	// The group must be both a chat queue and active; otherwise a warning is added and
		    	// the change is still accepted.
		    	if (personGroup != null && personGroup.getBoolean("pmtcoischatq") && personGroup.getBoolean("pmtcoischatqactive")){
		    		//The chat queue is ready for agentg chat.
		    	}else {
		    		//Group is not Q, so show the error
		    	    getMboValue().getMbo().getThisMboSet().addWarning(new MXApplicationException("pmtco", "OwnerGroupNotChattable"));
		    	}
		    }
		  }
		//Set the ownergroup as a mandatory field.  
	    MboRemote mbo = isChatTopicValue.getMbo();
	    ownerGroup.setRequired(true);
	    mbo.setValue("selfservaccess", false, MboConstants.NOACCESSCHECK);
		mbo.setValue("issdtemplate", false, MboConstants.NOACCESSCHECK);
		mbo.setValue("showscreencap",false, MboConstants.NOACCESSCHECK);
		mbo.setValue("showattachments",false, MboConstants.NOACCESSCHECK);
		mbo.setValue("showassets",false, MboConstants.NOACCESSCHECK);
		this.getMboValue("selfservaccess").setReadOnly(true);
	}
	    
    }
}
