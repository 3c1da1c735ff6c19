// Stand-in for the host's outside server or library (OAuthAuthorizationHandler): written from the callers in the program.
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

public class OAuthAuthorizationHandler
{

    public static net.oauth.OAuthAccessor authorize(java.lang.String endPointName, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static void handleException(net.oauth.OAuthException exception, java.lang.String endPointName, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
