// Stand-in for the host's outside server or library (AddressableMbo): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app.common;

public interface AddressableMbo
{
    psdi.mbo.MboSetRemote getMboSet(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException;
}
