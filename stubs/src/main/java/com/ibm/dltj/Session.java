// Stand-in for the host's outside server or library (Session): written from the callers in the part folders.
package com.ibm.dltj;

public class Session
{

    public void close() throws java.rmi.RemoteException
    {
    }

    public void open(com.ibm.dltj.Dictionary[] p0, int p1, int p2, int p3) throws java.rmi.RemoteException
    {
    }

    public void processText(java.lang.Object p0, com.ibm.dltj.parser.ParsingStream p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setCaseStrictMode(boolean p0) throws java.rmi.RemoteException
    {
    }

    public Session(java.lang.String p0) throws java.rmi.RemoteException
    {
    }
}
