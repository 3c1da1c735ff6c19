// Stand-in for the host's outside server or library (GroupAppBean): written from the callers in the program.
package com.ibm.tivoli.tpm.inventory.group;

public class GroupAppBean extends psdi.webclient.system.beans.AppBean
{

    public void resetFilter() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
