// Stand-in for the host's host framework (ToolItemSetRemote): written from the callers in the part folders.
package psdi.app.item;

public interface ToolItemSetRemote extends psdi.mbo.MboSetRemote
{
}
