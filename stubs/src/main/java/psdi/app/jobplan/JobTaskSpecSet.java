// Stand-in for the host's set of a job task's specification (JobTaskSpecSet, JOBTASKSPEC): a specification set, whose
// records are specification records (SpecificationMboSet), of the job plans' task specifications.
package psdi.app.jobplan;

public class JobTaskSpecSet extends psdi.app.assetcatalog.SpecificationMboSet implements JobTaskSpecSetRemote
{
    public JobTaskSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
