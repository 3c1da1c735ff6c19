/*
 * Sets the chat-queue active flag to false on every selected record, then saves once; an empty
 * selection changes nothing and skips the save.
 */
package com.ibm.ism.pmtco.webclient.chat.beans;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LiveChatDeactivateChatQueues extends DataBean implements MboConstants
{
   /**
    * Deactivate the selected chat queues.
    */
   public int execute() throws MXException, RemoteException
   {
      Vector<MboRemote> selected = getSelection();
      int count =  selected.size();
      if (count > 0)
      {
         for (int i=0; i<count; i++)
         {
            MboRemote personGroupMBO = selected.elementAt(i);
            personGroupMBO.setValue("pmtcoischatqactive", false);
         }
         // One save after the loop writes all the changed rows.
         save();
      }

      // Returns 1 whether or not any rows were selected.
      return 1;
   }
}
