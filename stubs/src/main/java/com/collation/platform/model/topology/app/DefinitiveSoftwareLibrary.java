// Stand-in for the host's outside library (DefinitiveSoftwareLibrary): written from the callers in the part folders.
package com.collation.platform.model.topology.app;

public class DefinitiveSoftwareLibrary
{

    public void setDSLName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
