// Stand-in for the host's host framework (ConditionSet): written from the callers in the part folders.
package psdi.app.system;

public class ConditionSet extends psdi.mbo.MboSet implements psdi.app.system.ConditionSetRemote
{

    public java.lang.String appendToWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getInsertOrg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getInsertSite() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public byte[] getMessage(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.Translate getTranslator() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isMarkedToDelete(java.lang.String p0) throws java.rmi.RemoteException
    {
        return false;
    }

    public ConditionSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
