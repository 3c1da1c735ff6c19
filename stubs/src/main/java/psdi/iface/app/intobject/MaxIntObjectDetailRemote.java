// Stand-in for the host's host framework (MaxIntObjectDetailRemote): written from the callers in the program.
package psdi.iface.app.intobject;

public interface MaxIntObjectDetailRemote extends psdi.mbo.MboRemote
{
}
