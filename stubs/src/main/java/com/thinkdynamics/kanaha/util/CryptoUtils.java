// Stand-in for the host's provisioning server (CryptoUtils): written from the callers in the program.
package com.thinkdynamics.kanaha.util;

public class CryptoUtils
{

    public static java.lang.String dbDecrypt(java.lang.String encrypted) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String decrypt(java.lang.String encrypted) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
