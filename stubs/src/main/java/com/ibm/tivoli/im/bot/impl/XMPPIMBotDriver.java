// Stand-in for the host's outside server or library (XMPPIMBotDriver): written from the callers in the part folders.
package com.ibm.tivoli.im.bot.impl;

public class XMPPIMBotDriver
{

    public XMPPIMBotDriver(psdi.server.MXServer p0) throws java.rmi.RemoteException
    {
    }
}
