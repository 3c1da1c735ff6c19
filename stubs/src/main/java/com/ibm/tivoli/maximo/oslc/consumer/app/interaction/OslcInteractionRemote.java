// Stand-in for the host's outside server or library (OslcInteractionRemote): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc.consumer.app.interaction;

public interface OslcInteractionRemote
{
    java.lang.String createInteraction(byte[] presentation) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String deleteInteraction(byte[] presentation) throws psdi.util.MXException, java.rmi.RemoteException;
    void logStep(int tabOrder, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException;
    void parse(com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData endPointData) throws psdi.util.MXException, java.rmi.RemoteException;
    void setPresentataion(byte[] presentation) throws psdi.util.MXException, java.rmi.RemoteException;
    void setUsage() throws psdi.util.MXException, java.rmi.RemoteException;
}
