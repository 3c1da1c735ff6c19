/*
 * Starts the workflow process that matches a work order's process type. startbpel first calls
 * needssave, which returns 2 only when the parent work order has no unsaved changes and otherwise
 * shows an UnsavedNoUsage message and returns 1. Only on 2 does startbpel read PMCOMTYPE from the
 * application's current record, falling back to its first CHILDREN record. It translates that
 * value to the internal PMPTYPE value, maps it to a workflow process name, and starts that process
 * through the session's workflow director.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.Utility;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmComCallWServiceBean extends DataBean
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final Class CLASS = PmComCallWServiceBean.class;
	
	public PmComCallWServiceBean() {
		super();
	}
	
	/**
	   * call the workflow to process the bpel process
	   * 
	   * @throws MXException
	   * @throws RemoteException 
	   */
	public int startbpel()
	    throws MXException, RemoteException
	  {
	    boolean isDebug = LogHelper.isDebugEnabled();
	    final String METHOD = "public int startbpel()";
	    if (isDebug) {
	      LogHelper.debugEntry(CLASS, METHOD, "");
	    }
	    SessionContext sc = sessionContext;
	    
	    String workFlow = null;
	    String pmpType = null;
	    String pmpTypeBidi = null;
	    String pmpMaxvalue = null;
	    // Any value other than 2 means needssave has already told the user to save, so the method
	    // skips straight to returning 1.
	    if (needssave() == 2)
	    {
	      DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
	      
	      Mbo mbo = (Mbo)appBean.getMbo();
	      
	      pmpType = mbo.getString("PMCOMTYPE");
	      
	      // The bidi-formatted copy is kept apart from pmpType because it is used only in message
	      // parameters when bidi support is on, while pmpType is what gets translated.
	      if (BidiUtils.isBidiEnabled())
	      {
	        pmpTypeBidi = BidiUtils.buildAndPush(mbo.getName(), "PMCOMTYPE", pmpType, getMXSession().getUserInfo().getLangCode());
	      }
	      
	      if (isDebug) {
	        LogHelper.debugNote(CLASS, METHOD, "pmpType is " + pmpType);
	      }
	      // An empty type on the record falls back to its first CHILDREN record; with no child,
	      // the method throws PMPTypeNotSpecified naming the record's WONUM.
	      if ((pmpType == null) || (pmpType.length() < 1))
	      {
	        Mbo childMbo = (Mbo)mbo.getMboSet("CHILDREN").getMbo(0);
	        if (childMbo == null)
	        {
	          Object[] param = { mbo.getString("WONUM") };
	          if (BidiUtils.isBidiEnabled()) {
	            param[0] = BidiUtils.buildAndPush(mbo.getName(), "WONUM", (String)param[0], getMXSession().getUserInfo().getLangCode());
	          }
	          throw new MXApplicationException("pmpcommon", "PMPTypeNotSpecified", param);
	        }
	        pmpType = childMbo.getString("PMCOMTYPE");
	        if (BidiUtils.isBidiEnabled()) {
	          pmpTypeBidi = BidiUtils.buildAndPush(childMbo.getName(), "PMCOMTYPE", pmpType, getMXSession().getUserInfo().getLangCode());
	        }
	        if (isDebug) {
	          LogHelper.debugNote(CLASS, METHOD, "pmpType from child is " + pmpType);
	        }
	      }
	      MaxVarServiceRemote maxVarService;
	      // The comparisons below use the internal PMPTYPE value, not the value stored on the
	      // record.
	      pmpMaxvalue = mbo.getTranslator().toInternalString("PMPTYPE", pmpType);
	      if (isDebug) {
	        LogHelper.debugNote(CLASS, METHOD, "pmpMaxvalue = " + pmpMaxvalue);
	      }
	      if (pmpMaxvalue.equalsIgnoreCase("CHANGE")) {
	        workFlow = "PMCOMCHGWF";
	      } else if (pmpMaxvalue.equalsIgnoreCase("RELEASE")) {
	        workFlow = "PMCOMRELWF";
	      } else if (pmpMaxvalue.equalsIgnoreCase("CONFIG")){
	    	workFlow = "PMCOMCFGWF";
	      } else {
	        maxVarService = (MaxVarServiceRemote)MXServer.getMXServer().lookup("MAXVARS");
	        try
	        {
	          workFlow = maxVarService.getString("BPELWF_" + pmpMaxvalue, null);
	        }
	        catch (Exception any)
	        {
	          if (isDebug)
	          {
	            LogHelper.debugNote(CLASS, METHOD, "no workflow");
	            LogHelper.logException(CLASS, METHOD, any);
	          }
	          Object[] params = null;
	          if (!BidiUtils.isBidiEnabled()) {
	            params = new Object[] { pmpType, mbo.getString("WONUM") };
	          } else {
	            params = new Object[] { pmpTypeBidi, BidiUtils.buildAndPush(mbo.getName(), "WONUM", mbo.getString("WONUM"), getMXSession().getUserInfo().getLangCode()) };
	          }
	          throw new MXApplicationException("pmpcommon", "NoValidWorkFlowFound", params);
	        }
	      }
	      // A null or empty workflow name, which the variable lookup can yield, is only logged at
	      // error level, and the method still returns 1 without starting anything.
	      if ((workFlow != null) && (workFlow.length() > 0))
	      {
	        if (isDebug) {
	          LogHelper.debugNote(CLASS, METHOD, "Calling workflow: " + workFlow);
	        }
	        WorkflowDirector director = clientSession.getWorkflowDirector();
	        director.preventAutoInit();
	        director.allowAutoInit();
	        director.setProcessName(workFlow);
	        // The workflow runs against the record the type was read from, under the current
	        // application's id; the director is then passed to getWorkflowDirections.
	        director.startInput(clientSession.getCurrentApp().getId(), mbo, DirectorInput.workflow);
	        getWorkflowDirections(director);
	      }
	      else if (LogHelper.isErrorEnabled())
	      {
	        LogHelper.errorNote(CLASS, METHOD, "No valid Workflow Found");
	      }
	    }
	    if (isDebug) {
	      LogHelper.debugExit(CLASS, METHOD, "");
	    }
	    return 1;
	  }
	
	  /**
	   * Reports whether the parent bean's work order can be used as it is: 2 when it has nothing
	   * to save, or 1 after showing the UnsavedNoUsage message with this bean's WONUM when it has
	   * pending changes.
	   */
	  public int needssave()
	    throws MXException, RemoteException
	  {
	    LogHelper.debugEntry(CLASS, "needssave()", "");
	    SessionContext sc = sessionContext;
	    int retValue = 1;
	    WORemote wo = (WORemote)parent.getMbo();
	    if (!wo.toBeSaved())
	    {
	      retValue = 2;
	    }
	    else
	    {
	      String[] parms = { getString("WONUM") };
	      Utility.showMessageBox(sc.getCurrentEvent(), "workorder", "UnsavedNoUsage", parms);
	    }
	    LogHelper.debugExit(CLASS, "needssave()", "");
	    return retValue;
	  }
}
