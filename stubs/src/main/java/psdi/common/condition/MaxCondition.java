// Stand-in for the host's host framework (MaxCondition): written from the callers in the part folders.
package psdi.common.condition;

public class MaxCondition
{

    public boolean evaluate(psdi.mbo.MboRemote p0, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isAlwaysTrue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.lang.String toWhereClause(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
