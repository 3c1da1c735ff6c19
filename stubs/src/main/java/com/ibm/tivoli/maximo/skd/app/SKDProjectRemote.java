// Stand-in for the host's outside server or library (SKDProjectRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.app;

public interface SKDProjectRemote
{
    psdi.mbo.MboSetRemote getMboSet(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException;
    long getUniqueIDValue() throws psdi.util.MXException, java.rmi.RemoteException;
    void setValue(java.lang.String attributeName, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException;
    void setValue(java.lang.String attributeName, boolean value) throws psdi.util.MXException, java.rmi.RemoteException;
    void updateProjectData() throws psdi.util.MXException, java.rmi.RemoteException;
}
