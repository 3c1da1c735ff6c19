// Stand-in for the host's host framework (FldCommonSpecAssetAttrid): written from the callers in the part folders;
// a specification row's attribute must be one that ASSETATTRIBUTE holds, else system#notvalid.
package psdi.app.assetcatalog;

public class FldCommonSpecAssetAttrid extends psdi.mbo.MboValueAdapter
{

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote s = getMboValue().getMbo().getMboServer().getMboSet("ASSETATTRIBUTE", getMboValue().getMbo().getUserInfo());
        s.setWhere(new psdi.mbo.SqlFormat(getMboValue().getMbo(), "assetattrid = :" + getMboValue().getName()).format());
        if (!getMboValue().isNull() && s.isEmpty())
            throw new psdi.util.MXApplicationException("system", "notvalid", new Object[] {getMboValue().getString(), getMboValue().getName()});
    }

    public FldCommonSpecAssetAttrid(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
