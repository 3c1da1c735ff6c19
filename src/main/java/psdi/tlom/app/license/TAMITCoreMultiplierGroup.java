/*
 * Keeps a core multiplier group consistent with what uses it: deletion is refused while any
 * license or license template refers to the group id, and deleting or undeleting the group carries
 * its multiplier assignments along. Delete and undelete both act on the TAMITCOREMULTIASSIGN
 * relationship set.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITCoreMultiplierGroup extends Mbo implements TAMITCoreMultiplierGroupRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITCoreMultiplierGroup(MboSet ms) throws RemoteException {
		super(ms);		
	}

    /**
     * A group cannot be deleted while any license or license template refers to it.
     */
    public void canDelete()
    	throws MXException, RemoteException
    {
        super.canDelete();		
        // A separate license set is opened under the current user, filtered by this group's id,
        // counted and closed before the check, so it is released even when the exception follows.
        MboSetRemote licSet = MXServer.getMXServer().getMboSet("tloamlicense", getUserInfo());
        SqlFormat sq = new SqlFormat("coremultigroupid=:1");
        // The group id is formatted with the type of tloamlicense.coremultigroupid, so the SQL
        // literal matches that column.
        sq.setObject(1, "tloamlicense", "coremultigroupid", getString("groupid"));
        licSet.setWhere(sq.format());
        int licCount = licSet.count();
        licSet.close();
        if(licCount > 0)
        {
            throw new MXApplicationException("license", "coreMultiGrpInUse");
        }
        //second check to make sure it's not used by a TEMPLATE
        MboSetRemote assignedTemplatesSet = this.getMboSet("tamitlictemplate");
        // A null relationship set is treated as unused, so deletion may go ahead.
        if(assignedTemplatesSet != null && ! assignedTemplatesSet.isEmpty())
        {
            throw new MXApplicationException("license", "coreMultiGrpInUseLicTemp");
        }
    }
    /**
     * Deleting the group also deletes its assignments; undelete below restores them.
     */
    public void delete(long accessModifier)
            throws MXException, RemoteException
    {
        super.delete(accessModifier);
        MboSetRemote multiplierAssignmentSet = getMboSet("TAMITCOREMULTIASSIGN");
        // NOACCESSCHECK lets the assignments be deleted without access checks on them.
        multiplierAssignmentSet.deleteAll(MboConstants.NOACCESSCHECK);
    }

    public void undelete()
            throws MXException, RemoteException
    {
        super.undelete();
        MboSetRemote multiplierAssignmentSet = getMboSet("TAMITCOREMULTIASSIGN");
        // Restores the assignments that delete marked, through the same relationship set.
        multiplierAssignmentSet.undeleteAll();
    }

}
