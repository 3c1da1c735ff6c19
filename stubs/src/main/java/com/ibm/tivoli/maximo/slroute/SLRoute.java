// Stand-in for the host's outside server or library (SLRoute): written from the callers in the part folders.
package com.ibm.tivoli.maximo.slroute;

public class SLRoute extends psdi.mbo.Mbo implements com.ibm.tivoli.maximo.slroute.SLRouteRemote
{

    public SLRoute(psdi.mbo.MboSet p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }

    public void setValue(java.lang.String p0, java.lang.String p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, java.util.Date p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

}
