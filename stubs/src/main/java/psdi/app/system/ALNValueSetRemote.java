// Stand-in for the host's host framework (ALNValueSetRemote): written from the callers in the program.
package psdi.app.system;

public interface ALNValueSetRemote extends psdi.mbo.MboSetRemote
{
}
