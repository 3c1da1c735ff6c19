// Stand-in for the host's outside server or library (XMPPIMBotDriver): written from the callers in the program.
package com.ibm.tivoli.im.bot.impl;

public class XMPPIMBotDriver extends com.ibm.tivoli.im.bot.AbstractIMBotDriver
{

    public XMPPIMBotDriver(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
        super(mxServer);
    }
}
