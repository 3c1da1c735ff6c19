// Stand-in for the host's outside server or library (SKDActionContext): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.skdaction;

public interface SKDActionContext
{
    java.lang.String getActionName();
    java.lang.String getObjectName();
    java.lang.String getProjectId();
    java.lang.String getSKDObjectName();
    psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException;
}
