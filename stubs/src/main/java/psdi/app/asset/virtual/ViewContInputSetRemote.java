// Stand-in for the host's host framework (ViewContInputSetRemote): written from the callers in the program.
package psdi.app.asset.virtual;

public interface ViewContInputSetRemote extends psdi.mbo.MboSetRemote
{
}
