/*
 * Set remote interface extending MboSetRemote with no added methods.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatStatsSetRemote extends psdi.mbo.MboSetRemote
{

}
