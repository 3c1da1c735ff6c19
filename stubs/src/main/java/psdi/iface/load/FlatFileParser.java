// Stand-in for the host's host framework (FlatFileParser): written from the callers in the part folders.
package psdi.iface.load;

public class FlatFileParser
{

    public java.lang.String getAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int getCurrentLine() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.String getExtSysName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getInterface() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getTransLanguage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<java.util.Map<java.lang.String,java.lang.String>> nextRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FlatFileParser(java.io.BufferedReader p0, java.lang.String p1, int p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public FlatFileParser(java.io.BufferedReader p0, java.lang.String p1, char p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
