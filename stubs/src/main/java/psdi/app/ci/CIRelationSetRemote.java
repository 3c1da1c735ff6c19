// Stand-in for the host's host framework (CIRelationSetRemote): written from the callers in the program.
package psdi.app.ci;

public interface CIRelationSetRemote extends psdi.mbo.MboSetRemote
{
}
