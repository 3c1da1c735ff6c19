// Stand-in for the host's host framework (MXValueSetRemote): written from the callers in the program.
package psdi.app.system;

public interface MXValueSetRemote extends psdi.mbo.MboSetRemote
{
}
