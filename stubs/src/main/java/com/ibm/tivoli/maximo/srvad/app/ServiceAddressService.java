// Stand-in for the map add-on's service address service (SRVAD in stubs.reg): whether the coordinates of the
// addresses are a latitude and a longitude, as the map's coordinate system (the property srvad.coordinates: LATLONG,
// else projected X and Y) says.
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.server.AppService;
import psdi.util.MXException;

public class ServiceAddressService extends AppService implements ServiceAddressServiceRemote
{
    public boolean isCoordinatesLatLong(Mbo mbo) throws MXException, RemoteException
    {
        return "LATLONG".equalsIgnoreCase(getMXServer().getProperty("srvad.coordinates"));
    }
}
