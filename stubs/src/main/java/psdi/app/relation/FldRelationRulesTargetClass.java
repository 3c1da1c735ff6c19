// Stand-in for the host's host framework (FldRelationRulesTargetClass): written from the callers in the part folders.
package psdi.app.relation;

public class FldRelationRulesTargetClass extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldRelationRulesTargetClass(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
