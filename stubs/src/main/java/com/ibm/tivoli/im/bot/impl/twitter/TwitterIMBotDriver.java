// Stand-in for the host's outside server or library (TwitterIMBotDriver): written from the callers in the program.
package com.ibm.tivoli.im.bot.impl.twitter;

public class TwitterIMBotDriver extends com.ibm.tivoli.im.bot.AbstractIMBotDriver
{

    public TwitterIMBotDriver(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
        super(mxServer);
    }
}
