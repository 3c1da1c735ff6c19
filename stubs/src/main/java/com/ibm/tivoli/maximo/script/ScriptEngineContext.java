// Stand-in for the host's outside server or library (ScriptEngineContext): written from the callers in the part folders.
package com.ibm.tivoli.maximo.script;

public class ScriptEngineContext
{

    public static com.ibm.tivoli.maximo.script.ScriptEngineContext createCurrentContext() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static void destroyCurrentContext() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public static com.ibm.tivoli.maximo.script.ScriptEngineContext getCurrentContext()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    public static final java.lang.Object ERRLOG = null;
    public static final java.lang.Object OUTLOG = null;
}
