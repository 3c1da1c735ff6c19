/*
 * Validates the company cron parameter in two steps. The inherited not-null check runs first and
 * raises the missing-company message, and a COMPANIES lookup follows. The lookup filters on
 * company alone, so a company in any organization passes. ShopzCronTask checks the company and
 * organization pair separately at run time.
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

/**
 * Field validation for the company cron task parameter
 */
public class ShopzFldCompany extends AShopzFldNotNull implements ShopzImportConstants {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "ShopzFldCompany";
    private static final String LOG_MSG = "Company is null";

    /**
     * Default constructor
     * @throws MXException
     */
    public ShopzFldCompany(MboValue mbv) throws MXException {
        super(mbv, SHOPZ_IMPORT_MISSING_COMPANY, LOG_MSG);
    }

    /**
     * Perform validation that the company exists
     */
    @Override
    public void validate() throws MXException, RemoteException {
        // Must run first: it throws for a null value, so the lookup below never searches for a
        // null company.
        super.validate();
        MboValue mbv = getMboValue();
        String value = mbv.getString();
        Mbo mbo = mbv.getMbo();

        MboSetRemote companySet = MXServer.getMXServer().getMboSet("COMPANIES", mbo.getUserInfo());
        companySet.setFlag(39L, true);
        SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "company = :1");
        sqf.setObject(1, "COMPANIES", "COMPANY", value);
        companySet.setWhere(sqf.format());

        // The company is invalid if no matching record is found
        companySet.moveFirst();
        int count = companySet.count();
        // The set is closed before the count is tested, so it is released whether or not the
        // exception below is thrown.
        companySet.close();
        // Any count of one or more passes. For example, the same company under two organizations
        // gives a count of 2 and is accepted.
        if (count < 1) {
            Object param[] = { value };
            if (BidiUtils.isBidiEnabled()) {
                // Prepares the value for bidirectional display in the user's language. If reading
                // the user's language fails, it falls back to an empty language code and still
                // throws the validation error.
                try {
                    param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], mboValue
                            .getMbo().getUserInfo().getLangCode());
                } catch (RemoteException e) {
                    param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], "");
                    e.printStackTrace();
                }
            }
            // The company value is the message parameter, so the error text can name the company
            // that was not found.
            throw new MXApplicationException(MSG_GROUP, SHOPZ_IMPORT_INVALID_COMPANY, param);
        }
    }

}
