/*
 * Remote interface of LiveChatMessageSet; declares nothing beyond MboSetRemote.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatMessageSetRemote extends psdi.mbo.MboSetRemote
{
}
