// Stand-in for the host's host framework (CrontaskDefSetRemote): written from the callers in the program.
package psdi.app.system;

public interface CrontaskDefSetRemote extends psdi.mbo.MboSetRemote
{
}
