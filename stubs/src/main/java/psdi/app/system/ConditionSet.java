// Stand-in for the host's host framework (ConditionSet): written from the callers in the program.
package psdi.app.system;

public class ConditionSet extends psdi.mbo.MboSet implements psdi.app.system.ConditionSetRemote
{

    /** the organization new conditions go in: the user's */
    public java.lang.String getInsertOrg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getProfile().getInsertOrg();
    }

    /** the site new conditions go in: the user's */
    public java.lang.String getInsertSite() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getUserInfo().getInsertSite();
    }

    public boolean isMarkedToDelete(java.lang.String key) throws java.rmi.RemoteException
    {
        return false;
    }

    public ConditionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
