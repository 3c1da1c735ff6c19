/*
 * Resolves the ticket template used as the chat topic. When a system property names a single
 * chat-topic template, that template is looked up by id and checked in order. It must exist, have
 * type value 2, be ACTIVE and of class SR, and have an owner group. That group must be a chat
 * queue, be currently active, and have at least one available agent. The first failed check throws
 * an application error. Without the property, the template is the bean row addressed by the
 * current client event.
 */
package com.ibm.ism.pmtco.webclient.chat.beans;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/*
 * Data bean that selects the ticket template used as chat topic
 */
public class LiveChatTopicBean extends DataBean implements MboConstants
{
   private static final String SINGLE_CHAT_TOPIC_PROP = "sccd.livechat.singlechattopictemplate";

   private static final Class<LiveChatTopicBean> CLASS = LiveChatTopicBean.class;
   
   /**
    * Get the configured single chat topic TKTemplate MBO, or else the row identified by the event.
    */
   public MboRemote getTkTemplate() throws MXException, RemoteException
   {
      final String METHOD = "getTkTemplate";
      MboRemote mbo = null;
      
      LiveChatLogHelper.debugEntry(CLASS, METHOD, "");
      
      String singleChatTopic = null;
      
      // The property may be absent from the cache, which leaves singleChatTopic null.
      MaxPropCache propCache = (MaxPropCache)MXServer.getMXServer().getFromMaximoCache("MAXPROP");
      if (propCache.propertyExistsInCache(SINGLE_CHAT_TOPIC_PROP))
      {
         singleChatTopic = propCache.getProperty(SINGLE_CHAT_TOPIC_PROP);
      }
      
      // An empty value counts as unset and falls through to the event-row path.
      if (singleChatTopic != null && !singleChatTopic.isEmpty())
      {
         LiveChatLogHelper.debugNote(CLASS, METHOD, "Single Chat Topic = " + singleChatTopic);
         
         // get the ticket template from Maximo
         MboSetRemote tkTemplateSet = MXServer.getMXServer().getMboSet("TKTEMPLATE", getMbo().getUserInfo());
         try
         {
            // The template id is bound as a typed parameter instead of being joined into the where
            // clause.
            SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "templateid = :1");
            sqf.setObject(1, "TKTEMPLATE", "TEMPLATEID", singleChatTopic);
            tkTemplateSet.setWhere(sqf.format());
         
            if (tkTemplateSet.count() <= 0)
            {
               Object[] params = { singleChatTopic };
               throw new MXApplicationException("pmtco", "SingleChatTopicNotTkTemplate", params);
            }
         
            // Only the first matching row is used.
            mbo = tkTemplateSet.getMbo(0);
         
            // validate the TKTEMPLATE object
            String tkStatus =  MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TEMPLATESTATUS", mbo.getString("STATUS"));
            String tkClass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", mbo.getString("CLASS"));
            String tkOwnerGroup = mbo.getString("OWNERGROUP");
         
            int tkType = mbo.getInt("TKTEMPUSESSCONLY");
            // Any single failing condition rejects the template; e.g. an ACTIVE SR template of
            // type 2 with an empty owner group still fails.
            if ((tkType != 2) || (!tkStatus.equalsIgnoreCase("ACTIVE")) || 
                    ((tkOwnerGroup == null) || (tkOwnerGroup.length() < 1)) || 
                    (!tkClass.equalsIgnoreCase("SR")))
            {
               Object[] params = { singleChatTopic };
               throw new MXApplicationException("pmtco", "SingleChatTopicNotValidChatTopic", params);
            }
         
            // is this PersonGroup an active chat queue?
            MboRemote ownerGroupPG = null;
            // Only the first related person group is checked.
            MboSetRemote ownerGroupSet = mbo.getMboSet("PMTCOOWNERGRP");
            if ((ownerGroupSet == null) || (ownerGroupSet.count() <= 0))
            {
               Object[] params = { singleChatTopic };
               throw new MXApplicationException("pmtco", "SingleChatTopicNotValidChatTopic", params);
            }
         
            ownerGroupPG = ownerGroupSet.getMbo(0);
            // Being a chat queue is checked before being active, so an inactive non-queue group
            // reports the not-a-queue error.
            if (!ownerGroupPG.getBoolean("PMTCOISCHATQ"))
            {
               Object[] params = { singleChatTopic, ownerGroupPG.getString("PERSONGROUP") };
               throw new MXApplicationException("pmtco", "SingleChatTopicNotAvailChatQ", params);
            }
         
            if (!ownerGroupPG.getBoolean("PMTCOISCHATQACTIVE"))
            {
               throw new MXApplicationException("pmtco", "SingleChatTopicNotAvailableToChat");
            }
         
            // does this PersonGroup have any available agents?
            MboSetRemote availAgents = ownerGroupPG.getMboSet("PMTCOAVAILAGTS");
            if ((availAgents == null) || (availAgents.count() < 1))
            {
               throw new MXApplicationException("pmtco", "SingleChatTopicNoAvailableAgents");
            }
         }
         finally
         {
            // Closes the template set both when validation passes and when it throws.
            tkTemplateSet.close();
         }
         
      }
      else
      {
         WebClientEvent event = clientSession.getCurrentEvent();
      
         // The row index comes from the event being handled, so this path needs a current event
         // that addresses a row.
         int row = getRowIndexFromEvent(event);
         
         mbo = getMbo(row);
      }
      
      LiveChatLogHelper.debugExit(CLASS, METHOD, "");
      
      return mbo; 
   }
   
}
