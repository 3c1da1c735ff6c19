// Stand-in for the host's host framework (MaxUserSetRemote): written from the callers in the program.
package psdi.app.signature;

public interface MaxUserSetRemote extends psdi.mbo.MboSetRemote
{
}
