// Stand-in for the host's host framework (WorkOrderSpecRemote): written from the callers in the program.
package psdi.app.workorder;

public interface WorkOrderSpecRemote extends psdi.app.assetcatalog.SpecificationMboRemote, psdi.mbo.MboRemote
{

}
