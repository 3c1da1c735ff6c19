// Stand-in for the host's host framework (JobLaborRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobLaborRemote extends psdi.mbo.MboRemote
{
}
