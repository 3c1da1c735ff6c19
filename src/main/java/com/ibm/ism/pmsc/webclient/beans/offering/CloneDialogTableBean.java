/*
 * Lists the dialogs registered in the design-mode session's current application as table rows,
 * each with an id and a label. Row selection, page scrolling and single-row moves are overridden
 * so that each change refetches or repositions the data. Each change then sends a "refresh" event
 * to the client so the table is redrawn. Every overridden action returns 1 whether or not anything
 * moved.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class CloneDialogTableBean extends psdi.webclient.system.beans.DataBean
{
   public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

   Class CLASSNAME = CloneDialogTableBean.class;
   ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

   public CloneDialogTableBean() { }

   public int selectrecord() throws MXException, RemoteException
   {
      // The inherited selection runs first, then the current application is told to refresh its
      // canvas so the page reflects the chosen row.
      super.selectrecord();
      clientSession.getCurrentApp().setRefreshCanvas(true);
      return 1;
   }
   @Override
   protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
   {      
      // One new row is added to the inherited set for each designer dialog, copying the page's
      // "id" and "label" properties.
      MboSetRemote mboSet = super.getMboSetRemote();
      // The design-mode session is used rather than the plain client session, so the dialogs
      // listed are those of the application being designed.
      WebClientSession mxdsc = clientSession.getDesignModeWebClientSession();
      AppInstance app = mxdsc.getCurrentApp();
      HashMap<String, PageInstance> dialogList = app.getDesignerDialogList();
      Iterator<PageInstance> i = dialogList.values().iterator();
      while(i.hasNext())
      {
         PageInstance page = i.next();
         try
         {
            MboRemote mbo = mboSet.add();
            mbo.setValue("id", page.getProperty("id"));
            mbo.setValue("label", page.getProperty("label"));
         }
         catch (Throwable t)
         {
            // A failure on one dialog is printed and the loop continues with the next, so one bad
            // page does not stop the list.
            t.printStackTrace();
         }
      }
      return mboSet;
   }
   
   @Override
   public int scrollnext() throws MXException
   {
         // When fetchData is false the call does nothing and still returns 1.
         if(super.fetchData)
            try
            {
               // A new page is fetched only while the current end row is not past the last fetched
               // index; otherwise the call just returns 1.
               if(super.getEndRow() <= super.lastfetchedindex)
               {
                  super.fetchTableData(getPageEndRow());
                  // Flag 2048 is set before firing the structure change, the same step scrollprev
                  // takes.
                  super.tableStateFlags.setFlag(2048L, true);
                  super.fireStructureChangedEvent();
                  WebClientRuntime.sendEvent(clientSession, super.id, "refresh", null);
                  return 1;
               }
               return 1;
            }
            catch(RemoteException e)
            {
               // Remote failures go to the inherited handler, and the method still returns 1.
               handleRemoteException(e);
            }
         return 1;
   }

   @Override
   public int scrollprev() throws MXException
   {
         if(super.fetchData)
            try
            {
               if(super.startrow >= 1)
               {
                  // The new start steps back one page and stops at zero. For example, startrow 25
                  // with 10 rows per page gives 15, while startrow 7 gives 0.
                  int newstartrow = 0;
                  if(super.startrow > super.rowsperpage)
                     newstartrow = super.startrow - super.rowsperpage;
                  super.fetchTableData(newstartrow);
                  super.tableStateFlags.setFlag(2048L, true);
                  super.fireStructureChangedEvent();
                  WebClientRuntime.sendEvent(clientSession, super.id, "refresh", null);
                  return 1;
               }
               return 1;
            }
            catch(RemoteException e)
            {
               handleRemoteException(e);
            }
         return 1;
   }

   @Override
   public int nextrow() throws MXException, RemoteException
   {
      // With no rows on the page there is nothing to move to.
      if(!hasPageRows())
         return 1;
      // The cursor advances only while it is before the last fetched index, so it never moves onto
      // rows that have not been fetched.
      if(currentRow < lastfetchedindex)
      {
         validateRow();
         if(next())
         {
            super.fireStructureChangedEvent();
            WebClientRuntime.sendEvent(clientSession, super.id, "refresh", null);
         }
      }      
      return 1;
   }

   @Override
   public int prevrow() throws MXException
   {
      // Moving back needs fetching enabled, a non-negative start row and a current row past the
      // first.
      if(fetchData && startrow >= 0 && currentRow > 0)
         try
         {
            validateRow();
            if(previous())
            {
               super.fireStructureChangedEvent();
               WebClientRuntime.sendEvent(clientSession, super.id, "refresh", null);
            }
         }
         catch(RemoteException e)
         {
            handleRemoteException(e);
         }
      return 1;
   }
}
