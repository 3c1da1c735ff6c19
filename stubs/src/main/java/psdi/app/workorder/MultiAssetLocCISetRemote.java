// Stand-in for the host's host framework (MultiAssetLocCISetRemote): written from the callers in the program.
package psdi.app.workorder;

public interface MultiAssetLocCISetRemote extends psdi.mbo.MboSetRemote
{
}
