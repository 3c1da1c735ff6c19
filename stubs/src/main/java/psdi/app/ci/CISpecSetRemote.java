// Stand-in for the host's host framework (CISpecSetRemote): written from the callers in the program.
package psdi.app.ci;

public interface CISpecSetRemote extends psdi.mbo.MboSetRemote
{
}
