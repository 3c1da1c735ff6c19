// Stand-in for the host's outside server or library (ScriptParamInfo): written from the callers in the program.
package com.ibm.tivoli.maximo.script;

/**
 * Each getter returns a fixed value (0, null or false), so no script variable here has a name, a
 * binding or an access flag.
 */
public class ScriptParamInfo
{

    public long getAccessFlag() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.String getInoutType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMboAttributeName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getVarBindingValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isBindingLiteral() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isBindingMboAttr() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isMboAttributeFlag() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
