// Stand-in for the host's host framework (ActCISetRemote): written from the callers in the part folders.
package psdi.app.actualci;

public interface ActCISetRemote extends psdi.mbo.MboSetRemote
{
}
