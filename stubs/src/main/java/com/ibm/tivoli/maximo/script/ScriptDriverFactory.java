// Stand-in for the host's outside server or library (ScriptDriverFactory): written from the callers in the part folders.
package com.ibm.tivoli.maximo.script;

public class ScriptDriverFactory
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
