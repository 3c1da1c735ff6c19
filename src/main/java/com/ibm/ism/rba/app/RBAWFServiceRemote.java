/*
 * Remote contract for the workflow application service: a logger name constant and a lookup of the
 * default application for a user and object name.
 */
package com.ibm.ism.rba.app;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public abstract interface RBAWFServiceRemote extends AppServiceRemote
{
  public static final String LOGGERNAME_WORKFLOW = "maximo.workflow";

  public abstract String getDefaultAppForObject(UserInfo ui, String objectName)
    throws MXException, RemoteException;
}
