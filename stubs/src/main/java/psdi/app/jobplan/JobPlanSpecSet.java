// Stand-in for the host's set of a job plan's specification (JobPlanSpecSet, JOBPLANSPEC): a specification set, whose
// records are specification records (SpecificationMboSet), of the job plans' specifications.
package psdi.app.jobplan;

public class JobPlanSpecSet extends psdi.app.assetcatalog.SpecificationMboSet implements JobPlanSpecSetRemote
{
    public JobPlanSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
