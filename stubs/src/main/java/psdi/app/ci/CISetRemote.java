// Stand-in for the host's host framework (CISetRemote): written from the callers in the program.
package psdi.app.ci;

public interface CISetRemote extends psdi.mbo.MboSetRemote
{
}
