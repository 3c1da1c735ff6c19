// Stand-in for the host's host framework (CISpecRemote): written from the callers in the program.
package psdi.app.ci;

public interface CISpecRemote extends psdi.app.assetcatalog.SpecificationMboRemote, psdi.mbo.MboRemote
{

}
