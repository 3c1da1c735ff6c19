// Stand-in for the host's outside server or library (AdvancedLookupDriver): written from the callers in the program.
package com.ibm.dltj.nondeterm;

public class AdvancedLookupDriver
{

    public java.lang.String[] match(java.lang.String request, int mode, int max) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setRules(com.ibm.dltj.Dictionary rules) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AdvancedLookupDriver(com.ibm.dltj.Dictionary[] masters) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
