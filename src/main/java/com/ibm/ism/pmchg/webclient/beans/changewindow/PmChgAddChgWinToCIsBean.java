package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

 /**
 * <p>This custom bean is used to add the current change window record
 * to the current CI(s). It overrides the dialog OK button to process the
 * selected CIs and add the current calendar number and organization id
 * to the CIs. If some CIs are already assigned to another change window,
 * the user is asked whether to continue.</p>
 *
 */
public class PmChgAddChgWinToCIsBean extends MultiselectDataBean
{
public static final String COPYRIGHT = 
        "\n\nLicensed Materials - Property of Northwind Labs\n" +
        "5725-E24\n" +
        "(C)Copyright Northwind Labs 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

    private static final Class CLASS = PmChgAddChgWinToCIsBean.class;
    
    /**
    * Verify that the CI's to be added are not already assigned to another
    * change window. Prompt the user asking if it's OK to reassign them.
    * 
    * @param currentCalNum The calendar number of the change window
    * @param currentOrgId The organization of the change window
    * @return Returns TRUE if the user requests it to happen anyway or
    *         there are no existing assignments, and FALSE otherwise
    * @throws psdi.util.MXException
    * @throws java.rmi.RemoteException
    */
   private boolean verifyAddCiToChangeWindow(String currentCalNum, String currentOrgId) throws MXException, RemoteException 
   {
      final String methodName = "verifyAddCiToChangeWindow()";
      
      PmChgLogHelper.debugEntry(CLASS, methodName, "");
      
      boolean addCiToChangeWindowAnyway = true;
      
      UserInfo userInfo = app.getAppBean().getMbo().getUserInfo();

     String messageKey = "addCiAlreadyInCWToNewCW";
      // find whether or not the selected CIs are already assigned to a Change Windows
     // that is not the same one we are trying to assign to them. In multi-select mode
     // the selection of the table's mboset is used, otherwise every row is selected.
     int index = 0 ;
     CIRemote ci;
     boolean ciAlreadyAssigned = false;
     Vector<MboRemote> selectedcis = null;
     // 32768 = select-row flag of the table
     if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
     {
        PmChgLogHelper.debugNote(CLASS, methodName, "select row is on");
        //grab the set associated with the table
        selectedcis = app.getResultsBean().getMboSet().getSelection();
     }
     else
     {
        //use situational view (fake a multi-select)
        PmChgLogHelper.debugNote(CLASS, methodName, "select row is off");
        // This selects rows from 0 through count() on the results bean. It changes the selection
        // state seen by later code, not only this check.
        app.getResultsBean().select(0,app.getResultsBean().count());
        selectedcis = app.getResultsBean().getSelection();
     }
     
     
      // The loop ends at the first CI assigned to another window, so the user is asked once at
      // most.
      while (index < selectedcis.size() && !ciAlreadyAssigned)
      {
         PmChgLogHelper.debugNote(CLASS, methodName, "index=" + index );
         ci = (CIRemote) selectedcis.elementAt(index);
         PmChgLogHelper.debugNote(CLASS, methodName, "ci=" + ci.getString("cinum") );
         ciAlreadyAssigned = checkCurrentCiForPriorChangeWindowValue(ci, currentCalNum, currentOrgId);
         PmChgLogHelper.debugNote(CLASS, methodName, "ciAlreadyAssigned=" + ciAlreadyAssigned);
         index++;
      }

      PmChgLogHelper.debugNote(CLASS, methodName, "ciAlreadyAssigned=" + ciAlreadyAssigned);
      if (ciAlreadyAssigned)
       {
          PmChgLogHelper.debugNote(CLASS, methodName, "raising dialog");
          // The dialog is raised only when a conflict was found; with no conflict the method
          // returns true without asking.
          addCiToChangeWindowAnyway = PmChgUtil.raiseYesNoDialogBox(userInfo, messageKey);
          PmChgLogHelper.debugNote(CLASS, methodName, "addCiToChangeWindowAnyway=" + addCiToChangeWindowAnyway);
       }
      
      PmChgLogHelper.debugExit(CLASS, methodName, "result = " + addCiToChangeWindowAnyway);
      return addCiToChangeWindowAnyway;
   }

   
      
