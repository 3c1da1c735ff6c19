// Stand-in for the host's host framework (CrontaskParamSetRemote): written from the callers in the program.
package psdi.app.system;

public interface CrontaskParamSetRemote extends psdi.mbo.MboSetRemote
{
}
