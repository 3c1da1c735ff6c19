// Stand-in for the host's host framework (ComputerSystemSetRemote): written from the callers in the program.
package psdi.app.dpldasset;

public interface ComputerSystemSetRemote extends psdi.mbo.MboSetRemote
{
}
