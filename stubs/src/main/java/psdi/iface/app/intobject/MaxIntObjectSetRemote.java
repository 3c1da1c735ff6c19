// Stand-in for the host's host framework (MaxIntObjectSetRemote): written from the callers in the program.
package psdi.iface.app.intobject;

public interface MaxIntObjectSetRemote extends psdi.mbo.MboSetRemote
{
}
