/*
 * Set of license distribution rows that creates LicenseDistribution objects and checks that no two
 * rows name the same target. checkDuplicates delegates to objectExists, which picks the key
 * attributes and error message from the set's relation name. For plain relations it compares
 * against rows in this set and throws an application error on a match. For WO relations it instead
 * returns true when the target already appears on the license's plain relation or on a
 * work-package license with the same license number and organization. keyEQ does the attribute
 * comparison on both paths.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom finders for the license distribution MboSet.
 *
 * @see     psdi.mbo.MboSet
 */
public class LicenseDistributionSet extends MboSet
        implements LicenseDistributionSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * getMboInstance.
     *
     * @param   ms parent MboSet for this Mbo.
     * @return  New Mbo.
     */
    protected Mbo getMboInstance(final MboSet ms)
            throws MXException, RemoteException
    {
        return new LicenseDistribution(ms);
    }

    /**
     * Constructor.
     *
     * @param   ms         Server session
     */
    public LicenseDistributionSet(final MboServerInterface ms)
            throws RemoteException
    {
        super(ms);
    }

    /**
     * checkDuplicates calls another method with both
     * currentMbo and mboValue in this order.
     * Here we are passing the mbo value as null.
     *
     * @param   currentMbo RMI reference for the Mbo the action is initiated from
     */
    public void checkDuplicates(final MboRemote currentMbo)
            throws MXException, RemoteException
    {
        this.checkDuplicates(currentMbo, (MboValue) null);
    }

    /**
     * checkDuplicates calls another method with both
     * currentMbo and mboValue in this order.
     * Here we are always passing the mbo obtained from mboValue
     * as currentMbo
     *
     * @param mboValue the mbo value
     */
    public void checkDuplicates(final MboValue mboValue) throws MXException, RemoteException
    {
        this.checkDuplicates(mboValue.getMbo(), mboValue);
    }

    /**
     * checkDuplicates.
     * Checks the given Mbo for duplicates in this set using objectExists;
     * mboValue is not used.
     *
     * @param   currentMbo RMI reference for the Mbo the action is initiated from
     * @param   mboValue RMI reference for MboValue the action is initiated from
     */

    public void checkDuplicates(final MboRemote currentMbo,
            final MboValue mboValue) throws MXException, RemoteException
    {
        // A null Mbo is ignored; the boolean from objectExists is discarded, so only an exception
        // thrown by it reports a duplicate here.
        if (currentMbo == null)
        {
            return;
        }
        else
        {
            this.objectExists(currentMbo);
        }
    }

    public boolean objectExists(final MboRemote obj)
            throws MXException, RemoteException
    {
        final String relation = getRelationName();
        String[] keys = null;
        String msgID = null;
        boolean required = true;
        // Prefix checks choose the attributes that identify a target: location or asset with site,
        // person alone, or GL account with organization. Free-form and unknown relations are never
        // checked. Person keys are not required, so two rows with no person ID do not clash.
        if (relation.startsWith("TLOAMLICINTDISTLOC"))
        {
            keys = new String[] { "location", "siteid" };
            msgID = "licDistLocalreadyExisted";
        }
        else if (relation.startsWith("TLOAMLICINTDISTASSET"))
        {
            keys = new String[] { "assetnum", "siteid" };
            msgID = "licDistAssetalreadyExisted";
        }
        else if (relation.startsWith("TLOAMLICINTDISTPAR"))
        {
            keys = new String[] { "assetnum", "siteid" };
            msgID = "licDistPartalreadyExisted";
        }
        else if (relation.startsWith("TLOAMLICINTDISTPER"))
        {
            keys = new String[] { "personid" };
            msgID = "licDistPersonAlreadyExist";
            required = false;
        }
        else if (relation.startsWith("TLOAMLICINTDISTGL"))
        {
            keys = new String[] { "glaccount", "orgid" };
            msgID = "licDistGLalreadyExisted";
        }
        else
        {
            return false;
        }
        // For a WO relation, the two-letter suffix is stripped to check the license's plain
        // relation. Then every row of the work-package license set is walked, taking each row's
        // first license; a match needs an equal license number and organization and the same
        // target in that license's WO relation.
        if (relation.endsWith("WO"))
        {
            MboRemote license = getOwner();
            if (!license.isBasedOn("TLOAMLICENSE"))
            {
                return false;
            }
            final String relation2 = relation.substring(0,
                    relation.length() - 2);
            if (this.objectExists(obj, license.getMboSet(relation2), keys, true))
            {
                return true;
            }
            else
            {
                MboRemote wp = license.getOwner();
                final MboSetRemote wps = wp.getThisMboSet();
                final String[] licKeys = { "licensenum", "orgid" };
                for (int n = 0; (wp = wps.getMbo(n)) != null; n++)
                {
                    final MboSetRemote licenses = wp.getMboSet("tloamlicense");
                    final LicenseRemote lic = (LicenseRemote) licenses.getMbo(0);
                    if (this.keyEQ(license, lic, licKeys, true)
                            && this.objectExists(obj, lic.getMboSet(relation),
                                    keys, true))
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            // Person rows are checked twice, first by username and then by person ID; each raises
            // the same message with the clashing value, rebuilt for bidirectional text when that
            // support is on.
            if (relation.startsWith("TLOAMLICINTDISTPER"))
            {
                final String attributeName = "username";
                if (this.objectExists(obj, this, new String[]
                { attributeName }, required))
                {
                    Object[] params =
                    { obj.getString(attributeName) };
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(obj.getName(),
                                attributeName, (String) params[0],
                                obj.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("LICENSE", msgID,
                            params);
                }
            }
            if (this.objectExists(obj, this, keys, required))
            {
                Object[] params =
                { obj.getString(keys[0]) };
                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush(obj.getName(), keys[0],
                            (String) params[0],
                            obj.getUserInfo().getLangCode());
                }
                throw new MXApplicationException("LICENSE", msgID, params);
            }
        }
        return false;
    }

    /**
     * Scans list for a row that is not obj itself, is not marked for deletion and has equal keys.
     */
    protected boolean objectExists(final MboRemote obj,
            final MboSetRemote list, final String[] keys,
            final boolean required) throws MXException, RemoteException
    {
        MboRemote other;
        for (int n = 0; (other = list.getMbo(n)) != null; n++)
        {
            if ((other != obj) && !(other.toBeDeleted())
                    && this.keyEQ(obj, other, keys, required))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Two rows match when every key string is equal, case-sensitively, with null equal only to
     * null; e.g. asset A1 at site S1 against A1 at site S2 fails on siteid. When required is false
     * and every key is null on both rows, they do not match.
     */
    protected boolean keyEQ(final MboRemote obj1, final MboRemote obj2,
            final String[] keys, final boolean required)
            throws MXException, RemoteException
    {
        if ((obj1 == null) || (obj2 == null))
        {
            return false;
        }
        boolean nullKeys = true;
        for (int m = 0; m < keys.length; m++)
        {
            if (!obj1.isNull(keys[m]) || !obj2.isNull(keys[m]))
            {
                nullKeys = false;
            }
        }
        if (!required && nullKeys)
        {
            return false;
        }
        for (int m = 0; m < keys.length; m++)
        {
            final String key1 = obj1.getString(keys[m]);
            final String key2 = obj2.getString(keys[m]);
            if (((key1 == null) && (key2 != null))
                    || ((key2 == null) && (key1 != null))
                    || ((key1 != null) && (key2 != null) && !key1.equals(key2)))
            {
                return false;
            }
        }
        return true;
    }
}
