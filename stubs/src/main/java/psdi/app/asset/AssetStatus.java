// Stand-in for the host's host framework (AssetStatus): written from the callers in the part folders.
package psdi.app.asset;

public class AssetStatus
{
}
