// Stand-in for the host's host framework (LocationSetRemote): written from the callers in the program.
package psdi.app.location;

public interface LocationSetRemote extends psdi.mbo.MboSetRemote
{
}
