// Stand-in for the host's host framework (ALNValueSetRemote): written from the callers in the part folders.
package psdi.app.system;

public interface ALNValueSetRemote extends psdi.mbo.MboSetRemote
{
}
