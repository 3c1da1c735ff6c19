// Stand-in for the host's host framework (FldRelationRulesTargetClass): written from the callers in the program.
// The target classification of a relation rule: the value must name a CLASSSTRUCTURE record.
package psdi.app.relation;

public class FldRelationRulesTargetClass extends psdi.mbo.MAXTableDomain
{
    public FldRelationRulesTargetClass(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("CLASSSTRUCTURE", "classstructureid = :" + mbv.getName());
    }
}
