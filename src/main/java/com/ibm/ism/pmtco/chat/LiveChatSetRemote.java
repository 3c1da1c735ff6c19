/*
 * Remote interface of LiveChatSet; declares nothing beyond MboSetRemote.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatSetRemote extends psdi.mbo.MboSetRemote
{
}
