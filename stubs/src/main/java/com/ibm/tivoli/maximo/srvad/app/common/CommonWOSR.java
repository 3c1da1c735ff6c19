// Stand-in for the host's outside server or library (CommonWOSR): written from the callers in the part folders.
package com.ibm.tivoli.maximo.srvad.app.common;

public class CommonWOSR
{

    public void setValue(java.lang.String p0, java.lang.String p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
