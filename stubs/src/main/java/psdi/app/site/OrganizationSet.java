// Stand-in for the host's host framework (OrganizationSet): the organizations' set, whose records are Organizations.
package psdi.app.site;

public class OrganizationSet extends psdi.mbo.MboSet
{

    public OrganizationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Organization(ms);
    }
}
