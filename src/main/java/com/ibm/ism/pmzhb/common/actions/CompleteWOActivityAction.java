package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CompleteWOActivityAction implements ActionCustomClass {
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  /*
   * define class for logging with LogHelper 
   */
  private static final Class CLASS = CompleteWOActivityAction.class;
  
  /*
   * logger name for logging
   */
  private static final String LOGGER = "maximo.application.pmzhb";

	
  /**
   * Sets the status of the landscape work order to complete.
   * 
   * @param    mbo    A landscape work order
   * @param    params
   * @throws    MXException
   * @throws    RemoteException
   */
  public void applyCustomAction( MboRemote mbo, Object[] params ) throws MXException, RemoteException {
  	
  	
  	String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    
     
	   MXServer mxServer = MXServer.getMXServer();
	   LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;
	   // The work order is moved to the external value mapped to the internal COMP status, so
	   // installations with renamed statuses still work; NOACCESSCHECK is passed through to
	   // changeStatus as its last argument.
	   workorder.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "COMP", workorder), mxServer.getDate(), "Operation Workflow Completed", MboConstants.NOACCESSCHECK);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    
  }
}
