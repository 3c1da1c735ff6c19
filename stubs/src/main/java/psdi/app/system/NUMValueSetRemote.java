// Stand-in for the host's host framework (NUMValueSetRemote): written from the callers in the program.
package psdi.app.system;

public interface NUMValueSetRemote extends psdi.mbo.MboSetRemote
{
}
