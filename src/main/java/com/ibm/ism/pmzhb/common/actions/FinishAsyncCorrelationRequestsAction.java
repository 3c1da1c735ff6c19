/*
 * Hands a request-correlation record to the request correlation service so that the request is
 * finished asynchronously. The action does work only when the record it is applied to is a
 * RequestCorrelationMbo. For a null record or any other type, it logs entry and exit and returns
 * without effect.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMbo;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class FinishAsyncCorrelationRequestsAction implements ActionCustomClass,
    MboConstants
{
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" + "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n " +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  static final Class<FinishAsyncCorrelationRequestsAction>
    CLASS =
    FinishAsyncCorrelationRequestsAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  @Override
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
      RemoteException
  {
    final String METHOD_NAME = "applyCustomAction";
    
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
    
    if (mbo != null)
    {
      // The instanceof test is also false for null, so any record that is not a
      // RequestCorrelationMbo passes through untouched.
      if (mbo instanceof RequestCorrelationMbo)
      {
        RequestCorrelationMboRemote
          rqcor =
            (RequestCorrelationMboRemote) mbo;
        long requestId = rqcor.getUniqueIDValue();
        
        MXServerRemote mxserver = MXServer.getMXServer();
        // The service is looked up by its registered name on each call. Only the record's unique
        // ID is passed on, so the service works from the ID rather than from this record instance.
        RequestCorrelationServiceRemote requestService =
          (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
        
        requestService.finishRequestAsync(requestId);
      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
  }
}
