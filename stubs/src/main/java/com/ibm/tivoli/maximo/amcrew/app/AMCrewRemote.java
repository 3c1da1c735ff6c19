// Stand-in for the host's outside server or library (AMCrewRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.amcrew.app;

public interface AMCrewRemote
{
    void updateStandardRate() throws psdi.util.MXException, java.rmi.RemoteException;
}
