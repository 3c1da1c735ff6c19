// Stand-in for the host's host framework (MultiAssetLocCIRemote): written from the callers in the program.
package psdi.app.workorder;

public interface MultiAssetLocCIRemote extends psdi.mbo.MboRemote
{
}
