// Stand-in for the host's host framework (SFWViewLine): written from the callers in the part folders.
package psdi.app.contract.software;

public class SFWViewLine
{

    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void delete(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public int getInt(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public java.lang.String getInternalLineStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getInternalLineType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public byte[] getLong(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboSetRemote getMboSet(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getOwner() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboSetRemote getThisMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.Translate getTranslator() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void init() throws psdi.util.MXException
    {
    }

    public void initRelationship(java.lang.String p0, psdi.mbo.MboSetRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isModified(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setFieldFlag(java.lang.String p0, long p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setFieldFlag(java.lang.String[] p0, long p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSFWLicensed(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, boolean p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean toBeAdded() throws psdi.util.MXException
    {
        return false;
    }

    public boolean toBeDeleted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public SFWViewLine(psdi.mbo.MboSet p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
