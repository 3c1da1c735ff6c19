// Stand-in for the host's host framework (FldRelationRulesSourceClass): written from the callers in the program.
// The source classification of a relation rule: the value must name a CLASSSTRUCTURE record.
package psdi.app.relation;

public class FldRelationRulesSourceClass extends psdi.mbo.MAXTableDomain
{
    public FldRelationRulesSourceClass(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        setRelationship("CLASSSTRUCTURE", "classstructureid = :" + mbv.getName());
    }
}
