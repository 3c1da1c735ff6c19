// Stand-in for the host's host framework (GLComponentsSetRemote): written from the callers in the program.
package psdi.app.financial;

public interface GLComponentsSetRemote extends psdi.mbo.MboSetRemote
{
}
