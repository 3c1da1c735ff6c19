// Stand-in for the configuration database's model object of a definitive software library (DefinitiveSoftwareLibrary): its name.
package com.collation.platform.model.topology.app;

public class DefinitiveSoftwareLibrary
{
    private String name;

    public void setDSLName(java.lang.String dslName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        name = dslName;
    }
}
