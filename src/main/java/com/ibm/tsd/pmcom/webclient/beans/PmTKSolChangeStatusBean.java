/*
 * Dialog bean for changing a ticket's solution status through the pmcosolnewstatus field.
 * setupBean empties that field and marks it REQUIRED when the dialog opens. execute rejects an
 * empty choice, copies the choice into pmcosolstatus, shows any warnings and lifts the REQUIRED
 * flag. cancelDialog lifts the flag, clears the field and then closes the dialog through the base
 * class.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class PmTKSolChangeStatusBean
extends DataBean
{
   static final  String COPYRIGHT =
      "Northwind Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT Northwind Systems Ltd. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";
   
   TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
   private static final Class<PmTKSolChangeStatusBean> CLASS = PmTKSolChangeStatusBean.class;

 
   public int execute()
   throws MXException, RemoteException
   {
      final String METHOD = "execute";
      comLogger.debugEntry(CLASS, METHOD);
   
      // The ticket comes from the main application bean, the same record setupBean prepared.
      MboRemote ticket = app.getAppBean().getMbo();
      // An empty choice raises the "system"/"null" message, with the field's title as its
      // parameter.
      if ( ticket.isNull("pmcosolnewstatus") )
      {
          Object[] params = { ticket.getMboValueInfoStatic("pmcosolnewstatus").getTitle() };
          // With bidirectional text enabled, the title is wrapped for the user's language before
          // it goes into the message.
          if(psdi.util.BidiUtils.isBidiEnabled()) params[0] = psdi.util.BidiUtils.buildAndPush("MAXATTRIBUTE", "ATTRIBUTENAME", (String)params[0], ticket.getUserInfo().getLangCode());
          throw new MXApplicationException("system", "null", params);
      }
  
      // set the status
      ticket.setValue("pmcosolstatus", ticket.getString("pmcosolnewstatus"));
  
      // close the current solution page
      clientSession.addMXWarnings(ticket.getThisMboSet().getWarnings());
      // Shows the warnings gathered from the ticket's set right away, before the dialog goes away.
      clientSession.handleMXWarnings(false);
      // Clears REQUIRED on the parent's pmcosolnewstatus, which setupBean had set when the dialog
      // opened.
      getParent().getMbo().setFieldFlag("pmcosolnewstatus", MboConstants.REQUIRED, false);
      getParent().fireStructureChangedEvent();
  
      comLogger.debugExit(CLASS, METHOD);
      return 1;
   }


   /**
    * When the dialog opens, the new status field is emptied and REQUIRED is set on it. Any failure
    * is logged only, and the parent is refreshed anyway.
    */
   public void setupBean(WebClientSession wcs)
   {
      final String METHOD = "setupBean";
      comLogger.debugEntry(CLASS, METHOD);
   
      super.setupBean(wcs);
      try {
         MboRemote ticket = app.getAppBean().getMbo();
         if ( ticket != null )
         {
             ticket.setValueNull("pmcosolnewstatus");
             ticket.setFieldFlag("pmcosolnewstatus", MboConstants.REQUIRED, true);
         }
      }catch (Exception ie) {
         // Only the message is logged, so the dialog still opens even if the field could not be
         // reset.
         comLogger.errorNote(CLASS, METHOD, ie.getMessage());
      }
      getParent().fireDataChangedEvent();
         
      comLogger.debugExit(CLASS, METHOD);
   }
   

   public int cancelDialog()
   throws MXException, RemoteException
   {
       MboRemote ticket = app.getAppBean().getMbo();
       if ( ticket != null )
       {
           // The flag is lifted before the field is nulled, so an empty field is not left marked
           // as required once the dialog is gone.
           getParent().getMbo().setFieldFlag("pmcosolnewstatus", MboConstants.REQUIRED, false);
           getParent().getMbo().setValueNull("pmcosolnewstatus");
       }
       getParent().fireDataChangedEvent();
       
       // The base class closes the dialog after the parent has been refreshed.
       return super.cancelDialog();
   }
}
