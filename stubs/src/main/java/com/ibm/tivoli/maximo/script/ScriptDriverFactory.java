// Stand-in for the host's automation-script engine (ScriptDriverFactory): gives the driver that runs a
// script; the stand-in runs every script with Jython.
package com.ibm.tivoli.maximo.script;

public class ScriptDriverFactory
{
    private static final ScriptDriverFactory INSTANCE = new ScriptDriverFactory();

    public static ScriptDriverFactory getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return INSTANCE;
    }

    public ScriptDriver getScriptDriver(String scriptName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new ScriptDriver();
    }
}
