/*
 * Remote interface of LiveChatMessage; declares nothing beyond MboRemote.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatMessageRemote extends psdi.mbo.MboRemote
{
}
