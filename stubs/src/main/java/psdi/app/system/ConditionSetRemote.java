// Stand-in for the host's host framework (ConditionSetRemote): written from the callers in the program.
package psdi.app.system;

public interface ConditionSetRemote extends psdi.mbo.MboSetRemote
{
}
