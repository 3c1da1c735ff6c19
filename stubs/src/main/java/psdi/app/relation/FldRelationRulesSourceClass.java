// Stand-in for the host's host framework (FldRelationRulesSourceClass): written from the callers in the part folders.
package psdi.app.relation;

public class FldRelationRulesSourceClass extends psdi.mbo.MboValueAdapter
{

    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldRelationRulesSourceClass(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
