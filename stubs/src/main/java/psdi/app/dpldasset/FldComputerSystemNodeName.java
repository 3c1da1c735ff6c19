// Stand-in for the host's FldComputerSystemNodeName: the field class of a deployed asset's node name,
// found among the discovered computer systems (written from the callers in the program).
package psdi.app.dpldasset;

public class FldComputerSystemNodeName extends psdi.mbo.MAXTableDomain
{
    public FldComputerSystemNodeName(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
