// Stand-in for the host's host framework (PMSetRemote): written from the callers in the program.
package psdi.app.pm;

public interface PMSetRemote extends psdi.mbo.MboSetRemote
{
}
