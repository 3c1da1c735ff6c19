// Stand-in for the host's host framework (MRStatusSetRemote): written from the callers in the program.
package psdi.app.mr;

public interface MRStatusSetRemote extends psdi.mbo.MboSetRemote
{
}
