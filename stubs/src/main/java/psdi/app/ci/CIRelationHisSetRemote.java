// Stand-in for the host's host framework (CIRelationHisSetRemote): written from the callers in the program.
package psdi.app.ci;

public interface CIRelationHisSetRemote extends psdi.mbo.MboSetRemote
{
}
