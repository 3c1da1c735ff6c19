// Stand-in for the host's host framework (MaxExtIfaceInRemote): written from the callers in the program.
package psdi.iface.app.extsystem;

public interface MaxExtIfaceInRemote extends psdi.mbo.MboRemote
{
}
