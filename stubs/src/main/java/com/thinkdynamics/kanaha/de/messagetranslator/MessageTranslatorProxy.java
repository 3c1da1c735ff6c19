// Stand-in for the host's provisioning server (MessageTranslatorProxy): written from the callers in the program.
package com.thinkdynamics.kanaha.de.messagetranslator;

public class MessageTranslatorProxy implements com.thinkdynamics.kanaha.de.messagetranslator.IMessageTranslatorProxy
{

    public java.lang.Long createDeploymentRequest(java.lang.String name, java.util.Map parameters) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
