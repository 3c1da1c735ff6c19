// Stand-in for the host's host framework (FldJobPlanTask): written from the callers in the program.
package psdi.app.jobplan;

public class FldJobPlanTask extends psdi.mbo.MboValueAdapter
{

    public FldJobPlanTask(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
