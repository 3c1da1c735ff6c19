package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.app.changewindow.PmChgCoalesceChangeWindowSetRemote;
import com.ibm.ism.pmchg.app.changewindow.virtual.PmChgChangeWindowSelector;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.DatePatternBean;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * This custom bean is used to first add the recurrence pattern to the current
 * Change Window record, and then recreate the records in the
 * coalesced set.
 *
 */
public class PmChgDatePatternBean extends DatePatternBean implements MboConstants
{
   private static final Class CLASS = PmChgDatePatternBean.class;

   @Override
   public int execute() throws MXException, RemoteException
   {
      // Add the schedule as normal, then regenerate coalesced change windows;
      final String METHOD = "execute";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      DataBean appBean = app.getAppBean();
      PmChgChangeWindowRemote cwmbo = (PmChgChangeWindowRemote) appBean.getMbo();
      PmChgChangeWindowSelector mbo = (PmChgChangeWindowSelector) getMbo(0);

      // The pattern from the dialog's first row is added to the window, and the window is saved
      // before the coalesced set is rebuilt from it.
      cwmbo.addSchedule(mbo);

      app.getAppBean().save();

      MboRemote appMbo = app.getAppBean().getMbo();
      PmChgCoalesceChangeWindowSetRemote ccwSet = (PmChgCoalesceChangeWindowSetRemote) appMbo.getMboSet("PMCHGCCW");
      PmChgLogHelper.debugNote(CLASS, METHOD, "ccwSet.count()=" + ccwSet.count());
      //first do a delete all
      ccwSet.deleteAll();
      
      //now do add then save
      ccwSet.addCoalescedChangeWindows(appMbo);
      
      ccwSet.save();

      PmChgLogHelper.debugExit(CLASS, METHOD, "");
      return 1;
   }

}
