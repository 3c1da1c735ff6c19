/*
 * Checks an organization value imported from Shopz files. After the inherited validation, the
 * value is looked up in the ORGANIZATION set. It must match exactly one active row, or an
 * MXApplicationException with key paramInvalidOrganization is thrown carrying the rejected value.
 */
package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ShopzFldOrganization extends AShopzFldNotNull implements ShopzImportConstants
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "ShopzFldOrganization";
    private static final String LOG_MSG = "Organization is null";

    public ShopzFldOrganization(MboValue mbv) throws MXException
    {
        super(mbv, "paramNullOrganization", LOG_MSG);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();

        //Throws MXApplicationException if organization is not valid.
        MboValue mbv = getMboValue();

        String value = mbv.getString();

        Mbo mbo = mbv.getMbo();

        // Check if the organization is a valid value
        MboSetRemote orgSet = MXServer.getMXServer()
                .getMboSet("ORGANIZATION", mbo.getUserInfo());
        int orgCount;
        try
        {
            orgSet.setFlag(39L, true);

            // Binding the value to :1 with the ORGID attribute type lets SqlFormat format and
            // quote it for the where clause.
            SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), //NOTRANS
                    // TRANSLATED
                    "orgid = :1 and active = :YES");
            sqf.setObject(1, "ORGANIZATION", "ORGID", value);
            orgSet.setWhere(sqf.format());
            orgSet.moveFirst();
            orgCount = orgSet.count();
        }
        finally
        {
            // Closing in finally releases the set even when the query throws; the count is read
            // before this, so it is still usable below.
            orgSet.close();
        }
        // A count of zero, meaning the organization is unknown or inactive, fails here, as would
        // any count above one.
        if (orgCount != 1)
        {
            Object[] param = new Object[]
            { value };

            // With bidirectional text enabled, the value is wrapped using the object name and user
            // language; on a RemoteException it is wrapped again with an empty language.
            if (BidiUtils.isBidiEnabled())
            {
                try{

                    String base = mboValue.getMbo().getName();
                    String side= "";
                    String lang = mboValue.getMbo().getUserInfo().getLangCode();

                    param[0] = BidiUtils.buildAndPush(base,side, (String) param[0], lang);
                }
                catch(RemoteException e)
                {
                    param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(),"", (String) param[0], "");
                    e.printStackTrace();
                }
            }

            throw new MXApplicationException("tamitppa", "paramInvalidOrganization", param);
        }
    }
}
