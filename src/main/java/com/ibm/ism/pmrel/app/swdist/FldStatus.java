/*
 * Controls whether a software distribution can be edited, based on its DISTSTATUS value. The field
 * is a synonym domain. When its action runs, the stored value is translated to its internal
 * SWSTATUS value, and the whole record is set read-only unless that internal value is PENDING, in
 * which case the read-only flag is cleared.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldStatus extends SynonymDomain implements PmRelSwDistConstants
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldStatus.class;

  /**
   * Constructor
   */
  public FldStatus(MboValue mbv) throws MXException {
    super(mbv);
    String METHOD = "FldStatus";
    String thisAttr = getMboValue().getAttributeName();
    PmRelLogHelper.debugNote(CLASS, METHOD, "This Attribute = " + thisAttr);
  }

  /**
   * Sets the read-only flag according to whether the status is pending.
   */
  @Override
  public void action() throws MXException, RemoteException
  {
    String METHOD = "action";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    Mbo mbo = getMboValue("DISTSTATUS").getMbo();
    PmRelLogHelper.debugNote(CLASS, METHOD, "Mbo = " + mbo.getName());
    
    // Translating to the internal value lets any synonym defined for a status reach the same test
    // below, so the check does not depend on the external text.
    String status = MXServer.getMXServer().getMaximoDD().getTranslator()
            .toInternalString("SWSTATUS", mbo.getString("DISTSTATUS"));
    PmRelLogHelper.debugNote(
            CLASS, METHOD, "Status = " + status);
    // The comparison ignores case. Every internal value other than PENDING locks the record.
    if (!status.equalsIgnoreCase("PENDING"))
    {
      PmRelLogHelper.debugNote(
        CLASS, METHOD, "Status is not pending");
      // Applies the read-only flag to all fields of the record.
      mbo.setFieldFlag(SET_READONLY, MboConstants.READONLY, true);
    }
    else
    {
      PmRelLogHelper.debugNote(CLASS, METHOD, "Status is pending");
      // Clearing the flag lets a record that was locked earlier become editable again once its
      // status is set back to PENDING.
      mbo.setFieldFlag(SET_READONLY, MboConstants.READONLY, false);
    }
    PmRelLogHelper.debugExit(CLASS, METHOD, "");
  } // action
}
