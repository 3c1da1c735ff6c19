// Stand-in for the host's host framework (DeployedAssetRemote): written from the callers in the program.
package psdi.app.dpldasset;

public interface DeployedAssetRemote extends psdi.mbo.MboRemote
{
}
