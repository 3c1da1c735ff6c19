// Stand-in for the host's outside server or library (AMCrewLaborSetRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.amcrew.app;

public interface AMCrewLaborSetRemote extends psdi.mbo.MboSetRemote
{
    java.lang.String getLaborRequirementStatus(psdi.mbo.MboRemote laborPos) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getToBeDeletedMbo() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean needRefresh() throws psdi.util.MXException, java.rmi.RemoteException;
}
