// Stand-in for the host's outside server or library (SKDAppServiceBeanRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.service;

public interface SKDAppServiceBeanRemote
{
    void addModelChanges(com.ibm.tivoli.maximo.skd.model.GanttModelChanges modelChanges) throws psdi.util.MXException, java.rmi.RemoteException;
    void setConfigChanges(com.ibm.tivoli.maximo.skd.model.GanttConfigChanges configChanges) throws psdi.util.MXException, java.rmi.RemoteException;
}
