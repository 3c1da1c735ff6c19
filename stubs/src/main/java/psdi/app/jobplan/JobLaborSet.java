// Stand-in for the host's host framework (JobLaborSet): written from the callers in the part folders.
package psdi.app.jobplan;

public class JobLaborSet extends psdi.mbo.MboSet
{
    protected psdi.mbo.MboRemote jpOwner;

    public JobLaborSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
