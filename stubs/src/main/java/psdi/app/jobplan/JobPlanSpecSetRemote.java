// Stand-in for the host's host framework (JobPlanSpecSetRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobPlanSpecSetRemote extends psdi.mbo.MboSetRemote
{
}
