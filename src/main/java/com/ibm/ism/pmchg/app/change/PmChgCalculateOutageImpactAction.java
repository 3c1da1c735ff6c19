/*
 * Runs the change's outage impact calculation when this action fires. If the record implements
 * PmChgWOChangeRemote, it calls calculateOutageImpact on it; any other record is left unchanged
 * and only entry and exit are logged. The params array is never read.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This class implements a custom action that asks the change to calculate its
 * outage impact through calculateOutageImpact.
 */
public class PmChgCalculateOutageImpactAction implements ActionCustomClass, MboConstants
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  /**
   * Passed to PmChgLogHelper so that each debug line names this class.
   */
  private static final Class<PmChgCalculateOutageImpactAction> CLASS = PmChgCalculateOutageImpactAction.class;
  

  @Override
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
      RemoteException
  {
	  String methodName="applyCustomAction";
	  PmChgLogHelper.debugEntry(CLASS,methodName,"Entering applyCustomAction.");
	  
	  PmChgLogHelper.debugEntry(CLASS,methodName,"Entering applyCustomAction.");
	  
	  // The instanceof check turns the action into a no-op for other record types, and for a null
	  // mbo, instead of a ClassCastException.
	  if(mbo instanceof PmChgWOChangeRemote)
	  {
		  PmChgWOChangeRemote change = (PmChgWOChangeRemote) mbo;
		  change.calculateOutageImpact();
	  }
	  
	  PmChgLogHelper.debugExit(CLASS,methodName,"Exiting applyCustomAction.");
	   
  }
}
