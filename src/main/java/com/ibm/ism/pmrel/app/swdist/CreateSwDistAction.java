/*
 * Builds a software distribution record (PMRELSWDST) from a task work order when it runs as a
 * custom action on a WOActivity, and ignores any other record type. applyCustomAction hands the
 * task to createSwDstMbo. That method rejects a task with no classification. It then adds a
 * distribution in a set opened under the system user and copies header fields from the task and
 * from its first PMCHGPARENTWO record. It maps the task's classification attributes onto
 * distribution fields and writes the new distribution's id back into the task's SWDISTID
 * attribute. When the task has attributes, the distribution set is saved and then the attribute
 * set is saved, and the distribution set is closed in a finally block.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivity;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CreateSwDistAction implements ActionCustomClass, PmRelSwDistConstants, MboConstants
{

  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Class tag passed to every PmRelLogHelper call in this class.
   */
  private static final Class  CLASS          = CreateSwDistAction.class;

  /**
   * Constructor
   */
  public CreateSwDistAction()
  {
  }

  /**
   * applyCustomAction - creates the software distribution for the task.
   */
  public void applyCustomAction(MboRemote mbo, Object[] parms) 
    throws MXException, RemoteException
  {
    // Delegates to the static method, so the same logic can run without an action instance.
    createSwDstMbo(mbo, parms);
  }
  
  /**
   * Creates a software distribution record from a task work order and
   * copies the task's classification attributes into it.
   * 
   * @param mbo
   * @param parms
   * @throws MXException
   * @throws RemoteException
   */
  public static void createSwDstMbo(MboRemote mbo
                                  , Object[]  parms) 
    throws MXException, RemoteException
  {
    String METHOD = "action";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
    // The system user is used only to open the distribution set below, so the new record is
    // created in its own MboSet, apart from the task's set.
    MXServer mxserver = MXServer.getMXServer();
    UserInfo userinfo = mxserver.getSystemUserInfo();
    // Anything other than a WOActivity falls through, and the method returns without creating a
    // record.
    if (mbo instanceof WOActivity)
    {
      PmRelLogHelper.debugNote(CLASS, METHOD, "Obtained MBO is a WOActivity");
      PmRelLogHelper.debugNote(
        CLASS, METHOD, "WONUM OF TASK=" + mbo.getString("WONUM"));
      // A task without a classification is rejected before any record is added. The message
      // parameter is the expected classification path.
      if ("".equals(mbo.getString("CLASSSTRUCTUREID")) 
        || mbo.getString("CLASSSTRUCTUREID") == null) 
      {
        PmRelLogHelper.errorNote(
          CLASS, METHOD, "pmreldsl", "classnotdefined"
                       , new Object[] {"PMREL \\ PMRELTSK \\ SWDIST"});
        String[] parms1 = new String[1];
        parms1[0] = "PMREL \\ PMRELTSK \\ SWDIST";
        // When bidirectional text is enabled, the path parameter is wrapped for the user's
        // language code before it goes into the message.
        if (BidiUtils.isBidiEnabled()) 
        {
          parms1[0] = BidiUtils.buildAndPush(
              mbo.getName(), "CLASSSTRUCTUREID", parms1[0], mbo.getUserInfo().getLangCode());
        }
        throw new MXApplicationException(
          "pmreldsl", "classnotdefined", parms1);
      }
      // Closed in the finally block, including when a setValue call below throws.
      MboSetRemote swdstSet = mxserver.getMboSet("PMRELSWDST", userinfo);
      try
      {
      MboRemote swdstMbo = swdstSet.add();
      /**
       * Populate the Distribution header fields with values from the
       * workorder - WORKORDER
       */
      // Description
      swdstMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), NOACCESSCHECK);
      // ---Task Site ID-Branch Site---
      swdstMbo.setValue("TASKWOSITEID", mbo.getString("siteid"), NOACCESSCHECK);
      // Task -> Task WONUM
      swdstMbo.setValue("TASKWONUM", mbo.getString("WONUM"), NOACCESSCHECK);
      
      /**
       * Populate the Distribution header table from the PMCHGPARENTWO 
       * field in the work order
       * object
       */
      MboSetRemote msParentWo = mbo.getMboSet("PMCHGPARENTWO");
      // Only the first record of the PMCHGPARENTWO relationship is read.
      MboRemote mboParentWo = msParentWo.getMbo(0);
      // ---Process Site ID--------------
     
      swdstMbo.setValue("PROCESSSITEID", mboParentWo.getString("siteid"), NOACCESSCHECK);
      // PROCESSWONUM comes from the parent record's PARENT field, not from its WONUM.
      swdstMbo.setValue("PROCESSWONUM", mboParentWo.getString("PARENT"), NOACCESSCHECK);
      
      // Owner
      swdstMbo.setValue("OWNER", mbo.getString("OWNER"), NOACCESSCHECK);
      // The key of the just-added record is read before any save. It is later stored in the task's
      // SWDISTID attribute, which links the task to this distribution.
      long uid = swdstMbo.getLong("PMRELSWDSTID");
      PmRelLogHelper.debugNote(
        CLASS, METHOD, "Obtained Distribution Id based on uid = " + uid);
      
      
      // Task classification attributes, matched by ASSETATTRID. Ids other than the four checked
      // below are skipped.
      MboSetRemote extattrsSet = mbo.getMboSet("PMRELTASKWOSPEC1");
      if (extattrsSet.count() == 0) 
      {
        PmRelLogHelper.debugNote(
          CLASS, METHOD, "Extended Attributes for the task are null");
        // With no attributes the method returns here. The finally block still closes swdstSet, but
        // the two saves below are not reached.
        return;
      }
      else
      {
        int extattrsSetCount = extattrsSet.count();
        // Rows are handled in set order, so if an id appears twice, the later row's value
        // overwrites the earlier one.
        for (int i = 0; i < extattrsSetCount; i++) 
        {
          PmRelLogHelper.debugNote(
            CLASS, METHOD, "Extended Attributes are not null");
          MboRemote attr = extattrsSet.getMbo(i);
          String assrtId = attr.getString("ASSETATTRID");
          PmRelLogHelper.debugNote(
            CLASS, METHOD, "Extended Attributes ASSETATTRID=" + assrtId);
          String alnValue = attr.getString("ALNVALUE");
          PmRelLogHelper.debugNote(
            CLASS, METHOD, "Extended Attributes ALNVALUE=" + alnValue);
          if (assrtId.equals("ENVLABEL")) 
          {
            PmRelLogHelper.debugNote(CLASS, METHOD, "Is a EnvLabel classificaiton attribute");
            swdstMbo.setValue("ENVLABEL", alnValue, NOACCESSCHECK);
          }
          else if (assrtId.equals("OFFLINE")) 
          {
            // Boolean.valueOf is true only for the text true in any letter case. An ALNVALUE of
            // TRUE sets ISOFFLINE, while Y, 1 or an empty value set it false.
            PmRelLogHelper.debugNote(CLASS, METHOD, "Is a Offline classificaiton attribute");
            // The OFFLINE attribute's ALNVALUE decides whether the distribution is offline.
            swdstMbo.setValue("ISOFFLINE", Boolean.valueOf(alnValue).booleanValue(), NOACCESSCHECK);
          }
          else if (assrtId.equals("SWPKG")) 
          {
            PmRelLogHelper.debugNote(
              CLASS, METHOD, "Is a Software package classificaiton attribute");
            // The software package comes from TABLEVALUE, not from the ALNVALUE logged above.
            swdstMbo.setValue(
              "SOFTWARECI", attr.getString("TABLEVALUE"), NOACCESSCHECK);
          }
          else if (assrtId.equals("SWDISTID")) 
          {
            PmRelLogHelper.debugNote(
              CLASS, METHOD, "Is a Software Distribution classificaiton attribute");
            // This is the only branch that writes to the task side. For example, a distribution id
            // of 1234 is stored as the string 1234 in the attribute's TABLEVALUE.
            attr.setValue("TABLEVALUE", String.valueOf(uid), 11L);
          }
        }
      }
        // The distribution set is saved first and then the task attribute set holding the copied
        // id. If the first save throws, the attribute change is not saved here.
        swdstSet.save();
        extattrsSet.save();
        PmRelLogHelper.debugExit(CLASS, METHOD, "");
      }
      finally
      {
        swdstSet.close();
      }
      }
    }
  // createSwDstMbo
}
