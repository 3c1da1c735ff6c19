/*
 * Backs a group-name field with lookups from tamitcoremultigrp and rejects duplicate names. For
 * zombie records the constructor maps the lookup keys, while setValueFromLookup sends a picked
 * group to an owning license's coremultigroupid instead. validate refuses a name that another row
 * in the same set shares, ignoring case, or that another stored group has exactly, raising the
 * error through throwExc.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITFldGroupName extends MAXTableDomain {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TAMITFldGroupName.class;

    public TAMITFldGroupName(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        // lookup mapping is only set up for zombie records
        if (mbv.getMbo().isZombie()) {

            // The target and source arrays pair up by position, so this record's groupid takes the
            // chosen row's groupid and its groupname takes that row's groupname.
            String[] target =
            { "groupid", "groupname" };
            String[] source =
            { "groupid", "groupname" };
            setLookupKeyMapInOrder(target, source);
            setRelationship("tamitcoremultigrp", null);
        }
    }

    public void setValueFromLookup(MboRemote sourceMbo)
            throws MXException, RemoteException {
        // When picking a group for a license, only the license's coremultigroupid is set, and this
        // field is left unchanged.
        MboRemote owner = getMboValue().getMbo().getOwner();
        String groupID = sourceMbo.getString("groupid");

        if (owner != null && owner.isBasedOn("TLOAMLICENSE")) {
            owner.setValue("coremultigroupid", groupID);
        } else {
            super.setValueFromLookup(sourceMbo);
        }

    }

    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        // Domain validation runs only for zombie records; the duplicate-name checks below always
        // run.
        if (getMboValue().getMbo().isZombie()) {
            super.validate();
        }

        // first check if any duplicate rows
        MboRemote theGroup = getMboValue().getMbo();

        // A null name skips both duplicate checks, so several unnamed groups can pass validation
        // together.
        if (theGroup.isNull("groupname"))
            return;

        String theGroupName = theGroup.getString("groupname");
        MboSetRemote groups = getMboValue().getMbo().getThisMboSet();
        int n = 0;
        // The loop walks the set until getMbo returns null.
        for (MboRemote group; (group = groups.getMbo(n)) != null; n++) {
            if (group == theGroup) {
                continue;
            }
            String groupName = group.getString("groupname");

            // The in-set check ignores case, but the database query below compares groupname
            // exactly.
            if (theGroupName.equalsIgnoreCase(groupName)) {
                throwExc(theGroupName, theGroup.getUserInfo());

            }
        }

        // groups in the table now
        String theGroupID = theGroup.getString("groupid");
        // The groupid<>:1 test keeps a saved group from matching its own stored row, so saving
        // group 5 again under its current name finds no conflict.
        String where = "groupid<>:1 and groupname=:2";
        SqlFormat sq = new SqlFormat(where);
        sq.setObject(1, "tamitcoremultigrp", "groupid", theGroupID);
        sq.setObject(2, "tamitcoremultigrp", "groupname", theGroupName);

        // The query uses its own new set rather than this record's set, and the finally block
        // closes it even when throwExc throws.
        MboSetRemote grps = MXServer.getMXServer().getMboSet(
                "tamitcoremultigrp", theGroup.getUserInfo());
        try {
            grps.setWhere(sq.format());
            if (grps.count() > 0) {
                throwExc(theGroupName, theGroup.getUserInfo());

            }
        } finally {
            grps.close();
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Always throws; under bidi the group name is first wrapped for the user's language code
     * before it goes into the message.
     */
    protected void throwExc(String theGroupName, UserInfo userInfo)
            throws MXException, RemoteException {
        Object[] params = new String[] { theGroupName };
        if (BidiUtils.isBidiEnabled())
            params[0] =
                    BidiUtils.buildAndPush("tamitcoremultigrp", "groupname",
                            (String)params[0], userInfo.getLangCode());
        throw new MXApplicationException("license", "dupCoreMultiGrpName",
                params);
    }

}
