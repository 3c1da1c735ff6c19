// Stand-in for the host's host framework (ViewContInputSetRemote): written from the callers in the part folders.
package psdi.app.asset.virtual;

public interface ViewContInputSetRemote extends psdi.mbo.MboSetRemote
{
}
