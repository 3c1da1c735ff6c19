/*
 * Business object for one license distribution row, recording which target (user, asset,
 * partition, location, GL account or free-form allocation) holds part of a license and linking
 * license keys to it. On add it copies the license number and organization from the owning
 * license. When that license belongs to a work-package license row, it also copies the first
 * reservation's work-order fields and prepares an empty transaction row that populateTrans later
 * fills. It then derives TARGETOBJECT from the relation the row was created through, and that
 * value drives getObjectNum and getGLAccount, which save uses to refresh assignedto. Delete and
 * undelete recalculate the owning license's capacity and detach or reattach license keys, while
 * getSelectLicKeysWhere and countAddedButNotSaved build the filter for keys still free to assign.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Custom methods for LICENSEDISTRIBUTION MBO. LICENSEDISTRIBUTION is the
 * basic report of how a license is distributed (to whom).
 *
 * @see     psdi.mbo.Mbo
 */
public class LicenseDistribution extends Mbo
        implements LicenseDistributionRemote
{
    static final String              COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Class handle passed to every debug entry, note and exit call in this class.
     */
    private static final Class       CLASS     = LicenseDistribution.class;

    /**
     * Upper-case attribute names that skipCopyField excludes from copying; static, so shared by
     * all instances, and filled on first use.
     */
    protected static HashSet<String> skipFieldCopy = null;

    /**
     * Constructor.
     *
     * @param ms  Parent MboSet.
     */
    public LicenseDistribution(final MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Initialization.
     *
     * @exception  MXException
     */
    public void init() throws MXException
    {
        super.init();
        final MboRemote owner = getOwner();

        // Work order number and task are locked on every row that is initialised; add sets them
        // from a reservation and locks them again.
        this.setFieldFlag("wonum", MboConstants.READONLY, true);
        this.setFieldFlag("taskid", MboConstants.READONLY, true);

        try
        {
            // Rows whose owner is based on ASSET start with transfer on and remove off.
            if (owner.isBasedOn("ASSET"))
            {
                this.setValue("transfer", true, 11L);
                this.setValue("remove", false, 11L);
            }
            // A RemoteException from any step inside this try ends init without being rethrown.
            this.setUserRequiredFlag();
        }
        catch (RemoteException e)
        {
        }
    }

    /**
     * Makes username mandatory only for USER targets that have no person. The stored TARGETOBJECT
     * is turned back into its internal value before the comparison, so the check does not depend
     * on the external label. Rows with a null target, or with any other target, keep their current
     * flag.
     */
    protected void setUserRequiredFlag() throws MXException, RemoteException
    {
        if (!(this.isNull("targetobject")))
        {
            String target = this.getString("targetobject");
            target = this.getTranslator().toInternalString("TLOAMTARGETOBJTYPE",
                    target);
            if ((target != null) && (target.equals("USER")))
            {
                if (this.isNull("personid"))
                {
                    this.setFieldFlag("username", MboConstants.REQUIRED, true);
                }
                else
                {
                    this.setFieldFlag("username", MboConstants.REQUIRED, false);
                }
            }
        }
    }

    /**
     * Overrided add().
     *
     * @exception  MXException
     */
    public void add() throws MXException, RemoteException
    {
        final String METHOD = "add";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        super.add();
        final MboRemote owner = getOwner();

        // Only rows created under a live license copy its license number and organization; oowner
        // is the license's own owner, checked next for a work-package license.
        if ((owner != null) && (!owner.isZombie())
                && owner.isBasedOn("tloamlicense"))
        {
            final MboRemote license = getOwner();
            this.setValue("LICENSENUM", license.getString("licensenum"), 11L);
            this.setValue("ORGID", license.getString("orgid"), 3L);

            final MboRemote oowner = owner.getOwner();

            if ((oowner != null) && (oowner.isBasedOn("TLOAMWPLICENSE")))
            {
                final MboSetRemote reservations = oowner.getMboSet("TAMITLICRESERV");
                if (reservations != null)
                {
                    // Only the first reservation is used; its work order, task, site, reference
                    // and task flag are copied onto this row.
                    final MboRemote reservation = reservations.getMbo(0);
                    if (reservation != null)
                    {
                        this.setValue("wonum", reservation.getString("wonum"),
                                11L);
                        this.setValue("taskid",
                                reservation.getString("taskid"),
                                11L);
                        this.setValue("wositeid",
                                reservation.getString("siteid"),
                                11L);
                        this.setValue("refwo", reservation.getString("refwo"),
                                11L);
                        this.setValue("enteredastask",
                                reservation.getString("enteredastask"),
                                11L);

                        // Opens the transaction relation with a where clause that matches nothing,
                        // so the set starts empty and the single row added here is the one
                        // populateTrans later reads at index 0.
                        final MboSetRemote transactions = getMboSet("TLOAMLICTRANSWO",
                                "tloamlictrans", "1=2");
                        transactions.add();
                    }
                }

                // Locked again after the setValue calls, whether or not a reservation was found.
                this.setFieldFlag("wonum", MboConstants.READONLY, true);
                this.setFieldFlag("taskid", MboConstants.READONLY, true);
            }
        }

        // The relation this row's set was opened through decides its target type, e.g.
        // TLOAMLICINTDISTPERWO gives USER; setUserRequiredFlag must follow so the username rule
        // sees the new target.
        final String relationship = this.getThisMboSet().getRelationName();
        final String targetObj = getTargetObject(relationship);
        this.setValue("TARGETOBJECT", targetObj, 3L);
        this.setUserRequiredFlag();
        // Each new distribution defaults to a capacity of one.
        this.setValue("capacity", 1);
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Maps a distribution relation name, with or without its WO suffix, to an internal
     * TLOAMTARGETOBJTYPE value and returns that value's external default. The ifs are independent
     * but the names are distinct, so at most one matches; an unknown relation leaves obj null
     * before translation.
     */
    public static String getTargetObject(final String relationship)
            throws MXException, RemoteException
    {
        final Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        String obj = null;
        if ((relationship.equals("TLOAMLICINTDISTLOC"))
                || (relationship.equals("TLOAMLICINTDISTLOCWO")))
        {
            obj = "LOCATION";
        }
        if ((relationship.equals("TLOAMLICINTDISTASSET"))
                || (relationship.equals("TLOAMLICINTDISTASSETWO")))
        {
            obj = "ASSET";
        }
        if ((relationship.equals("TLOAMLICINTDISTPAR"))
                || (relationship.equals("TLOAMLICINTDISTPARWO")))
        {
            obj = "PARTITION";
        }
        if ((relationship.equals("TLOAMLICINTDISTPER"))
                || (relationship.equals("TLOAMLICINTDISTPERWO")))
        {
            obj = "USER";
        }
        if ((relationship.equals("TLOAMLICINTDISTGL"))
                || (relationship.equals("TLOAMLICINTDISTGLWO")))
        {
            obj = "GLACCOUNT";
        }
        if ((relationship.equals("TLOAMLICINTDISTFF"))
                || (relationship.equals("TLOAMLICINTDISTFFWO")))
        {
            obj = "OTHERS";
        }
        return translator.toExternalDefaultValue("TLOAMTARGETOBJTYPE", obj);
    }

    /**
     * @see psdi.mbo.Mbo#propagateKeyValue(java.lang.String, java.lang.String)
     */
    public void propagateKeyValue(final String keyName, final String keyValue)
            throws MXException, RemoteException
    {
        // Only a change of LICENSENUM in the parent is copied down; other key names are ignored.
        if (keyName.equalsIgnoreCase("LICENSENUM"))
        {
            this.setValue("LICENSENUM", keyValue, MboConstants.NOACCESSCHECK);
        }
    }

    /**
     * Returns the target's identifier according to TARGETOBJECT, compared case-insensitively with
     * the external value of each internal type: the GL account, the username (or person ID when
     * username is null), the asset number for both ASSET and PARTITION, the location, or
     * allocateto for OTHERS. A null or unmatched type yields null.
     */
    public String getObjectNum() throws MXException, RemoteException
    {
        final String type = this.getString("TARGETOBJECT");
        if (type == null)
        {
            return null;
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "GLACCOUNT", this)))
        {
            return this.getString("GLACCOUNT");
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "USER", this)))
        {
            String answer = this.getString("USERNAME");
            if (answer == null)
            {
                answer = this.getString("PERSONID");
            }
            return answer;
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "ASSET", this))
                || type.equalsIgnoreCase(this.getTranslator()
                        .toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                                "PARTITION", this)))
        {
            return this.getString("ASSETNUM");
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "LOCATION", this)))
        {
            return this.getString("LOCATION");
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "OTHERS", this)))
        {
            return this.getString("ALLOCATETO");

        }
        else
        {
            return null;
        }
    }

    /**
     * Like getObjectNum but resolves a GL account: read directly for GLACCOUNT targets, through
     * the ASSET or LOCATION relation for asset, partition and location targets, and null for
     * users, others or an unset type.
     */
    public String getGLAccount() throws MXException, RemoteException
    {
        final String type = this.getString("TARGETOBJECT");
        if (type == null)
        {
            return null;
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "GLACCOUNT", this)))
        {
            return this.getString("GLACCOUNT");
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "ASSET", this))
                || type.equalsIgnoreCase(this.getTranslator()
                        .toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                                "PARTITION", this)))
        {
            return this.getString("ASSET.glaccount");
        }

        else if (type.equalsIgnoreCase(this.getTranslator().toExternalDefaultValue("TLOAMTARGETOBJTYPE",
                "LOCATION", this)))
        {
            return this.getString("LOCATION.glaccount");
        }
        else
        {
            return null;
        }
    }

    /**
     * After the delete mark, the owner recalculates its capacity when it is a License, and every
     * key in tloamlickey has its distribution id cleared, unlinking it from this row.
     */
    public void delete(final long accessModifier)
            throws MXException, RemoteException
    {
        super.delete(accessModifier);
        final MboRemote owner = getOwner();
        if (owner instanceof License)
        {
            ((LicenseRemote) owner).calculateCapacity();
        }
        final MboSetRemote licKeys = getMboSet("tloamlickey");
        MboRemote licKey;
        for (int n = 0; (licKey = licKeys.getMbo(n)) != null; n++)
        {
            licKey.setValueNull("tloamlicintdistid");
        }
    }

    /**
     * The duplicate check runs before super.undelete, so an MXApplicationException from it stops
     * the undelete before the row is restored. Afterwards capacity is recalculated and every key
     * in tloamlickey is relinked with this row's id.
     */
    public void undelete() throws MXException, RemoteException
    {
        ((LicenseDistributionSetRemote) getThisMboSet()).checkDuplicates(this);
        super.undelete();
        final MboRemote owner = getOwner();
        if (owner instanceof License)
        {
            ((LicenseRemote) owner).calculateCapacity();
        }
        final MboSetRemote licKeys = getMboSet("tloamlickey");
        final long id = getLong("tloamlicintdistid");
        MboRemote licKey;
        for (int n = 0; (licKey = licKeys.getMbo(n)) != null; n++)
        {
            licKey.setValue("tloamlicintdistid", id);
        }
    }

    /**
     * Excludes the license number, organization and distribution ID from field copies, so a copy
     * does not take these values from its source. Names are upper-cased before the lookup; a null
     * name is not in the set, so that field is copied.
     */
    protected boolean skipCopyField(final MboValueInfo mvi)
            throws RemoteException, MXException
    {
        if (skipFieldCopy == null)
        {
            skipFieldCopy = new HashSet<String>();
            skipFieldCopy.add("LICENSENUM");
            skipFieldCopy.add("ORGID");
            skipFieldCopy.add("TLOAMLICINTDISTID");

        }
        String name = mvi.getName();
        if (name != null)
        {
            name = name.toUpperCase();
        }
        if (skipFieldCopy.contains(name))
        {
            return true;
        }
        return false;
    }

    /**
     * These four lookup lists are fetched through the owner of this row's set rather than through
     * this row; every other name uses the normal relation lookup.
     */
    public MboSetRemote getMboSet(final String name)
            throws MXException, RemoteException
    {
        if (name.equalsIgnoreCase("INTALLLOCATIONS")
                || name.equalsIgnoreCase("INTALLCOMPASSETS")
                || name.equalsIgnoreCase("INTALLPARASSETS")
                || name.equalsIgnoreCase("ALLPERSONS"))
        {
            return this.getThisMboSet().getOwner().getMboSet(name);
        }
        return super.getMboSet(name);
    }

    /**
     * Fills the transaction row prepared by add (index 0 of TLOAMLICTRANSWO) with this row's
     * work-order, asset, location, site and person values, marks it as a license issue and stamps
     * the server date. Nothing happens when no such row exists.
     */
    public void populateTrans() throws MXException, RemoteException
    {
        final String METHOD = "populateTrans";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        final MboSetRemote transactions = getMboSet("TLOAMLICTRANSWO");

        if (transactions != null)
        {
            final MboRemote transaction = transactions.getMbo(0);
            if (transaction != null)
            {

                transaction.setValue("wonum", getString("wonum"), 11L);
                transaction.setValue("taskid", getString("taskid"), 11L);
                transaction.setValue("wositeid", getString("wositeid"), 11L);
                transaction.setValue("refwo", getString("refwo"), 11L);
                transaction.setValue("enteredastask",
                        getString("enteredastask"),
                        11L);
                transaction.setValue("assetnum", getString("assetnum"), 11L);
                transaction.setValue("location", getString("location"), 11L);
                transaction.setValue("siteid", getString("siteid"), 11L);
                transaction.setValue("personid", getString("personid"), 11L);
                transaction.setValue("transtype",
                        this.getTranslator().toExternalDefaultValue("TLOAMLICTRANSTYPE",
                                "LICISSUE", transaction),
                        11L);
                transaction.setValue("transdate",
                        MXServer.getMXServer().getDate());

                final MboRemote owner = getOwner();
                if ((owner != null) && (owner.isBasedOn("tloamlicense")))
                {
                    final MboRemote oowner = owner.getOwner();
                    if ((oowner != null) && (oowner.isBasedOn("TLOAMWPLICENSE")))
                    {
                        // Costs come from the work-package license: unit cost is line cost divided
                        // by requested capacity, e.g. 120 over 4 gives 30. A capacity of zero
                        // leaves unit cost unset, so there is no division by zero.
                        final float linecost = oowner.getFloat("linecost");
                        final float capacity = oowner.getFloat("requestedcap");
                        transaction.setValue("linecost", linecost, 11L);
                        if (capacity != 0)
                        {
                            transaction.setValue("unitcost", (linecost / capacity),
                                    11L);
                        }
                    }
                }

            }
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Builds the filter for keys of this license that no distribution holds yet. Keys given a
     * distribution in memory but not yet saved would still match the database filter, so they are
     * excluded by id; for keys 5 and 9 the clause gains " and tloamlickeyid not in (5,9)".
     */
    public String getSelectLicKeysWhere() throws MXException, RemoteException
    {
        final String licensenum = this.getString("licensenum");
        final SqlFormat sf = new SqlFormat(
                "licensenum=:1 and tloamlicintdistid is null");
        sf.setObject(1, "tloamlickey", "licensenum", licensenum);
        String where = sf.format();

        final StringBuffer addedKeys = new StringBuffer();

        final MboRemote license = getOwner();
        final MboRemote wplicense = license.getOwner();
        // Under a work-package license the distributions live in the WO relations, otherwise in
        // the plain ones; all six target types are scanned in either case.
        if ((wplicense != null)
                && (wplicense.isBasedOn("TLOAMWPLICENSE")))
        {
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTPERWO",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTPARWO",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTLOCWO",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTGLWO",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTASSETWO",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTFFWO",
                    addedKeys);

        }
        else
        {
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTPER",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTPAR",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTLOC",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTGL", addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTASSET",
                    addedKeys);
            this.countAddedButNotSaved(license, "TLOAMLICINTDISTFF", addedKeys);
        }

        if (addedKeys.length() > 0)
        {
            where = where + " and tloamlickeyid not in (" + addedKeys.toString()
                    + ")";
        }
        return where;
    }

    /**
     * Appends, comma-separated, the ID of every key under every distribution in the named relation
     * whose distribution link changed in memory and that is not marked for deletion.
     */
    protected void countAddedButNotSaved(final MboRemote license,
            final String relationName, final StringBuffer addedKeys)
            throws MXException, RemoteException
    {
        final MboSetRemote dists = license.getMboSet(relationName);
        MboRemote dist;
        for (int n = 0; (dist = dists.getMbo(n)) != null; n++)
        {
            final MboSetRemote keys = dist.getMboSet("tloamlickey");
            MboRemote key;
            for (int m = 0; (key = keys.getMbo(m)) != null; m++)
            {
                if (!key.toBeDeleted() && key.isModified("tloamlicintdistid"))
                {
                    if (addedKeys.length() > 0)
                    {
                        addedKeys.append(",");
                    }
                    addedKeys.append(key.getString("tloamlickeyid"));
                }
            }
        }
    }

    /**
     * method to determine if assignedto needs to be set
     */
    protected void save() throws MXException, RemoteException
    {
        final String METHOD = "save";
        tamitLogHelper.debugEntry(CLASS, METHOD, String.valueOf(this));
        try
        {
            // Only changes to attributes that feed getObjectNum trigger a recompute of assignedto,
            // and rows marked for deletion are skipped.
            final boolean dependentAttrsChanged = isModified("assetnum")
                    || isModified("location") || isModified("glaccount")
                    || isModified("username") || isModified("personid")
                    || isModified("allocateto");

            tamitLogHelper.debugNote(CLASS, METHOD,
                    "dependentAttrsChanged:" + dependentAttrsChanged);

            if (!(toBeDeleted()) && dependentAttrsChanged)
            {
                final String oldObjectNum = getString("assignedto");
                final String objectNum = getObjectNum();

                tamitLogHelper.debugNote(CLASS, METHOD, "objectNum:"
                        + objectNum + " oldObjectNum:" + oldObjectNum);

                // A null object number keeps the old assignedto, and a difference only in letter
                // case is not written.
                if ((objectNum != null)
                        && (!objectNum.equalsIgnoreCase(oldObjectNum)))
                {
                    setValue("assignedto", objectNum, 11L); // assignedto = TARGETOBJECTNUM
                }
                else
                    tamitLogHelper.debugNote(CLASS, METHOD,
                            "bypassing setting of assignedto");
            }
            else
                tamitLogHelper.debugNote(CLASS, METHOD,
                        "bypassing setting of assignedto");
        }
        catch (Throwable t)
        {
            // Any failure while recomputing assignedto is logged and printed but not rethrown, so
            // super.save always runs.
            tamitLogHelper.debugNote(CLASS, METHOD,
                    "eating throwable:" + t.toString());
            t.printStackTrace();
        }

        super.save(); // do the save
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

}
