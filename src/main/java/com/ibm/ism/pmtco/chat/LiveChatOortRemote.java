package com.ibm.ism.pmtco.chat;

//LiveChatOort and LiveChatStats both use this remote interface.
public interface LiveChatOortRemote extends psdi.mbo.MboRemote
{
}
