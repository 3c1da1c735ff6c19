// Stand-in for the host's outside server or library (SLRouteServiceRemote): written from the callers in the part folders.
package com.ibm.tivoli.maximo.slroute;

public interface SLRouteServiceRemote extends psdi.server.AppServiceRemote
{
    ilog.views.gantt.IlvGanttModel getModel(psdi.security.UserInfo p0, java.lang.String p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException;
    ilog.views.gantt.IlvGanttModel getModelForResource(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException;
}
