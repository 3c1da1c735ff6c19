// Stand-in for the host's host framework (DataRestriction): written from the callers in the part folders.
package psdi.mbo;

public class DataRestriction
{

    public psdi.common.condition.MaxCondition getCondition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
