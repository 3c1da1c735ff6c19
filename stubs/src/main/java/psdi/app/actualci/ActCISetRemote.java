// Stand-in for the host's host framework (ActCISetRemote): written from the callers in the program.
package psdi.app.actualci;

public interface ActCISetRemote extends psdi.mbo.MboSetRemote
{
}
