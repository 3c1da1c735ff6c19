// Stand-in for the host's outside server or library (SACommonWOSR): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app.common;

public class SACommonWOSR
{

    public static boolean isUsingAssetsSA(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
