// Stand-in for the host's outside server or library (OslcInteractionProcessor): written from the callers in the program.
package com.ibm.tivoli.maximo.oslc.consumer;

public class OslcInteractionProcessor
{

    public com.ibm.tivoli.maximo.oslc.consumer.OslcDialogInfo getDialog(com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData endPointData, java.lang.String serviceProviderUri) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.maximo.oslc.consumer.OslcDialogInfo getPreviewDialog(java.lang.String previewUri) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<com.ibm.tivoli.maximo.oslc.consumer.OslcServiceProviderInfo> getServiceProviders() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public OslcInteractionProcessor(com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData endPointData, java.lang.String interactionName, psdi.mbo.MboRemote interactionMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public OslcInteractionProcessor(com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData endPointData) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
