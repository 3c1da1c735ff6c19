// Stand-in for the host's host framework (ConditionSetRemote): written from the callers in the part folders.
package psdi.app.system;

public interface ConditionSetRemote extends psdi.mbo.MboSetRemote
{
}