   /**
    * Checks the passed in CI and see if it is assigned to any CW value other than the one passed in.
    * 
    * @param ci The CI to check
    * @param selectedCalNum The change window value to verify
    * @param selectedOrg The organization of the change window
    * @return Returns TRUE if the CI is assigned a different CW
    * @throws psdi.util.MXException
    * @throws java.rmi.RemoteException
    */
   private boolean checkCurrentCiForPriorChangeWindowValue(CIRemote ci, String selectedCalNum, String selectedOrg) throws MXException, RemoteException 
   {
      final String methodName = "checkCurrentCiForPriorChangeWindowValue()";
      
      PmChgLogHelper.debugEntry(CLASS, methodName, "");
      
      boolean result = false;
             
      String ciCalNum = ci.getString("pmchgcwnum");
      PmChgLogHelper.debugNote(CLASS, methodName, "cicalnum=" + ciCalNum );
      // A null or blank window number means the CI is unassigned and the result stays false.
      if (ciCalNum != null && ciCalNum.trim().length() > 0)
      {
          PmChgLogHelper.debugNote(CLASS, methodName, "calnum value not null");
          String ciCalOrgId = ci.getString("PMCHGCWORG");
          PmChgLogHelper.debugNote(CLASS, methodName, "cicalorg=" + ciCalOrgId );
          // check to see if it is already assigned to this window
          if ( !selectedCalNum.equalsIgnoreCase(ciCalNum) ||
               !selectedOrg.equalsIgnoreCase(ciCalOrgId) )
          {
              
              PmChgLogHelper.debugNote(CLASS, methodName, "result=true");
              result = true;
          }
      }
      PmChgLogHelper.debugExit(CLASS, methodName, ""); 
      return result;
   }
   
    /**
     * Assigns the current change window to the selected CIs (or to all listed CIs)
     * and closes the dialog with OK.
     * 
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     * @return int:  how WebClientRuntime should continue processing this event
     */
    @Override
	public int selectrecord() 
    throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "selectrecord", "");
        MboRemote ci =  null;
        MboSetRemote cis = null;

        // The dialog's own record is cast to the change window; its number and organization are
        // what get copied onto the CIs.
        PmChgChangeWindowRemote cwin = (PmChgChangeWindowRemote) getMbo();
        String changeWindow = cwin.getString("calnum");
        String chgWinOrgId = cwin.getString("orgid");

        // verify with user
        if (!verifyAddCiToChangeWindow(changeWindow, chgWinOrgId))
        {
            // If the user declines, nothing is assigned or saved and the dialog stays open.
            return 1;
        }
        // re instatiate the selected CI's. If there are no fancy
        // flags telling us there was an explicit selection (like in an object
        // relationship), then use all records in the result set. 
        // 32768 = select-row flag of the table
        if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
        {
           // Explicit selection: only the selected rows of the results set get the window values.
           cis = app.getResultsBean().getMboSet();
           
            Vector selectedcis = cis.getSelection();
            for (int i = 0; i < selectedcis.size(); i++)
            {
                MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);
                selectedci.setValue("pmchgcwnum", changeWindow);
                selectedci.setValue("pmchgcworg", chgWinOrgId);
            }
        }
        else
        {
            int i = 0;
            ci = app.getResultsBean().getMbo(i);
            // Without a selection every row is walked until getMbo returns null. Each row is also
            // selected so that the selection matches what was changed.
            while (ci != null) 
            {
                ci.select();
                ci.setValue("pmchgcwnum", changeWindow);
                ci.setValue("pmchgcworg", chgWinOrgId);
                ci = app.getResultsBean().getMbo(++i);
                
            }
            
            cis = app.getResultsBean().getMboSet();
        }
        // One save on the results set persists every CI edited above. It runs before the refresh
        // so the table shows the saved values.
        cis.save();
        // refresh the table so it shows the updated CIs
           app.getResultsBean().refreshTable();
        // for dialog support - tell sendEvent WHICH dialog was selected
        WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        PmChgLogHelper.debugExit(CLASS, "selectrecord", "");
        return 1;
    }

    
    
}
