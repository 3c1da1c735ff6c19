// Stand-in for the host's outside server or library (SLRouteRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.slroute;

public interface SLRouteRemote
{
    void setValue(java.lang.String attributeName, java.lang.String value, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
    void setValue(java.lang.String attributeName, java.util.Date value, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
}
