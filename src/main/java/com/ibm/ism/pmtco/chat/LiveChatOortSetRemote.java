/*
 * Set remote interface implemented by LiveChatOortSet and LiveChatStatsSet; declares no methods.
 */
package com.ibm.ism.pmtco.chat;

public interface LiveChatOortSetRemote extends psdi.mbo.MboSetRemote
{
}
