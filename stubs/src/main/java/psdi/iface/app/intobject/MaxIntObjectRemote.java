// Stand-in for the host's host framework (MaxIntObjectRemote): written from the callers in the program.
package psdi.iface.app.intobject;

public interface MaxIntObjectRemote extends psdi.mbo.MboRemote
{
}
