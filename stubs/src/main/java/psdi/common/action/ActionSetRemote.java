// Stand-in for the host's host framework (ActionSetRemote): written from the callers in the program.
package psdi.common.action;

public interface ActionSetRemote extends psdi.mbo.MboSetRemote
{
}
