// Stand-in for the host's outside server or library (SametimeIMBotDriver): written from the callers in the program.
package com.ibm.tivoli.im.bot.impl;

public class SametimeIMBotDriver extends com.ibm.tivoli.im.bot.AbstractIMBotDriver
{

    public SametimeIMBotDriver(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
        super(mxServer);
    }
}
