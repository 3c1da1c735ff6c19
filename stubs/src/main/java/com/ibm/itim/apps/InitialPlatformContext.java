// Stand-in for the host's outside server or library (InitialPlatformContext): written from the callers in the program.
package com.ibm.itim.apps;

public class InitialPlatformContext extends PlatformContext
{

    public InitialPlatformContext(java.util.Hashtable env) throws java.rmi.RemoteException, ApplicationException
    {
    }
}
