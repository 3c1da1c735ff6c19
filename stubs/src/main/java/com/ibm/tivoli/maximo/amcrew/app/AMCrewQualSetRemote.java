// Stand-in for the host's outside server or library (AMCrewQualSetRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.amcrew.app;

public interface AMCrewQualSetRemote extends psdi.mbo.MboSetRemote
{
    java.lang.Object findByPosition(java.lang.String position) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Object findByQuantity(int quantity) throws psdi.util.MXException, java.rmi.RemoteException;
}
