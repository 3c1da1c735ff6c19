// Stand-in for the host's host framework (HierarchicalMboSetRemote): written from the callers in the program.
package psdi.mbo;

public interface HierarchicalMboSetRemote extends psdi.mbo.MboSetRemote
{
}
