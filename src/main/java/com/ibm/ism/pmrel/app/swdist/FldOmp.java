/*
 * Field class for a value looked up through a Maximo table domain. Beyond what MAXTableDomain
 * supplies, it logs the attribute name when constructed and logs exit when the field's action
 * runs.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldOmp extends MAXTableDomain implements PmRelSwDistConstants
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldOmp.class;

  /**
   * Constructor
   */
  public FldOmp(MboValue mbv) throws MXException
  {
    super(mbv);
    String METHOD = "FldOmp";
    String thisAttr = getMboValue().getAttributeName();
    PmRelLogHelper.debugNote(CLASS, METHOD, "This Attribute = " + thisAttr);
  }

  /**
   * Only logs the exit of the action.
   */
  @Override
  public void action() throws MXException, RemoteException
  {
    // Overrides action without calling super.action(), so the base domain's action logic does not
    // run for this field.
    String METHOD = "action";
    PmRelLogHelper.debugExit(CLASS, METHOD, "");
  }
}
