// Stand-in for the host's host framework (FldWOJobPlan): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOJobPlan extends psdi.mbo.MboValueAdapter
{

    public FldWOJobPlan(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
