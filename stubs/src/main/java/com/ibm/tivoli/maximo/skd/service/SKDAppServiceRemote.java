// Stand-in for the host's outside server or library (SKDAppServiceRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.service;

public interface SKDAppServiceRemote extends psdi.server.AppServiceRemote
{
    com.ibm.tivoli.maximo.skd.model.ISKDAvailability getAvailabilities(psdi.security.UserInfo userInfo, java.lang.String[] availabilityParams) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability getItemAvailabilities(psdi.security.UserInfo userInfo, java.lang.String[] availabilityParams) throws psdi.util.MXException, java.rmi.RemoteException;
    ilog.views.gantt.IlvGanttModel getModel(psdi.security.UserInfo userInfo, java.lang.String projectId) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote getSKDAppServiceBean(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.model.ISKDUIInfo getSKDUIInfo(psdi.security.UserInfo userInfo, java.lang.String appName) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Date getServerDate() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Object performSkdAction(java.lang.String projectId, psdi.security.UserInfo userInfo, java.lang.String actionId, java.lang.Object actionObject, boolean saveBeforeAction, com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote serviceBean) throws psdi.util.MXException, java.rmi.RemoteException;
}
