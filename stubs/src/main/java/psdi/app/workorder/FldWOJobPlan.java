// Stand-in for the host's host framework (FldWOJobPlan): a work order's job plan (JPNUM), which must name a job plan
// (JOBPLAN; else system#notvalid); given one, the work order copies the plan to its work plan (copyJobPlanToWorkPlan).
package psdi.app.workorder;

public class FldWOJobPlan extends psdi.mbo.MAXTableDomain
{

    public FldWOJobPlan(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("JOBPLAN", "jpnum = :" + mbv.getAttributeName());
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.action();
        psdi.mbo.Mbo wo = getMboValue().getMbo();
        if (wo instanceof WO)
            ((WO) wo).copyJobPlanToWorkPlan();
    }
}
