// Stand-in for the host's host framework (MRStatusSetRemote): written from the callers in the part folders.
package psdi.app.mr;

public interface MRStatusSetRemote extends psdi.mbo.MboSetRemote
{
}
