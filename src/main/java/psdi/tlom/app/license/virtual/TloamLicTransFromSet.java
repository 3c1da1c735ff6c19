/*
 * Transfers a license to another organization from a non-persistent "transfer from" record. setup
 * fills that record from the owning license and its organization. transferLicense reads the
 * license's transfer-to row into transTo and validates both sides. It then copies the license,
 * with its software, keys and optional person distributions, under the target number and org. It
 * writes one transaction on each license, links the two licenses both ways, cancels the old one
 * and saves. The helpers share owner and transTo, so transferLicense must assign them before any
 * helper or getDescription runs.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.financial.FinancialServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TloamLicTransFromSet extends NonPersistentMboSet implements
        TloamLicTransFromSetRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Transfer-to record, the first row of the owner's tloamlictransto set; validate,
     * getDescription and every copy and transaction helper read it.
     */
    MboRemote transTo;
    /**
     * Owning license, assigned in setup and again at the start of transferLicense.
     */
    MboRemote owner;

    public TloamLicTransFromSet(MboServerInterface ms)
            throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        return new TloamLicTransFrom(ms);
    }

    public MboRemote setup() throws MXException, RemoteException {
        // The row returned by the parent setup is filled from the owning license below.
        MboRemote lictransfrom = super.setup();
        owner = getOwner();

        // Only an owner implementing LicenseRemote can be transferred, and only while isActive
        // returns true.
        if (!(owner instanceof LicenseRemote)) {
            throw new MXApplicationException("license", "transferOwner");
        }

        if (!((LicenseRemote) owner).isActive()) {
            throw new MXApplicationException("LICENSE", "licenseStatusNoTransfer");
        }

        String orgid = owner.getString("orgid");
        lictransfrom.setValue("orgid", orgid, 3L);
        lictransfrom.setValue("fromcompany", owner.getString("company"),
                3L);
        lictransfrom.setValue("fromlicensenum",
                owner.getString("licensenum"), 3L);
        String debitacc = owner.getString("glaccount");
        // The debit account is left unset when the license has no GL account.
        if (debitacc != null && !debitacc.equals("")) {
            lictransfrom.setValue("fromgldebitacct", debitacc, 3L);
        }

        // set the currencycode from the basecurrency
        String baseCurr = getBaseCurrency(orgid);
        if (baseCurr != null && !baseCurr.equals("")) {
            lictransfrom.setValue("fromcurrcode", baseCurr, 3L);
        }

        // The credit account is the organization's clearing account, or an empty string when no
        // active organization matches.
        String creditacc = getClearingAcct(owner, orgid);

        lictransfrom.setValue("fromglcreditacct", creditacc, 3L);
        return lictransfrom;
    }

    /**
     * Order matters here. validate must pass before anything is copied, and the copy must exist
     * before transactions, child rows and relations are attached to it. The old license is
     * cancelled only after that, with a memo of at most 49 description characters, and the final
     * save writes everything with NOACCESSCHECK.
     */
    public void transferLicense() throws RemoteException, MXException {
        owner = getOwner();
        // get the transto Mbo
        MboSetRemote transToSet = owner.getMboSet("tloamlictransto");
        // transTo is assigned only when this set has a row, and every later step reads it.
        if (!transToSet.isEmpty()) {
            transTo = transToSet.getMbo(0);
        }

        // check to see if everything is set
        this.validate();
        // create a copy of the license
        LicenseRemote newLic = (LicenseRemote) this.copyLicense();

        // create the transfer transaction entry
        this.createTransfer(owner);

        // create the recipt transaction
        this.createReceipt(newLic);

        // copy the software
        this.copySoftware(newLic);

        // copy the keys
        this.copyKeys(newLic);

        // copy the person distributions
        if (getBoolean("copypersondist")) {
            // Runs only when the copypersondist flag on this record is set.
            this.copyPersonDistribution(newLic);
        }

        // create a related from new to old records
        this.createRelated(newLic, owner);
        // This second call makes the link two-way: the first made the new license the parent of
        // the old one, and this one makes the old license the parent of the new one.
        this.createRelated(owner, newLic);

        // set the old license satus to cancelled
        ((LicenseRemote) owner).changeMaxStatus(
                "CANCELLED",
                MXServer.getMXServer().getDate(this.getClientLocale(), this.getClientTimeZone()),
                this.getDescription().substring(0, Math.min(49, this.getDescription().length())), MboConstants.NOACCESSCHECK);

        // save resourceSet
        this.save(MboConstants.NOACCESSCHECK);
    }

    public String getClearingAcct(MboRemote mbo, String orgid)
            throws RemoteException, MXException {
        // Binds orgid as an ORGANIZATION.orgid value and restricts the search to active
        // organizations; the first match supplies the account.
        SqlFormat sqlf = new SqlFormat(mbo, "orgid = :1 and active = 1");
        sqlf.setObject(1, "ORGANIZATION", "orgid", orgid);
        MboSetRemote orgSet = mbo.getMboSet("$orgs", "ORGANIZATION", sqlf.format());
        MboRemote org;
        String acct = "";
        if (orgSet != null) {
            org = orgSet.getMbo(0);
            if (org != null) {
                acct = org.getString("clearingacct");
            }
        }
        // Empty string, not null, when no organization matches.
        return acct;
    }

    private void createRelated(MboRemote source, MboRemote target)
            throws RemoteException, MXException {
        // The relation set is bound to the source license's tloamlicenseid as the parent.
        MboSetRemote relSet = source.getMboSet(
                "$licRel",
                "TLOAMLICREL",
                "parentlicid=:tloamlicenseid");
        relSet.reset(); // clear any old (non-persistent) data from the set.
        // A relation is added only when the source has none after reset, so an existing link is
        // kept and not duplicated.
        if (relSet.isEmpty()) {
            MboRemote rel = relSet.add();
            String licensenum = target.getString("licensenum");
            rel.setValue("licensenum", licensenum, 3L);
            long targetId = target.getLong("tloamlicenseid");
            rel.setValue("CHILDLICID", targetId, 3L);
        }
    }

    private void createTrans(MboRemote newLicense,
                             String domainTranstypeName,
                             String orgid,
                             String vendor,
                             double linecost,
                             String currCode,
                             String creditacc,
                             String debitacc,
                             String licensenum,
                             String description1)
            throws RemoteException, MXException {
        // Maps the internal type (LICTRANSFER from both callers) to its external domain value.
        String transType = getTranslator().toExternalDefaultValue(
                "TLOAMLICTRANSTYPE", domainTranstypeName, owner);

        // Null when the org has no active financial period.
        String financialPeriod = this.getFinancialPeriod(orgid);

        double baseCost = linecost;
        // The base currency comes from the owner's org, not from the orgid parameter.
        String baseCurr = this.getBaseCurrency(owner.getString("orgid"));
        double rate = 1;
        // Converts only when the transaction currency differs from the base. With linecost 100 and
        // rate 1.2, linecost becomes 120, currencylinecost keeps 100 and exchangerate records 1.2.
        if (!baseCurr.equals(currCode)) {
            CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup(
                    "CURRENCY");
            try {
                rate = currService.getCurrencyExchangeRate(
                        this.getUserInfo(),
                        this.getString("fromcurrcode"),
                        currCode,
                        MXServer.getMXServer().getDate(this.getClientLocale(), this.getClientTimeZone()),
                        orgid);
            } catch (MXApplicationException ex) {
            }
            // An MXApplicationException from the rate lookup is caught and leaves the rate at 1,
            // so baseCost then equals linecost.
            baseCost = baseCost * rate;
        }

        Date currentDate = MXServer.getMXServer().getDate(this.getClientLocale(), this.getClientTimeZone());

        // The where clause 1=2 matches no rows, so the set holds only the transaction added below.
        MboSetRemote ltset = newLicense.getMboSet(
                "$newltrans",
                "TLOAMLICTRANS",
                "1=2");
        ltset.reset(); // clear any old (non-persistent) data from the set.
        MboRemote ltrans = ltset.add();
        ltrans.setValue("transtype", transType, 3L);
        ltrans.setValue("orgid", orgid, 3L);
        ltrans.setValue("licensenum", licensenum, 3L);
        ltrans.setValue("description", description1, 3L);
        ltrans.setValue("transdate", currentDate, 3L);
        ltrans.setValue("actualdate", currentDate, 3L);
        ltrans.setValue("enterby", this.getUserInfo().getUserName(), 3L);
        ltrans.setValue("gldebitacct", debitacc, 3L);
        ltrans.setValue("glcreditacct", creditacc, 3L);
        ltrans.setValue("linecost", baseCost, 3L);
        ltrans.setValue("financialperiod", financialPeriod, 3L);
        // Flag 11L adds no-action to the usual 3L, so the currency code's field action does not
        // run.
        ltrans.setValue("currencycode", currCode, 11L);
        ltrans.setValue("currencylinecost", linecost, 3L);
        ltrans.setValue("exchangerate", rate, 3L);
        ltrans.setValue("company", vendor, 3L);
    }

    private void createTransfer(MboRemote newLicense) throws RemoteException,
            MXException {
        // transferLicense passes the old license here, so this transaction is attached to the
        // original license but carries the target side's org, company, cost, currency, accounts
        // and license number.
        this.createTrans(
                newLicense,
                "LICTRANSFER",
                transTo.getString("orgid"),
                transTo.getString("tocompany"),
                transTo.getDouble("tocurrlinecost"),
                transTo.getString("tocurrcode"),
                transTo.getString("toglcreditacct"),
                transTo.getString("togldebitacct"),
                transTo.getString("tolicensenum"),
                this.getDescription());
    }

    private void createReceipt(MboRemote newLicense) throws RemoteException,
            MXException {
        // The receipt goes on the new license and carries the source-side values from this record.
        this.createTrans(
                newLicense,
                "LICTRANSFER",
                this.getString("orgid"),
                this.getString("fromcompany"),
                this.getDouble("fromcurrlinecost"),
                this.getString("fromcurrcode"),
                this.getString("fromglcreditacct"),
                this.getString("fromgldebitacct"),
                this.getString("fromlicensenum"),
                this.getDescription());
    }

    private String getBaseCurrency(String orgid) throws RemoteException,
            MXException {
        CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup(
                "CURRENCY");
        // Base currency of the org from the CURRENCY service; createTrans compares it with the
        // transaction currency to decide whether to convert.
        return currService.getBaseCurrency1(orgid, this.getUserInfo());
    }

    private String getFinancialPeriod(String orgid) throws RemoteException,
            MXException {
        FinancialServiceRemote finService = (FinancialServiceRemote) ((AppService) getMboServer()).getMXServer().lookup(
                "FINANCIAL");
        String fperiod = null;
        try {
            fperiod = finService.getActiveFinancialPeriod(
                    this.getUserInfo(),
                    MXServer.getMXServer().getDate(this.getClientLocale(), this.getClientTimeZone()),
                    orgid);
        } catch (MXApplicationException error) {
            String errorKey = error.getErrorKey();
            // Only the invalidfinperiod error key maps to a null period; any other error is
            // rethrown.
            if (errorKey != null && errorKey.equalsIgnoreCase("invalidfinperiod")) {
                fperiod = null;
            } else {
                throw error;
            }
        }
        return fperiod;
    }

    private MboRemote copyLicense() throws RemoteException, MXException {
        // The copy takes the target org and number, its GL account from the target credit account,
        // and the external value of DRAFT as its status.
        MboRemote newLic = owner.copy();
        newLic.setValue("orgid", transTo.getString("orgid"),
                3L);
        newLic.setValue("licensenum", transTo.getString("tolicensenum"),
                3L);
        newLic.setValue("glaccount", transTo.getString("toglcreditacct"),
                3L);

        String draft = this.getTranslator().toExternalDefaultValue(
                "TLOAMLICSTATUS", "DRAFT", newLic);
        newLic.setValue("status", draft, 3L);

        return newLic;
    }

    private void copySoftware(MboRemote newLicense) throws RemoteException,
            MXException {
        MboSetRemote sfwSet = owner.getMboSet("TLOAMLICSW");
        MboSetRemote newSfwSet = newLicense.getMboSet(
                "$newSfw",
                "TLOAMLICSW",
                "1=2");
        // copy fills the empty $newSfw set on the new license, and the loop then points each
        // copied row at the target org and number.
        sfwSet.copy(newSfwSet);

        MboRemote sfw;
        int i = 0;
        while ((sfw = newSfwSet.getMbo(i)) != null) {
            sfw.setValue("orgid", transTo.getString("orgid"),
                    3L);
            sfw.setValue("licensenum", transTo.getString("tolicensenum"),
                    3L);
            i++;
        }
    }

    private void copyKeys(MboRemote newLicense) throws RemoteException,
            MXException {
        MboSetRemote keySet = owner.getMboSet("TLOAMLICKEY");
        // With no keys, nothing is copied and no new set is created.
        if (keySet == null || keySet.isEmpty()) {
            return;
        }
        MboSetRemote newKeySet = newLicense.getMboSet(
                "$newKey",
                "TLOAMLICKEY",
                "1=2");

        keySet.copy(newKeySet);

        MboRemote key;
        int i = 0;
        while ((key = newKeySet.getMbo(i)) != null) {
            key.setValue("orgid", transTo.getString("orgid"),
                    3L);
            key.setValue("licensenum", transTo.getString("tolicensenum"),
                    3L);
            i++;
        }
    }

    private void copyPersonDistribution(MboRemote newLicense)
            throws RemoteException, MXException {
        MboSetRemote distPersSet = owner.getMboSet("TLOAMLICINTDISTPER");
        if (distPersSet == null || distPersSet.isEmpty()) {
            return;
        }
        MboSetRemote newDistPerSet = newLicense.getMboSet(
                "$newIntDist",
                "TLOAMLICINTDIST",
                "1=2");

        // Rows come from the TLOAMLICINTDISTPER relationship but are copied into a TLOAMLICINTDIST
        // set on the new license.
        distPersSet.copy(newDistPerSet);

        MboRemote distPers;
        int i = 0;
        while ((distPers = newDistPerSet.getMbo(i)) != null) {
            distPers.setValue("orgid", transTo.getString("orgid"),
                    3L);
            distPers.setValue("licensenum", transTo.getString("tolicensenum"),
                    3L);
            distPers.setValue("TARGETOBJECT", "USER",
                    3L);
            // set the non required fields to blank.
            String[] notRequired = { "LOCATION", "ASSETNUM" };
            // LOCATION and ASSETNUM are made optional, so user-targeted rows without them are not
            // blocked as required.
            distPers.setFieldFlag(notRequired, MboConstants.REQUIRED,
                    false);
            i++;
        }
    }

    public void validate() throws RemoteException, MXException {
        super.validate();

        // Looks for an existing license with the target number in the target org, binding both
        // values from transTo.
        MboSetRemote mboSet = transTo.getMboSet(
                "$dupLic",
                "TLOAMLICENSE",
                "licensenum = :tolicensenum and orgid = :orgid");

        if (mboSet != null && !mboSet.isEmpty()) {
            Object[] params = { transTo.getString("tolicensenum"), transTo.getString("orgid") };
            if (BidiUtils.isBidiEnabled()) {
                // convert parameters to BiDi-enabled strings and push them onto
                // stack

                params[0] = BidiUtils.buildAndPush(
                        transTo.getName(),
                        "tolicensenum",
                        (String) params[0],
                        transTo.getUserInfo().getLangCode());

                params[1] = BidiUtils.buildAndPush(
                        transTo.getName(),
                        "orgid",
                        (String) params[1],
                        transTo.getUserInfo().getLangCode());
            }
            // Both values go into the dupLicense message, converted to bidi strings when bidi is
            // enabled.
            throw new MXApplicationException("license", "dupLicense", params);
        }

        // check that all the required fields are there
        String licnum = transTo.getString("tolicensenum");
        String toorgid = transTo.getString("orgid");
        String toCreditAcc = transTo.getString("toglcreditacct");
        String toDebitAcc = transTo.getString("togldebitacct");
        String fromCreditAcc = this.getString("fromglcreditacct");
        String fromDebitAcc = this.getString("fromgldebitacct");

        // All six values must be non-empty: the target license number and org, both target
        // accounts, and both accounts on this record.
        if (licnum == null || licnum.equals("") ||
                toorgid == null || toorgid.equals("") ||
                toCreditAcc == null || toCreditAcc.equals("") ||
                toDebitAcc == null || toDebitAcc.equals("") ||
                fromCreditAcc == null || fromCreditAcc.equals("") ||
                fromDebitAcc == null || fromDebitAcc.equals("")) {
            throw new MXApplicationException("jspmessages", "requiredBlank");
        }
    }

    /**
     * Caches the transfer description. It is built once per set instance and never reset, so later
     * calls return the first text even if the fields change.
     */
    private String description = "";

    public String getDescription() throws RemoteException, MXException {
        if (!description.equals("")) {
            return description;
        }
        Object[] params = {
                getString("fromlicensenum"),
                getString("orgid"),
                transTo.getString("tolicensenum"),
                transTo.getString("orgid") };
        String tmp = this.getMessage("license", "licenseTransfered", params);
        // Truncated to 99 characters, so a 120-character message keeps characters 0 to 98;
        // transferLicense cuts it further to 49 characters for the status memo.
        if (tmp.length() > 99) {
            description = tmp.substring(0, 99);
        } else {
            description = tmp;
        }
        return description;
    }
}
