// Stand-in for the host's outside server or library (CommonWOSR): written from the callers in the program.
package com.ibm.tivoli.maximo.srvad.app.common;

public class CommonWOSR
{

    public void setValue(java.lang.String attributeName, java.lang.String value, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
