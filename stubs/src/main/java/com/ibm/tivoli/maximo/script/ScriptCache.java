// Stand-in for the host's outside server or library (ScriptCache): written from the callers in the part folders.
package com.ibm.tivoli.maximo.script;

public class ScriptCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
