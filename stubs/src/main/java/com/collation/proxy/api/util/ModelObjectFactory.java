// Stand-in for the host's outside library (ModelObjectFactory): written from the callers in the part folders.
package com.collation.proxy.api.util;

public class ModelObjectFactory
{

    public static com.collation.platform.model.topology.app.DefinitiveSoftwareLibrary newInstance(java.lang.Class p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
