// Stand-in for the host's host framework (SFWViewSetRemote): written from the callers in the program.
package psdi.app.contract.software;

public interface SFWViewSetRemote extends psdi.mbo.MboSetRemote
{
}
