package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SelectValueAttributeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * <p>Select Value Attribute Bean that adds the selected CIs to the current
 * Change Window.
 *
 */
public class PmChgCWSelectValueAttributeBean extends SelectValueAttributeBean 
{
   public static final String COPYRIGHT = 
           "\n\nLicensed Materials - Property of Northwind Labs\n" +
           "5725-E24\n" +
           "(C)Copyright Northwind Labs 2007, 2012.\n" +
           "All Rights Reserved.\n" +
           "US Government Users Restricted Rights - Use, duplication \n" +
           "or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

   private static final Class CLASS = PmChgCWSelectValueAttributeBean.class;


   /**
    * Asks the user to confirm when any selected CI is already assigned to another change window.
    * 
    * @param ciSetRemote The CI set holding the selection
    * @return TRUE if the CIs may be linked to the current change window
    * @throws MXException
    * @throws java.rmi.RemoteException
    */
   private boolean verifyAddCiToChangeWindow(CISetRemote ciSetRemote) throws MXException, RemoteException 
   {
      final String methodName = "verifyAddCiToChangeWindow()";

      PmChgLogHelper.debugEntry(CLASS, methodName, "");

      boolean addCiToChangeWindowAnyway = true;

      UserInfo userInfo = app.getAppBean().getMbo().getUserInfo();

      String messageKey = "addCiAlreadyInCWToNewCW";
      //now check to see if they are also adding a Change Window value to any CI's that
      //already have one ...
      MboRemote currentCWMbo = app.getAppBean().getMbo();

      String currentCalNum = currentCWMbo.getString("calnum");
      String currentOrg = currentCWMbo.getString("orgid");

      boolean ciAlreadyAssigned = false;

      Vector selectedcis = ciSetRemote.getSelection();
      // The scan stops at the first CI assigned to another window, so one prompt covers the whole
      // selection.
      for (int index = 0; index < selectedcis.size() && !ciAlreadyAssigned; index++)
      {
         CIRemote ci = (CIRemote) selectedcis.elementAt(index);
         String ciCalNum = ci.getString("pmchgcwnum");
         // A blank or whitespace-only window number counts as unassigned.
         if (ciCalNum != null && ciCalNum.trim().length() > 0)
         {
            String ciCalOrgId = ci.getString("PMCHGCWORG");
            // check to see if it is already assigned to this window
            if (!currentCalNum.equalsIgnoreCase(ciCalNum) || !currentOrg.equalsIgnoreCase(ciCalOrgId))
            {

               // once you have found one, we don't need to find them all ...
               PmChgLogHelper.debugExit(CLASS, methodName, "result = true");
               ciAlreadyAssigned = true;
            }
         }
      }
      if (ciAlreadyAssigned)
      {
         // Answering No makes execute skip linking every selected CI, including those with no
         // conflict.
         addCiToChangeWindowAnyway = PmChgUtil.raiseYesNoDialogBox(userInfo, messageKey);
      }

      PmChgLogHelper.debugExit(CLASS, methodName, "result = " + addCiToChangeWindowAnyway);
      return addCiToChangeWindowAnyway;
   }

   /**
    * Links the selected CIs to the current change window.
    * 
    * @throws MXException
    * @throws java.rmi.RemoteException
    */
   @Override
   public int execute(MboSetRemote mboSetRemote) throws MXException, RemoteException
   {
      // Link the selected CIs to the Current Change Window
      final String METHOD = "execute";
      PmChgLogHelper.debugEntry(CLASS, "execute", "");

      DataBean relatedCIDataBean = null;
      MboRemote mbo = app.getAppBean().getMbo();
      // Only a change window record can receive the CIs; for any other record nothing is linked
      // and 1 is still returned.
      if (mbo != null && mbo.isBasedOn("PMCHGCWCAL"))
      {
         PmChgChangeWindowRemote cwRemote = (PmChgChangeWindowRemote) mbo;

         CISetRemote ciSetRemote = (CISetRemote) mboSetRemote;
         if (verifyAddCiToChangeWindow(ciSetRemote))
         {
            cwRemote.linkCIToChangeWindow(cwRemote, ciSetRemote);
            // now refresh related CI table set
            relatedCIDataBean = app.getDataBean("related_ci_table_1");
            // The related CI table is reset so it reloads and shows the newly linked CIs.
            relatedCIDataBean.reset();
         }
      }
      PmChgLogHelper.debugExit(CLASS, "execute", "");
      return 1;
   }

   
   /**
    * Links the selected CIs to the change window and closes the dialog.
    * 
    * @throws psdi.util.MXException
    * @throws java.rmi.RemoteException
    * @return int:  how WebClientRuntime should continue processing this event
    */
   @Override
   public int multiSelectRecords() throws MXException, RemoteException
   {
      // The dialog closes whether or not the user agreed to link the CIs.
      execute(getMboSet());

      Utility.sendEvent( new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
      return 1;
   }
}
