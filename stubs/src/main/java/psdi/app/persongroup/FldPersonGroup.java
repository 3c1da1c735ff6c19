// Stand-in for the host's person group field class (FldPersonGroup): the value must name a PERSONGROUP record.
package psdi.app.persongroup;

public class FldPersonGroup extends psdi.mbo.MAXTableDomain
{

    public FldPersonGroup(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("PERSONGROUP", "persongroup = :" + mbv.getName());
    }
}
