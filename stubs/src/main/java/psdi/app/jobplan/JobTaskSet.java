// Stand-in for the host's set of a job plan's tasks (JobTaskSet, JOBTASK): its records are JobTask records, and a
// labor line's task number is valid where one of its tasks has it.
package psdi.app.jobplan;

public class JobTaskSet extends psdi.mbo.MboSet implements JobTaskSetRemote
{
    public JobTaskSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new JobTask(ms);
    }

    /** a task of the set, not deleted, has the line's task number (JPTASK) */
    public boolean isValidTaskComponentKey(JobLaborRemote line) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote task;
        for (int i = 0; (task = getMbo(i)) != null; i++)
            if (!task.toBeDeleted() && !task.isNull("JPTASK") && task.getInt("JPTASK") == line.getInt("JPTASK"))
                return true;
        return false;
    }
}
