// Stand-in for the host's host framework (Location): written from the callers in the program; a
// location names the asset that stands there alone.
package psdi.app.location;

public class Location extends psdi.mbo.Mbo implements psdi.app.location.LocationRemote, com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo
{

    public psdi.mbo.MboSetRemote getParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public Location(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a location deleted takes (where its object relates them) its specification (LOCATIONSSPECCLASS), meters (LOCATIONMETER) and
     *  hierarchy rows (LOCANCESTOR) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        for (String rel : new String[] {"LOCATIONSSPECCLASS", "LOCATIONMETER", "LOCANCESTOR"})
            if (getMboSetInfo().getRelationInfo(rel) != null)
                getMboSet(rel).deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back (PlusPLocation.undelete) */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        for (String rel : new String[] {"LOCATIONSSPECCLASS", "LOCATIONMETER", "LOCANCESTOR"})
            if (getMboSetInfo().getRelationInfo(rel) != null)
                getMboSet(rel).undeleteAll();
    }

    public java.lang.Object getAddressSystemForLocation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the asset that stands at this location (ASSET at its LOCATION and site) when it is the only one there, else empty */
    public java.lang.String getAssetForLocation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote assets = getMboSet("$ASSETATLOCATION", "ASSET", "location = :location and siteid = :siteid");
        return assets.count() == 1 ? assets.getMbo(0).getString("ASSETNUM") : "";
    }

    /** the location's service address: the SERVICEADDRESS of its SERVICEADDRESSCODE in its organization, if it names one */
    public psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (isNull("SERVICEADDRESSCODE"))
            return null;
        return getMboSet("$SERVICEADDRESS", "SERVICEADDRESS", "addresscode = :serviceaddresscode and orgid = :orgid").getMbo(0);
    }

    /** refuses a location with no active meter (LOCATIONMETER of it, ACTIVE): locations#noMeterForLocation [LOCATION] */
    public void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getMboSet("$ACTIVELOCMETER", "LOCATIONMETER", "location = :location and siteid = :siteid and active = 1").isEmpty())
            throw new psdi.util.MXApplicationException("locations", "noMeterForLocation", new String[] { getString("LOCATION") });
    }

    /** the service address of the nearest ancestor of the location (LOCANCESTOR of its site, of the system given where one is)
     *  that names one, read under that ancestor; none, null */
    public psdi.mbo.MboRemote findLocationServiceAddress(psdi.app.location.Location location, java.lang.Object system) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote ancestors = location.getMboSet("$SAANCESTORS", "LOCATIONS", "siteid = :siteid and location <> :location and serviceaddresscode is not null"
            + " and location in (select ancestor from locancestor where location = :location and siteid = :siteid" + (system == null ? ")" : " and " + systemOf(system) + ")"));
        psdi.mbo.MboRemote nearest = null;
        int depth = -1;
        for (int i = 0; ancestors.getMbo(i) != null; i++)
        {
            psdi.mbo.MboRemote a = ancestors.getMbo(i);
            int d = a.getMboSet("$SAANCESTORS", "LOCANCESTOR", "location = :location and siteid = :siteid").count();
            if (d > depth)
            {
                nearest = a;
                depth = d;
            }
        }
        return nearest == null ? null : nearest.getMboSet("SERVICEADDRESS").getMbo(0);
    }

    private java.lang.String systemOf(java.lang.Object system) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat f = new psdi.mbo.SqlFormat(this, "systemid = :1");
        f.setObject(1, "LOCANCESTOR", "SYSTEMID", system.toString());
        return f.format();
    }
}
