/*
 * Remote interface extending MboRemote with no added methods.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatStatsRemote extends psdi.mbo.MboRemote
{
}
