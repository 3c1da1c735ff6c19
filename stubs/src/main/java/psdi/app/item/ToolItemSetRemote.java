// Stand-in for the host's host framework (ToolItemSetRemote): written from the callers in the program.
package psdi.app.item;

public interface ToolItemSetRemote extends psdi.mbo.MboSetRemote
{
}
