// Stand-in for the host's person group field class (FldPersonGroup): the value must name a PERSONGROUP record.
package psdi.app.persongroup;

public class FldPersonGroup extends psdi.mbo.MAXTableDomain
{

    public FldPersonGroup(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setRelationship("PERSONGROUP", "persongroup = :" + p0.getName());
    }
}
