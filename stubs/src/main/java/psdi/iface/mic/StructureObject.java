// Stand-in for the host's host framework (StructureObject): written from the callers in the part folders.
package psdi.iface.mic;

public class StructureObject
{

    public java.lang.String getCurrentData(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getCurrentDataAsInt(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isCurrentDataNull(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setCurrentData(java.lang.String p0, long p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setCurrentData(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public StructureObject(org.jdom.Element p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List getChildrenData(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean getCurrentDataAsBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public byte[] getCurrentDataAsBytes(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getCurrentDataAsString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.iface.mic.StructureObject getCurrentObject() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getParentData(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isActionNull() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isInCurrentData(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setCurrentDataNull(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
