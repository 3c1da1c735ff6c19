// Stand-in for the host's host framework (MaxIntObjectDetailSetRemote): written from the callers in the program.
package psdi.iface.app.intobject;

public interface MaxIntObjectDetailSetRemote extends psdi.mbo.MboSetRemote
{
}
