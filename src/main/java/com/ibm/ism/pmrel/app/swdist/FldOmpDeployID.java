/*
 * Reacts to changes of a distribution's OMPDEPLOYMENTID field. When the new value is null or
 * empty, action walks every record of the owning record's PMRELSWDSTCIREL relationship and blanks
 * its TOOLREPORTEDSTATUS. A non-empty value changes nothing. The class keeps no state of its own
 * and works only through the MboValue it is bound to.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOmpDeployID extends MboValueAdapter implements
                                                   PmRelSwDistConstants
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldOmpDeployID.class;

  /**
   * Constructor
   */
  public FldOmpDeployID(MboValue mbv) throws MXException
  {
    super(mbv);
    String METHOD = "FldOmpDeployID";
    String thisAttr = getMboValue().getAttributeName();
    PmRelLogHelper.debugNote(CLASS, METHOD, "This Attribute = " + thisAttr);
  }

  /**
   * Clears the reported status of the target CIs when the deployment id is
   * emptied.
   */
  @Override
  public void action() throws MXException, RemoteException
  {
    String METHOD = "action";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    // The owning record is reached through the OMPDEPLOYMENTID value, and that field's current
    // text decides whether the targets are reset.
    Mbo owner = this.getMboValue("OMPDEPLOYMENTID").getMbo();
    PmRelLogHelper.debugNote(CLASS, METHOD, "Mbo1 = " + owner.getName());
    String ompDeployId = owner.getString("OMPDEPLOYMENTID");
    PmRelLogHelper.debugNote(CLASS, METHOD, "ompDeployId = " + ompDeployId);
    // Example: clearing a deployment id such as D1 to blank resets the status of each target,
    // while changing it to another id leaves the targets as they are.
    if (ompDeployId == null || ompDeployId.equals("")) 
    {
      PmRelLogHelper.debugNote(CLASS, METHOD, "ompDeployId is either null or an empty string");
      
      // remove target ci status
      MboSetRemote msTargets = getMboValue().getMbo().getMboSet("PMRELSWDSTCIREL");
      // MboSetEnumeration walks the whole related set. With no target records, the loop body never
      // runs.
      MboSetEnumeration mse = new MboSetEnumeration(msTargets);
      while (mse.hasMoreElements()) 
      {
        MboRemote target = mse.nextMbo();
        String cinum = target.getString("TARGETCI");
        // This setValue uses the default access flags, unlike the NOACCESSCHECK writes in
        // CreateSwDistAction.
        target.setValue("TOOLREPORTEDSTATUS", "");
        PmRelLogHelper.debugNote(
          CLASS, METHOD, "set target ci " + cinum + " status =" + target.getString("TOOLREPORTEDSTATUS"));
      }
    }
    PmRelLogHelper.debugExit(CLASS, METHOD, "");
  }
}
