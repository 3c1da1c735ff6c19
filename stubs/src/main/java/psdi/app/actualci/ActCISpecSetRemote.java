// Stand-in for the host's host framework (ActCISpecSetRemote): written from the callers in the program.
package psdi.app.actualci;

public interface ActCISpecSetRemote extends psdi.mbo.MboSetRemote
{
}
