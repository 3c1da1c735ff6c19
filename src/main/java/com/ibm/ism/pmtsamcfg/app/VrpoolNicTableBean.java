/*
 * Table bean for a NIC list. initialize and addNIC wrap the parent bean's behaviour in debug entry
 * and exit logging; addNIC adds one row through addrow and returns 2. execute only hands itself to
 * clientSession.runLongOp under the name "execute" and returns 1. dialogok and dialogcancel return
 * 1 and do nothing else.
 */
package com.ibm.ism.pmtsamcfg.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class VrpoolNicTableBean extends DataBean implements MboConstants
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Class CLASS = VrpoolNicTableBean.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  protected void initialize() throws MXException, RemoteException
  {
    final String METHOD = "initialize";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

    super.initialize();

    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
  }

  public int execute() throws MXException, RemoteException
  {
    if (clientSession.hasLongOpStarted() == false)
    {
    }
    // The result of runLongOp is not used; execute returns 1 in every case.
    if (clientSession.runLongOp(this, "execute"))
    {
    }
    if (clientSession.hasLongOpCompleted())
    {
    }
    return 1;
  }

  public int dialogok() throws MXException
  {
    return 1;
  }

  public int dialogcancel() throws MXException
  {
    return 1;
  }

  public int addNIC() throws MXException, RemoteException
  {
    final String METHOD = "addNIC";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    addrow();
    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    return 2;
  }

}
