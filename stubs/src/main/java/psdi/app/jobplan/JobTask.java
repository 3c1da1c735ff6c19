// Stand-in for the host's job plan task (JobTask): a new task takes the number after the highest of its set's tasks,
// in steps of 10 (JPTASK), and, under its job plan, the plan's id (JOBPLANID).
package psdi.app.jobplan;

public class JobTask extends psdi.mbo.Mbo implements JobTaskRemote
{
    public JobTask(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        int highest = 0;
        psdi.mbo.MboRemote task;
        for (int i = 0; (task = getThisMboSet().getMbo(i)) != null; i++)
            if (task != this && !task.isNull("JPTASK"))
                highest = Math.max(highest, task.getInt("JPTASK"));
        setValue("JPTASK", highest + 10, NOACCESSCHECK);
        if (getOwner() instanceof JobPlanRemote)
            setValue("JOBPLANID", getOwner().getLong("JOBPLANID"), NOACCESSCHECK);
    }
}
