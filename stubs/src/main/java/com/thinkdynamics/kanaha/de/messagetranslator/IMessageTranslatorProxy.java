// Stand-in for the host's provisioning server (IMessageTranslatorProxy): written from the callers in the program.
package com.thinkdynamics.kanaha.de.messagetranslator;

public interface IMessageTranslatorProxy
{
    java.lang.Long createDeploymentRequest(java.lang.String name, java.util.Map parameters) throws psdi.util.MXException, java.rmi.RemoteException;
}
