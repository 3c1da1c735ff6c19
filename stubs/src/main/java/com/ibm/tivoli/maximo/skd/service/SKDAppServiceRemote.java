// Stand-in for the host's outside server or library (SKDAppServiceRemote): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.service;

public interface SKDAppServiceRemote extends psdi.server.AppServiceRemote
{
    com.ibm.tivoli.maximo.skd.model.ISKDAvailability getAvailabilities(psdi.security.UserInfo p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability getItemAvailabilities(psdi.security.UserInfo p0, java.lang.String[] p1) throws psdi.util.MXException, java.rmi.RemoteException;
    ilog.views.gantt.IlvGanttModel getModel(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote getSKDAppServiceBean(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.skd.model.ISKDUIInfo getSKDUIInfo(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    java.util.Date getServerDate() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Object performSkdAction(java.lang.String p0, psdi.security.UserInfo p1, java.lang.String p2, java.lang.Object p3, boolean p4, com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote p5) throws psdi.util.MXException, java.rmi.RemoteException;
}
