// Stand-in for the host's host framework (JobLaborSet): a job plan's labor lines, the program's JobLabor, under the plan that owns the set.
package psdi.app.jobplan;

public class JobLaborSet extends psdi.mbo.MboSet
{
    protected psdi.mbo.MboRemote jpOwner;

    public JobLaborSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (jpOwner == null && getOwner() instanceof JobPlanRemote)
            jpOwner = getOwner();
        return new JobLabor(ms);
    }
}
