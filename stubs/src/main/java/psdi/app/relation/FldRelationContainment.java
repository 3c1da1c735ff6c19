// Stand-in for the host's host framework (FldRelationContainment): written from the callers in the program.
// Whether a relation rule is a containment: the subclasses check a change.
package psdi.app.relation;

public class FldRelationContainment extends psdi.mbo.MboValueAdapter
{
    public FldRelationContainment(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
