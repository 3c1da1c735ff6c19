// Stand-in for the host's outside server or library (SLRouteRemote): written from the callers in the part folders.
package com.ibm.tivoli.maximo.slroute;

public interface SLRouteRemote
{
    void setValue(java.lang.String p0, java.lang.String p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException;
    void setValue(java.lang.String p0, java.util.Date p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException;
}
