// Stand-in for the host's outside server or library (BootServerType): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class BootServerType
{

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.BootServerType> getAll() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.util.ArrayList<BootServerType>();
    }

    public int getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    public static final BootServerType FILE_BASED = new BootServerType();
}
