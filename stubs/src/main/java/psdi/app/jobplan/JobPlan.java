// Stand-in for the host's host framework (JobPlan): written from the callers in the program. A job plan is a
// record with a status (JOBPLANSTATUS): changeStatus moves it and its status date as any stateful record's does; its
// duplicate is a new plan with its tasks, and its delete takes them.
package psdi.app.jobplan;

public class JobPlan extends psdi.mbo.StatefulMbo implements psdi.app.jobplan.JobPlanRemote
{

    /** the plan's planned costs at a site (its lines kept there or at none): labor, materials, services, tools, and their sum */
    public java.util.Vector getTotals(java.lang.String siteid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.Vector totals = new java.util.Vector();
        double sum = 0;
        for (String lines : new String[] {"JOBLABOR", "JOBMATERIAL", "JOBSERVICE", "JOBTOOL"})
        {
            double total = 0;
            psdi.mbo.MboSetRemote set = getMboSet(lines);
            for (int i = 0; set.getMbo(i) != null; i++)
                if (!set.getMbo(i).toBeDeleted() && (set.getMbo(i).isNull("SITEID") || siteid == null || set.getMbo(i).getString("SITEID").equalsIgnoreCase(siteid)))
                    total += set.getMbo(i).getDouble("LINECOST");
            totals.addElement(Double.valueOf(total));
            sum += total;
        }
        totals.addElement(Double.valueOf(sum));
        return totals;
    }

    public boolean isRevEnabled() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public JobPlan(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a duplicate is a plan in its first status (its STATUS and STATUSDATE as added) with copies of this plan's tasks, each of the
     *  copy's JOBPLANID and, once typed, its number */
    public psdi.mbo.MboRemote duplicate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote copy = super.duplicate();
        psdi.mbo.MboSetRemote tasks = getMboSet("JOBTASK"), copies = copy.getMboSet("JOBTASK");
        for (int i = 0; tasks.getMbo(i) != null; i++)
            if (!tasks.getMbo(i).toBeDeleted())
                tasks.getMbo(i).copy(copies).setValue("JOBPLANID", copy.getLong("JOBPLANID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        return copy;
    }

    /** a plan deleted takes its tasks (JOBTASK), as its duplicate copies them, written as it is saved */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("JOBTASK").deleteAll(NOACCESSCHECK);
    }

    protected boolean skipCopyField(psdi.mbo.MboValueInfo info) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return info.getName().equals("STATUS") || info.getName().equals("STATUSDATE") || super.skipCopyField(info);
    }

    public void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
