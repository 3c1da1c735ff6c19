// Stand-in for the host's outside server or library (SLRouteServiceRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.slroute;

public interface SLRouteServiceRemote extends psdi.server.AppServiceRemote
{
    ilog.views.gantt.IlvGanttModel getModel(psdi.security.UserInfo userInfo, java.lang.String projectId, boolean addShiftInfo) throws psdi.util.MXException, java.rmi.RemoteException;
    ilog.views.gantt.IlvGanttModel getModelForResource(psdi.security.UserInfo userInfo, java.lang.String projectId, java.lang.String resourceObject, java.lang.String resourceKey) throws psdi.util.MXException, java.rmi.RemoteException;
}
