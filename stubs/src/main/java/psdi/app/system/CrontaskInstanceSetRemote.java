// Stand-in for the host's host framework (CrontaskInstanceSetRemote): written from the callers in the program.
package psdi.app.system;

public interface CrontaskInstanceSetRemote extends psdi.mbo.MboSetRemote
{
}
