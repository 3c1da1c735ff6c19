/*
 * Fills a person's chat-status field when it is initialised. It reads the person's USER relation
 * and, if that holds a user, the first user's MAXSESSION relation. An open session gives the
 * PMTCOAGCSTAT value AVAILABLE. A user with no session, or a null first user, gives NOTLOGGEDIN,
 * and no user at all gives NOUSERID. Each internal value is converted to its external synonym for
 * the owning record before it is stored. The owning record must be a PersonRemote, or the cast
 * fails.
 */
package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.app.person.PersonRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldAgentChatStatus.java - Field for retrieving the chat status of an agent
 *
 * The status depends on whether the person has a user and whether that user has an active session.
 */
public class FldAgentChatStatus extends psdi.mbo.MboValueAdapter  
{
  public FldAgentChatStatus()
  {
  }
  public FldAgentChatStatus(MboValue mbv)
  {
    super(mbv);
  }
  
  public void initValue() throws MXException, RemoteException
  {
	  PersonRemote personMbo = (PersonRemote) getMboValue().getMbo();
	  MboSetRemote userSetRemote = personMbo.getMboSet("USER");
	  
	  if (userSetRemote != null && !userSetRemote.isEmpty()){
		  MboRemote userMbo = userSetRemote.getMbo(0);
		  MboSetRemote sessionSet = null;
		  
		  if (userMbo != null){
			  sessionSet = userMbo.getMboSet("MAXSESSION");
		  }
		  
		  if (sessionSet != null && !sessionSet.isEmpty()){
			  
			  String availableValue = this.getTranslator().toExternalDefaultValue("PMTCOAGCSTAT", "AVAILABLE", this.mboValue.getMbo());
			  this.mboValue.setValue(availableValue, 66L);
			     
		  }else {
			  
			  String notloggedInExternalValue = this.getTranslator().toExternalDefaultValue("PMTCOAGCSTAT", "NOTLOGGEDIN", this.mboValue.getMbo());
			  this.mboValue.setValue(notloggedInExternalValue, 66L);
			  
		  }
	  }else {
		  String notUserExternalValue = this.getTranslator().toExternalDefaultValue("PMTCOAGCSTAT", "NOUSERID", this.mboValue.getMbo());
		  this.mboValue.setValue(notUserExternalValue, 66L);
	  }
  }
}
