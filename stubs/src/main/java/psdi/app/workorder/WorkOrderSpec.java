// Stand-in for the host's workorder specification (WorkOrderSpec): a row of a workorder's specification
// (WORKORDERSPEC), a specification record as the program reads it (WorkOrderSpecRemote).
package psdi.app.workorder;

public class WorkOrderSpec extends psdi.app.assetcatalog.SpecificationMbo implements WorkOrderSpecRemote
{
    public WorkOrderSpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
