// Stand-in for the host's automation script engine (ScriptCache): the scripts known by name.
package com.ibm.tivoli.maximo.script;

public class ScriptCache
{
    private static final ScriptCache instance = new ScriptCache();
    private final java.util.Map<java.lang.String, ScriptInfo> scripts = new java.util.concurrent.ConcurrentHashMap<java.lang.String, ScriptInfo>();

    public static ScriptCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    /** the script of that name, or null when none is known */
    public ScriptInfo getScriptInfo(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name == null ? null : scripts.get(name.toUpperCase());
    }
}
