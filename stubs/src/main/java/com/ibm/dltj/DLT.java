// Stand-in for the host's outside server or library (DLT): written from the callers in the program.
package com.ibm.dltj;

public class DLT
{

    /** the library's version: the stand-in's */
    public static java.lang.Object getVersion() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "stand-in";
    }

    public static void init(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public static java.lang.String buildVersionString(java.lang.Object version) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "DLT " + version;
    }
}
