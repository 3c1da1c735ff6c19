// Stand-in for the host's outside server or library (ServiceAddressRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app;

public interface ServiceAddressRemote extends psdi.mbo.MboRemote
{
    java.lang.String getAddressString() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Double getLatitudeY() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Double getLongitudeX() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Boolean hasCoords() throws psdi.util.MXException, java.rmi.RemoteException;
}
