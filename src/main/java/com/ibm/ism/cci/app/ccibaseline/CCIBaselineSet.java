/*
 * Set of baseline records; each row is built as a CCIBaseline, which gives the records the
 * baseline behavior.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCIBaselineSet extends MboSet implements CCIBaselineSetRemote
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  
	private static final long serialVersionUID = 5806988366378227586L;

  public CCIBaselineSet(MboServerInterface ms) throws RemoteException
  {
    super(ms);
  }

  /**
   * Called by the framework for each record the set creates.
   */
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
  {
    return new CCIBaseline(ms);
  }

 }
