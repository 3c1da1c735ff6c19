// Stand-in for the host's host framework (ComputerSystemRemote): written from the callers in the program.
package psdi.app.dpldasset;

public interface ComputerSystemRemote extends psdi.mbo.MboRemote
{
}
