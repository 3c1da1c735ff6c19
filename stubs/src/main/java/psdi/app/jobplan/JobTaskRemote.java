// Stand-in for the host's host framework (JobTaskRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobTaskRemote extends psdi.mbo.MboRemote
{
}
