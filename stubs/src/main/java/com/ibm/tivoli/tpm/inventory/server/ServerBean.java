// Stand-in for the host's outside server or library (ServerBean): written from the callers in the program.
package com.ibm.tivoli.tpm.inventory.server;

public class ServerBean extends psdi.webclient.system.beans.AppBean
{

    public void resetFilter() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
