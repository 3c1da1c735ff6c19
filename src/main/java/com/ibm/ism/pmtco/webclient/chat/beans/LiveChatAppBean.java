/*
 * Limits the app's records to the signed-in user's person id by setting a query-by-example value
 * on personid and resetting, before the superclass initialisation runs.
 */
package com.ibm.ism.pmtco.webclient.chat.beans;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

/**
 * Filter the data displayed to only the user or person for this user.
 */
public class LiveChatAppBean extends AppBean
{
   private static final Class<LiveChatAppBean> CLASS = LiveChatAppBean.class;
   
   @Override
   public void initializeApp() throws MXException, RemoteException  
   { 
      final String METHOD = "initializeApp";
      String user = getMXSession().getUserInfo().getPersonId( ) ;

      if (LiveChatLogHelper.isDebugEnabled())
      {
         LiveChatLogHelper.debugEntry(CLASS, METHOD, "user = " + user);
      }
      
      // Set before super.initializeApp is called, so the filter is already in place when the
      // superclass initialises.
      setQbe("personid", user);
      reset();
      
      super.initializeApp();
      
      LiveChatLogHelper.debugExit(CLASS, METHOD, "");
   } 
}
