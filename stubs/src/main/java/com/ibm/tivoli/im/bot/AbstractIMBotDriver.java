// Stand-in for the host's outside server or library (AbstractIMBotDriver): written from the callers in the part folders.
package com.ibm.tivoli.im.bot;

public class AbstractIMBotDriver
{

    public void createSession() throws java.rmi.RemoteException, com.ibm.tivoli.im.bot.exception.IMBotException
    {
    }

    public void endSession() throws com.ibm.tivoli.im.bot.exception.IMBotException
    {
    }

    public void registerCommand(java.lang.String p0, java.lang.Object p1) throws java.rmi.RemoteException
    {
    }
    /** the instant messaging services a bot can talk through */
    public enum IMVendor
    {
        ibm_sametime, google_talk, jabber, twitter
    }
}
