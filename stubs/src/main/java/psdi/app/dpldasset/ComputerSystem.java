// Stand-in for the host's host framework (ComputerSystem): written from the callers in the program.
package psdi.app.dpldasset;

public class ComputerSystem extends psdi.mbo.Mbo implements psdi.app.dpldasset.ComputerSystemRemote
{

    public ComputerSystem(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
