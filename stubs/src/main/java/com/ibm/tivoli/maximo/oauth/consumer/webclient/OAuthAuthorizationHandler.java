// Stand-in for the host's outside server or library (OAuthAuthorizationHandler): written from the callers in the part folders.
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

public class OAuthAuthorizationHandler
{

    public static net.oauth.OAuthAccessor authorize(java.lang.String p0, javax.servlet.http.HttpServletRequest p1, javax.servlet.http.HttpServletResponse p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static void handleException(net.oauth.OAuthException p0, java.lang.String p1, javax.servlet.http.HttpServletRequest p2, javax.servlet.http.HttpServletResponse p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
