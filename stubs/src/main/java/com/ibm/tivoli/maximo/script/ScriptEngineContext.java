// Stand-in for the host's automation-script engine (ScriptEngineContext): the properties of the script
// run of the current thread; a run leaves what the script printed under OUTLOG and its errors under ERRLOG.
package com.ibm.tivoli.maximo.script;

import java.util.HashMap;
import java.util.Map;

public class ScriptEngineContext
{
    public static final String OUTLOG = "OUTLOG";
    public static final String ERRLOG = "ERRLOG";

    private static final ThreadLocal<ScriptEngineContext> CURRENT = new ThreadLocal<>();

    private final Map<String, Object> properties = new HashMap<>();

    public static ScriptEngineContext createCurrentContext() throws psdi.util.MXException, java.rmi.RemoteException
    {
        ScriptEngineContext c = new ScriptEngineContext();
        CURRENT.set(c);
        return c;
    }

    public static void destroyCurrentContext() throws psdi.util.MXException, java.rmi.RemoteException
    {
        CURRENT.remove();
    }

    public static ScriptEngineContext getCurrentContext()
    {
        return CURRENT.get();
    }

    public java.lang.Object getProperty(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }
}
