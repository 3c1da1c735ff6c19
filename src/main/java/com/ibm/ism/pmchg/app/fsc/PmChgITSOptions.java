/*
 * Represents one row of the ITS options data as a framework business object. PmChgITSOptionsSet
 * creates each instance through getMboInstance, and apart from a debug log on construction it adds
 * no behaviour to Mbo.
 */
package com.ibm.ism.pmchg.app.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * An MBO for ITS view only
 *
 */
public class PmChgITSOptions  extends Mbo implements PmChgITSOptionsRemote 
{
  private static final long   serialVersionUID  = 1696715176254905410L;
  public  static final String COPYRIGHT         = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

  //------------------------------------------------------------------------------
  // Class level attributes
  //------------------------------------------------------------------------------
  private static final Class  CLASS             = PmChgITSOptions.class;  

  //------------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------------

  /*
   * Standard public constructor 
   */
  public PmChgITSOptions(MboSet ms) throws RemoteException {
    // The owning set is passed straight to Mbo, which ties this row to that set before the exit is
    // logged.
    super(ms);
    PmChgLogHelper.debugExit(CLASS, "constructor", "");
  }

} // end class PmChgITSOptions
