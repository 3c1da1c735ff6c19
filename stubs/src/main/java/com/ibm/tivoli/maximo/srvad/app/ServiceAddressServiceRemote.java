// Stand-in for the host's outside server or library (ServiceAddressServiceRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app;

public interface ServiceAddressServiceRemote extends psdi.server.AppServiceRemote
{
    boolean isCoordinatesLatLong(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
