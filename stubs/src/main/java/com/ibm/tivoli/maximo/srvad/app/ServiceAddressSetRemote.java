// Stand-in for the host's outside server or library (ServiceAddressSetRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app;

public interface ServiceAddressSetRemote extends psdi.mbo.MboSetRemote
{
    void createSAfromAddressableMbo(com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo addressableMbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
