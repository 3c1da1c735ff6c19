// Stand-in for the host's host framework (MaxGroup): written from the callers in the program; its delete takes its
// members, data restrictions and authorisations.
package psdi.app.signature;

public class MaxGroup extends psdi.mbo.Mbo
{

    public MaxGroup(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a group deleted takes its members (GROUPUSER), whose groups the user's profile reads, and its data restrictions
     * (SECURITYRESTRICT), and its customers', catalogs' and offerings' authorisations (PLUSPCUSTAUTH, PMSCCATALOGAUTH,
     * PMSCOFFERINGAUTH) where its object relates them, written as it is saved */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("GROUPUSER").deleteAll(NOACCESSCHECK);
        getMboSet("SECURITYRESTRICT").deleteAll(NOACCESSCHECK);
        for (String auth : new String[] {"PLUSPCUSTAUTH", "PMSCCATALOGAUTH", "PMSCOFFERINGAUTH"})
            if (getMboSetInfo().getRelationInfo(auth) != null)
                getMboSet(auth).deleteAll(NOACCESSCHECK);
    }

    public java.lang.String getTaskName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
