// Stand-in for the host's host framework (HierarchicalMboRemote): written from the callers in the program.
package psdi.mbo;

public interface HierarchicalMboRemote extends psdi.mbo.MboRemote
{
}
