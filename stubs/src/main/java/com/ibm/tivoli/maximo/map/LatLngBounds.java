// Stand-in for the host's outside server or library (LatLngBounds): written from the callers in the program.
package com.ibm.tivoli.maximo.map;

public class LatLngBounds
{

    public double getNorthEastLat() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public double getNorthEastLng() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public double getSouthWestLat() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public double getSouthWestLng() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
