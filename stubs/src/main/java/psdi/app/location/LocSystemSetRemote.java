// Stand-in for the host's host framework (LocSystemSetRemote): written from the callers in the program.
package psdi.app.location;

public interface LocSystemSetRemote extends psdi.mbo.MboSetRemote
{
}
