// Stand-in for the host's host framework (SLAAssetLocSetRemote): written from the callers in the program.
package psdi.app.sla;

public interface SLAAssetLocSetRemote extends psdi.mbo.MboSetRemote
{
}
