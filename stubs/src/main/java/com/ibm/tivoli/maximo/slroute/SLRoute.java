// Stand-in for the host's outside server or library (SLRoute): written from the callers in the program.
// A route of a labor or crew on a day; its values are set as on any record.
package com.ibm.tivoli.maximo.slroute;

public class SLRoute extends psdi.mbo.Mbo implements com.ibm.tivoli.maximo.slroute.SLRouteRemote
{

    public SLRoute(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

}
