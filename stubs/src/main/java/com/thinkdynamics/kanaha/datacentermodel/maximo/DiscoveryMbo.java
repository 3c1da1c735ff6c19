// Stand-in for the host's provisioning server (DiscoveryMbo): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel.maximo;

public class DiscoveryMbo
{

    public int getId_Value() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.String getString(java.lang.String attributeName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
