/*
 * Remote interface of LiveChatTopicSRSet; declares nothing beyond NonPersistentMboSetRemote.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatTopicSRSetRemote extends psdi.mbo.NonPersistentMboSetRemote
{

}
