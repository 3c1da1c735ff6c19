/*
 * Set class for impact assessment records. The framework calls getMboInstance for each record it
 * builds, and returning PmChgIaAssesment there gives every record in the set the assessment's add,
 * save, init, delete and copy behaviour. The constructor and init only add debug logging around
 * the superclass calls.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmChgIaAssesmentSet extends psdi.mbo.MboSet implements PmChgIaAssesmentSetRemote

{
  private static final long serialVersionUID = -246043131650190264L;

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
  /**
   * Class key passed to the logging helper.
   */
  private static final Class CLASS = PmChgIaAssesmentSet.class;

  public PmChgIaAssesmentSet(psdi.mbo.MboServerInterface ms) throws RemoteException
  {
    super(ms);
    PmChgLogHelper.debugExit(CLASS, "constructor", "");
  }

  /* (non-Javadoc) 
   * 
   * @see psdi.mbo.MboSet#init() */
  public void init() throws MXException, RemoteException
  {
    PmChgLogHelper.debugEntry(CLASS, "init", "");
    super.init();    
    PmChgLogHelper.debugExit(CLASS, "init", "");
  }

  /* (non-Javadoc) 
   * 
   * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet) */
  protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws MXException, RemoteException
  {
    PmChgLogHelper.debugExit(CLASS, "getMboIntance", "");
    // A new object is made on each call and bound to the set ms that will hold it.
    return new PmChgIaAssesment(ms);
  }

}
