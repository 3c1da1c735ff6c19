/*
 * Lookup dialog for choosing a dialog id, with two filter fields kept on the parent record.
 * REFRESHLIST rebuilds the companion table bean so its rows match the current filters.
 * cancelDialog blanks both filters before the dialog closes.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class DialogLookupBean extends psdi.webclient.system.beans.LookupBean
{
   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   private static final Class<DialogLookupBean> CLASS = DialogLookupBean.class;
   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
   
   public int REFRESHLIST() throws MXException, RemoteException
   {
      // The cast fails if the bean registered under this id is not a DialogLookupTableBean. The
      // final getMboSetRemote call rebuilds the rows from the current filter values after the
      // table state has been reset.
      DialogLookupTableBean tableBean = (DialogLookupTableBean)app.getDataBean("lookup_dialoglookup_table");
      tableBean.structureChangedEvent(this);
      tableBean.refreshTable();
      tableBean.reset();
      tableBean.getMboSetRemote();
      return 1;
   }
   
   public int cancelDialog() throws MXException
   {
	   final String METHOD = "cancelDialog";
	      
	   try
		{
		   // clear the filters when canceling the dialog
		   DataBean parentDB = getParent();
			MboRemote offering = parentDB.getMbo();
			// Both filters are blanked with the same flag value 11 that the table bean's
			// selectrecord uses.
			offering.setValue("pxmlidfilter", "", 11L);
			offering.setValue("pxmltitlefilter", "", 11L);
			
			// Marking the main record as modified and firing a data change lets the screen pick up
			// the cleared filter fields.
			app.getAppBean().getMbo().setModified(true);
			app.getAppBean().fireDataChangedEvent();
		}
		catch (RemoteException e)
		{
			// A remote failure is only logged, and the dialog is still cancelled.
			log.debugNote(CLASS, METHOD, e.toString());
		}
	   
      return super.cancelDialog();
   }
}
