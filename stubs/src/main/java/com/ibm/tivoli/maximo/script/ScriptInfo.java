// Stand-in for the host's outside server or library (ScriptInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.script;

public class ScriptInfo
{

    public com.ibm.tivoli.maximo.script.ScriptInfo getLaunchPoint(java.lang.String launchPointName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.Map<java.lang.String,com.ibm.tivoli.maximo.script.ScriptParamInfo> getScriptParams() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
