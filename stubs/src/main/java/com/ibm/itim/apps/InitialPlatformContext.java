// Stand-in for the host's outside server or library (InitialPlatformContext): written from the callers in the part folders.
package com.ibm.itim.apps;

public class InitialPlatformContext
{

    public InitialPlatformContext(java.util.Hashtable p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
