// Stand-in for the host's host framework (FldRelationContainment): written from the callers in the part folders.
package psdi.app.relation;

public class FldRelationContainment extends psdi.mbo.MboValueAdapter
{

    public FldRelationContainment(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
