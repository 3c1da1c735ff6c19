// Stand-in for the host's host framework (ContractLineSetRemote): written from the callers in the program.
package psdi.app.contract;

public interface ContractLineSetRemote extends psdi.mbo.MboSetRemote
{
}
