// Stand-in for the host's host framework (JobTaskSpecSetRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobTaskSpecSetRemote extends psdi.mbo.MboSetRemote
{
}
