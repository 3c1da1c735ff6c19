/*
 * Remote interface of LiveChat; declares nothing beyond MboRemote.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatRemote extends psdi.mbo.MboRemote
{
}
