package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * FldIsChatQ.java - Uses the state of the chat queue flag (pmtcoischatq)
 * to enable or disable the chat queue active flag (pmtcoischatqactive).
 * If the chat queue flag is true, the active flag is changeable.
 */
public class FldIsChatQ extends psdi.mbo.MboValueAdapter 
{
	/**
	 * Blank constructor 
	 */
	public FldIsChatQ()
	{
	}
	
	/**
	 * Standard constructor
	 * 
	 * @param mbv
	 */
	public FldIsChatQ(MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * Field initialization
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void init() throws MXException, RemoteException
	{
		  //If it exists, set the Active field be disabled if ischatq isn't true
		   MboValue isChatQValue = getMboValue("pmtcoischatq");
		   // The active flag depends on pmtcoischatq, so it starts read-only whenever that flag is
		   // false or absent.
		   MboValue activeStatusValue = getMboValue("pmtcoischatqactive");
		   boolean isChatQ = false;
		   
		   if (isChatQValue != null)
		   {
		        // A missing pmtcoischatq value leaves isChatQ false, which locks the active flag.
		        isChatQ = isChatQValue.getBoolean();
		   }
		   
		   //Disable the active status checkbox if ischatq if false
		   if (!isChatQ) {
		     activeStatusValue.setReadOnly(true);
		   }
		
		 //If the user doesn't have the CHATQCON (chat queue console) authorization. Disable the ischatq and isactive checkbox.  
	    try {
	        // Only the thrown exception matters here; any exception from the CHATQCON check makes
	        // both flags read-only for this user.
	        getMboValue().getMbo().sigOptionAccessAuthorized("CHATQCON");
	      }
	      catch (Exception e)
	      {
	        //authorization error, disable the field
	    	  isChatQValue.setReadOnly(true);
	    	  // This runs after the earlier step, so a user without CHATQCON cannot edit either
	    	  // flag even when the queue flag is true.
	    	  activeStatusValue.setReadOnly(true);
	      }
	}
	
	
	  /**
	   * Turning pmtcoischatq off also clears pmtcoischatqactive, so no queue stays active while it
	   * is not a chat queue.
	   */
	  public void action() throws MXException, RemoteException {
			//If the isChatQ check box is toggled to false, then set isChatQActive to false 
		    MboValue isChatQValue = getMboValue("pmtcoischatq");
		    MboValue activeStatusValue = getMboValue("pmtcoischatqactive");
		    boolean isChatQ = false;
		    if (isChatQValue != null) {
		      isChatQ = isChatQValue.getBoolean();
		    } 
			
		    if (!isChatQ ) {
		      activeStatusValue.setValue(false, 66L);
		      activeStatusValue.setReadOnly(true);
		    }
			else 
			{
			  // Editable again only when pmtcoischatq is true; the CHATQCON lock from init is not
			  // reapplied here.
			  activeStatusValue.setReadOnly(false);
			}
		  }

}
