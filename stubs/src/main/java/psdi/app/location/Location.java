// Stand-in for the host's host framework (Location): written from the callers in the part folders; a
// location names the asset that stands there alone.
package psdi.app.location;

public class Location extends psdi.mbo.Mbo implements psdi.app.location.LocationRemote, com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo
{

    public psdi.mbo.MboSetRemote getParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public Location(psdi.mbo.MboSet p0)
    {
        super(p0);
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

    public void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote findLocationServiceAddress(psdi.app.location.Location p0, java.lang.Object p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
