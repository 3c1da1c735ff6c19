// Stand-in for the host's host framework (ActCISpecSetRemote): written from the callers in the part folders.
package psdi.app.actualci;

public interface ActCISpecSetRemote extends psdi.mbo.MboSetRemote
{
}
