// Stand-in for the host's host framework (PlusCDSAssetsLinkRemote): written from the callers in the program.
package psdi.plusc.app.pluscds;

public interface PlusCDSAssetsLinkRemote extends psdi.mbo.MboRemote
{
}
