/*
 * Checks a license status imported from Shopz files. After the inherited validation, the value is
 * translated from its external form in the TLOAMLICSTATUS domain. Only a failed translation leads
 * on: every value in that synonym domain is read and joined into the paramInvalidStatus error that
 * is thrown.
 */
package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ShopzFldStatus extends AShopzFldNotNull implements ShopzImportConstants
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "ShopzFldStatus";
    private static final String LOG_MSG = "Company is null";

    public ShopzFldStatus(MboValue mbv) throws MXException
    {
        super(mbv, "paramNullStatus", LOG_MSG);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();

        //Throws MXApplicationException if the license status is not valid.
        MboValue mbv = getMboValue();

        try
        {
            // looking up by external value because that it how the value comes from Shopz
            getTranslator().toInternalString("TLOAMLICSTATUS", mbv.getString());
        }
        catch (MXException mxe)
        {
            Mbo mbo = mbv.getMbo();

            // Collect the valid license status values for the error message
            MboSetRemote licStatusSet = MXServer.getMXServer()
                    .getMboSet("SYNONYMDOMAIN", mbo.getUserInfo());
            
            licStatusSet.setFlag(39L, true);

            SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), //NOTRANS
                                          // TRANSLATED
                                          "domainid = :1");
            // The query selects every row of the TLOAMLICSTATUS domain, whatever the rejected
            // input was.
            sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "TLOAMLICSTATUS");
            licStatusSet.setWhere(sqf.format());
            MboRemote statusMbo = licStatusSet.moveFirst();
            StringBuffer sb = new StringBuffer();
            // The separator is added only after a next row is found, so values A, B, C give "A, B,
            // C" with no trailing comma; an empty domain gives an empty string.
            while (statusMbo != null)
            {
                sb.append(statusMbo.getString("VALUE"));
                statusMbo = licStatusSet.moveNext();
                if (statusMbo != null)
                    sb.append(", ");
            }
            licStatusSet.close();
            
            // The message parameter is the list of valid values, not the value that failed
            // translation.
            Object[] param = new Object[]
            { sb.toString() };

            if (BidiUtils.isBidiEnabled())
            {
                try{

                    String base = mboValue.getMbo().getName();
                    String side= "";
                    String lang = mboValue.getMbo().getUserInfo().getLangCode();

                    // With bidirectional text enabled, the list is wrapped using the object name
                    // and user language; on a RemoteException it is wrapped again with an empty
                    // language.
                    param[0] = BidiUtils.buildAndPush(base,side, (String) param[0], lang);
                }
                catch(RemoteException e)
                {
                    param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(),"", (String) param[0], "");
                    e.printStackTrace();
                }
            }
            throw new MXApplicationException("tamitppa", "paramInvalidStatus", param);
        }
    }
}
