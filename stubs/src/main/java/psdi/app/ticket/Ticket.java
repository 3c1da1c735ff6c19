// Stand-in for the host framework's Ticket: the record that service requests, incidents and problems
// share. A ticket is a record with a status; its status moves go through the ticket status handler
// that the program ships (psdi.app.ticket.TKStatusHandler, found by name as the host finds it), else
// through the plain one; an owner that a user sets is kept in its owner history. The other members are the ticket's hooks, which the subclasses fill.
package psdi.app.ticket;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public class Ticket extends StatefulMbo implements TicketRemote
{
    public Ticket(MboSet ms)
    {
        super(ms);
    }

    @Override
    protected StatusHandler getStatusHandler()
    {
        try
        {
            return (StatusHandler) Class.forName("psdi.app.ticket.TKStatusHandler").getConstructor(StatefulMbo.class).newInstance(this);
        }
        catch (ReflectiveOperationException e)
        {
            return super.getStatusHandler();
        }
    }

    /** the ticket's status moves are kept in its TKSTATUS records, where the registry relates them */
    @Override
    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSetInfo().getRelationInfo("TKSTATUS") != null ? getMboSet("TKSTATUS") : null;
    }

    private boolean ownerChanged;

    /** an owner or owner group set with its actions (as a user sets it) goes into the owner history on save */
    @Override
    public void setValue(String attribute, String value, long access) throws MXException, RemoteException
    {
        super.setValue(attribute, value, access);
        if ((access & NOACTION) == 0 && (attribute.equalsIgnoreCase("OWNER") || attribute.equalsIgnoreCase("OWNERGROUP")))
            ownerChanged = true;
    }

    /** a ticket changed is stamped with who changed it and when (CHANGEBY, CHANGEDATE), as the host's records are */
    @Override
    public void modify() throws MXException, RemoteException
    {
        if (getMboSetInfo().getMboValueInfo("CHANGEDATE") != null)
            setValue("CHANGEDATE", psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        if (getMboSetInfo().getMboValueInfo("CHANGEBY") != null)
            setValue("CHANGEBY", getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** a ticket saved with another owner or owner group keeps the change in its owner history (OWNERHISTORY, where the registry names it);
     *  a new one with an origin has its related records saved with it, which name its origin (RelatedRecordSet) */
    @Override
    protected void save() throws MXException, RemoteException
    {
        super.save();
        if (toBeAdded() && getMboSetInfo().getRelationInfo("RELATEDRECORD") != null && !isNull("ORIGRECORDID"))
            getMboSet("RELATEDRECORD");
        if (ownerChanged && ((MboSet) getThisMboSet()).getMboSetInfo().getRelationInfo("OWNERHISTORY") != null)
            getMboSet("OWNERHISTORY").add();
        ownerChanged = false;
    }

    /** a ticket read in its history (HISTORYFLAG, set as it closes) is read only, unless its history is being edited */
    @Override
    public void init() throws MXException
    {
        super.init();
        try
        {
            if (getMboSetInfo().getMboValueInfo("HISTORYFLAG") != null && getBoolean("HISTORYFLAG") && !isTicketInEditHist())
                setFlag(READONLY, true);
        }
        catch (RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    /** a ticket is deleted only while new, queued or (a request's) draft, with no activities (HASACTIVITY), related records (RELATEDRECORD),
     *  communications (COMMLOG), work logs (WORKLOG) nor, global, tickets linked to it: the ticket family's rules, as the request's own
     *  canDelete (PmSrvReq) checks them, so a request reached by another of its objects (PMCOMSR) follows them too */
    @Override
    public void canDelete() throws MXException, RemoteException
    {
        super.canDelete();
        if (toBeAdded())
            return;
        String status = getInternalStatus();
        if (!status.equals("NEW") && !status.equals("QUEUED") && !status.equals("DRAFT"))
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteStatus");
        if (getMboSetInfo().getMboValueInfo("HASACTIVITY") != null && getBoolean("HASACTIVITY"))
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteActivity");
        if (getMboSetInfo().getRelationInfo("RELATEDRECORD") != null && !getMboSet("RELATEDRECORD").isEmpty())
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteRelatedRec");
        if (getMboSetInfo().getRelationInfo("COMMLOG") != null && !getMboSet("COMMLOG").isEmpty())
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteCommLog");
        if (!getMboSet("$TKWORKLOG", "WORKLOG", "recordkey = :ticketid and class = :class").isEmpty())
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteWorkLog");
        if (getMboSetInfo().getMboValueInfo("ISGLOBAL") != null && getBoolean("ISGLOBAL")
                && !getMboSet("$TKGLOBALLINKED", "TICKET", "globalticketid = :ticketid and globalticketclass = :class").isEmpty())
            throw new psdi.util.MXApplicationException("ticket", "TicketNoDeleteGlobal");
    }

    /** a ticket deleted takes its targets (MULTIASSETLOCCI, where its object relates them), as a work order does, written as it
     *  is saved; an undelete restores them */
    @Override
    public void delete(long access) throws MXException, RemoteException
    {
        super.delete(access);
        if (getMboSetInfo().getRelationInfo("MULTIASSETLOCCI") != null)
            getMboSet("MULTIASSETLOCCI").deleteAll(NOACCESSCHECK);
    }

    @Override
    public void undelete() throws MXException, RemoteException
    {
        super.undelete();
        if (getMboSetInfo().getRelationInfo("MULTIASSETLOCCI") != null)
            getMboSet("MULTIASSETLOCCI").undeleteAll();
    }

    /** the ticket's related sets follow its status: the host's screens read the flags; nothing to do here */
    public void setRelatedSetEditibilityFlags() throws MXException, RemoteException
    {
    }

    public void applyAssetLoc() throws MXException, RemoteException
    {
    }

    /** the ticket takes a template (TKTEMPLATE): its id, and the classification, owner group and owner it gives */
    public void applyTemplate(MboRemote template) throws MXException, RemoteException
    {
        setValue("TEMPLATEID", template.getString("TEMPLATEID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        for (String a : new String[] {"CLASSSTRUCTUREID", "OWNERGROUP", "OWNER"})
            if (getMboSetInfo().getMboValueInfo(a) != null && ((MboSet) template.getThisMboSet()).getMboSetInfo().getMboValueInfo(a) != null
                    && !template.isNull(a))
                setValue(a, template.getString(a), NOACCESSCHECK);
    }

    public void canTemplateApply() throws MXException, RemoteException
    {
    }

    /** the GL account of the ticket's location (LOCATIONS.GLACCOUNT, at the ticket's asset site where it has one), or null */
    public String calcGLAccount() throws MXException, RemoteException
    {
        if (isNull("LOCATION"))
            return null;
        boolean site = getMboSetInfo().getMboValueInfo("ASSETSITEID") != null && !isNull("ASSETSITEID");
        MboRemote location = getMboSet("$TKGLLOCATION", "LOCATIONS", "location = :location" + (site ? " and siteid = :assetsiteid" : "")).getMbo(0);
        return location == null || location.isNull("GLACCOUNT") ? null : location.getString("GLACCOUNT");
    }

    public void tkChangeMaxStatus(String internalStatus) throws MXException, RemoteException
    {
        changeMaxStatus(internalStatus, null, null);
    }

    public void editHistory() throws MXException, RemoteException
    {
    }

    public void updateReportedAndAffectedUser(String value, MboRemote source) throws MXException, RemoteException
    {
    }

    public boolean isTicketInEditHist() throws MXException, RemoteException
    {
        return false;
    }

    public void startTimer() throws MXException, RemoteException
    {
    }

    public void stopTimer() throws MXException, RemoteException
    {
    }

    public MboRemote stopTimer(Date oldTimerDate, boolean labInsert) throws MXException, RemoteException
    {
        return null;
    }

    public MboRemote createIncident() throws MXException, RemoteException
    {
        return null;
    }

    public MboRemote createServiceRequest() throws MXException, RemoteException
    {
        return null;
    }

    public MboRemote createSR() throws MXException, RemoteException
    {
        return null;
    }

    public MboRemote createProblem() throws MXException, RemoteException
    {
        return null;
    }

    public MboSetRemote getFailListForReport() throws MXException, RemoteException
    {
        return null;
    }

    public void copyFailListToReportSet(MboSetRemote reportSet) throws MXException, RemoteException
    {
    }

    public void removeFailureReport() throws MXException, RemoteException
    {
    }

    /** the ticket's owner is the one given */
    public void applyOwner(String owner) throws MXException, RemoteException
    {
        setValue("OWNER", owner, NOACCESSCHECK);
    }

    /** the ticket's owner group is the one given */
    public void applyOwnerGroup(String ownerGroup) throws MXException, RemoteException
    {
        setValue("OWNERGROUP", ownerGroup, NOACCESSCHECK);
    }

    /** the group its owner was chosen from (ASSIGNEDOWNERGROUP) */
    public void applyAssignedOwnerGroup(String ownerGroup) throws MXException, RemoteException
    {
        setValue("ASSIGNEDOWNERGROUP", ownerGroup, NOACCESSCHECK);
    }

    public void ownership() throws MXException, RemoteException
    {
    }

    /** a work order made from this ticket (its origin): its description, classification, site and organization (a ticket of no site: the new record's, the user's insert site),
     *  the ticket's targets (its primary one too) and the ticket's related record of it (its key and class, as a ticket's); saved with them, the vector's last element */
    public Vector createWorkorder() throws MXException, RemoteException
    {
        MboSetRemote woSet = getMboServer().getMboSet("WORKORDER", getUserInfo());
        MboRemote wo = woSet.add();
        wo.setValue("DESCRIPTION", getString("DESCRIPTION"), NOACCESSCHECK);
        wo.setValue("CLASSSTRUCTUREID", getString("CLASSSTRUCTUREID"), NOACCESSCHECK);
        if (!isNull("SITEID"))
        {
            wo.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
            wo.setValue("ORGID", getString("ORGID"), NOACCESSCHECK);
        }
        wo.setValue("ORIGRECORDID", getString("TICKETID"), NOACCESSCHECK);
        wo.setValue("ORIGRECORDCLASS", getString("CLASS"), NOACCESSCHECK);
        MboSetRemote targets = getMboSetInfo().getRelationInfo("MULTIASSETLOCCI") != null ? getMboSet("MULTIASSETLOCCI") : null;
        for (int i = 0; targets != null && targets.getMbo(i) != null; i++)
        {
            MboRemote target = wo.getMboSet("$CREATEWOTARGETS", "MULTIASSETLOCCI", "1 = 2").add();
            for (String a : new String[] {"CINUM", "ASSETNUM", "LOCATION", "ISPRIMARY", "SITEID"})
                if (!a.equals("SITEID") || !targets.getMbo(i).isNull(a)) // each at its own site, else the work order's
                    target.setValue(a, targets.getMbo(i).getString(a), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        MboRemote related = wo.getMboSet("$CREATEWORELATED", "RELATEDRECORD", "1 = 2").add();
        String[][] keys = {{"RECORDKEY", getString("TICKETID")}, {"CLASS", getString("CLASS")}, {"SITEID", getString("SITEID")}, {"ORGID", getString("ORGID")},
            {"RELATEDRECKEY", wo.getString("WONUM")}, {"RELATEDRECCLASS", wo.getString("WOCLASS")}, {"RELATEDRECSITEID", wo.getString("SITEID")}, {"RELATEDRECORGID", wo.getString("ORGID")}};
        for (String[] k : keys)
            related.setValue(k[0], k[1], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        woSet.save();
        Vector wos = new Vector();
        wos.add(wo);
        return wos;
    }

    public Vector createWorkorder(MboSetRemote woSet, boolean flag) throws MXException, RemoteException
    {
        return new Vector();
    }

    /** a change work order that comes from this ticket (its origin): its description, site and organization (a ticket of no site: the new record's, the user's insert site),
     *  its classification with a specification row of each of the classified ticket's attributes (their values are the class attribute values' copy to give), and the ticket's
     *  related record of it (its key and class, as a ticket's, and its work order's, RELATEDRECWONUM, RELATEDRECWOCLASS, which the request's work order links read); saved with the ticket */
    public Vector createChange() throws MXException, RemoteException
    {
        MboRemote change = getMboSet("$CREATECHANGE", "WOCHANGE", "1 = 2").add();
        change.setValue("DESCRIPTION", getString("DESCRIPTION"), NOACCESSCHECK);
        if (!isNull("SITEID"))
        {
            change.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
            change.setValue("ORGID", getString("ORGID"), NOACCESSCHECK);
        }
        change.setValue("ORIGRECORDID", getString("TICKETID"), NOACCESSCHECK);
        change.setValue("ORIGRECORDCLASS", getString("CLASS"), NOACCESSCHECK);
        change.setValue("CLASSSTRUCTUREID", getString("CLASSSTRUCTUREID"), NOACCESSCHECK);
        MboSetRemote specs = getMboSet("$CREATECHANGESPEC", "TICKETSPEC", isNull("CLASSSTRUCTUREID") ? "1 = 2" : "ticketid = :ticketid and class = :class");
        for (int i = 0; specs.getMbo(i) != null; i++)
        {
            MboRemote spec = change.getMboSet("$CREATECHANGESPEC", "WORKORDERSPEC", "1 = 2").add();
            for (String a : new String[] {"WONUM", "SITEID", "ORGID", "CLASSSTRUCTUREID"})
                spec.setValue(a, change.getString(a), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            spec.setValue("ASSETATTRID", specs.getMbo(i).getString("ASSETATTRID"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            spec.setValue("SECTION", specs.getMbo(i).getString("SECTION"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        MboRemote related = getMboSet("RELATEDRECORD").add();
        related.setValue("RELATEDRECKEY", change.getString("WONUM"), 11L);
        related.setValue("RELATEDRECCLASS", change.getString("WOCLASS"), 11L);
        related.setValue("RELATEDRECWONUM", change.getString("WONUM"), 11L);
        related.setValue("RELATEDRECWOCLASS", change.getString("WOCLASS"), 11L);
        related.setValue("RELATEDRECSITEID", change.getString("SITEID"), 11L);
        related.setValue("RELATEDRECORGID", change.getString("ORGID"), 11L);
        Vector changes = new Vector();
        changes.add(change);
        return changes;
    }

    public Vector createRelease() throws MXException, RemoteException
    {
        return new Vector();
    }

    public void incrActLabCost(double amount) throws MXException, RemoteException
    {
    }

    public void incrActLabHrs(double amount) throws MXException, RemoteException
    {
    }

    public void copyTicketToRelatedRecSet(MboSetRemote rrSet) throws MXException, RemoteException
    {
    }

    public void copyWOToRelatedRecSet(MboSetRemote woSet) throws MXException, RemoteException
    {
    }

    /** a new solution, saved, of the ticket's description, class, symptom, cause and resolution; it becomes the ticket's solution */
    public MboRemote createSolution() throws MXException, RemoteException
    {
        MboRemote solution = getMboServer().getMboSet("SOLUTION", getUserInfo()).add();
        for (String attribute : new String[] {"DESCRIPTION", "CLASSSTRUCTUREID", "PROBLEMCODE_LONGDESCRIPTION", "FR1CODE_LONGDESCRIPTION", "FR2CODE_LONGDESCRIPTION"})
            if (!isNull(attribute))
                solution.setValue(attribute, getString(attribute), NOACCESSCHECK);
        solution.getThisMboSet().save();
        setValue("SOLUTION", solution.getString("SOLUTION"), NOACCESSCHECK);
        return solution;
    }

    public boolean needPopupOnStopTimer() throws MXException, RemoteException
    {
        return false;
    }

    public void clearClassification() throws MXException, RemoteException
    {
    }

    /** the other tickets (TICKET) of the ticket's classification; none where it has none */
    public MboSetRemote similarTickets() throws MXException, RemoteException
    {
        return getMboSet("$SIMILARTICKETS", "TICKET", isNull("CLASSSTRUCTUREID") ? "1 = 2"
                : "classstructureid = :classstructureid and not (ticketid = :ticketid and class = :class)");
    }

    /** a ticket read as a ticket (TICKET) moves through the statuses of its class (SRSTATUS, INCIDENTSTATUS, ...) */
    @Override
    public String getStatusListName()
    {
        try
        {
            return getName().equals("TICKET") && !isNull("CLASS") ? getString("CLASS") + "STATUS" : super.getStatusListName();
        }
        catch (MXException | RemoteException e)
        {
            return super.getStatusListName();
        }
    }

    public String ticketStatus() throws MXException, RemoteException
    {
        return getInternalStatus();
    }

    public void copyLaborToLabTransSet(MboSetRemote labTransSet) throws MXException, RemoteException
    {
    }

    public MboSetRemote relateTickets(MboSetRemote copySet) throws MXException, RemoteException
    {
        return null;
    }

    public MboSetRemote relateWorkorders(MboSetRemote copySet) throws MXException, RemoteException
    {
        return null;
    }

    public void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote assetSet) throws MXException, RemoteException
    {
    }

    public void copyLocationsToMultiAsset(MboSetRemote locationSet) throws MXException, RemoteException
    {
    }

    public void copyCIsToMultiAsset(MboSetRemote ciSet) throws MXException, RemoteException
    {
    }

    public void copyRouteStopsToMultiAsset(MboSetRemote routeStopSet) throws MXException, RemoteException
    {
    }

    public void copyCollectDetailsToMultiAsset(MboSetRemote collectDetailSet) throws MXException, RemoteException
    {
    }

    public void checkMultiAssetLocCISite(String site) throws MXException, RemoteException
    {
    }

    public void setLinearAssetFieldsReadOnly(psdi.app.workorder.MultiAssetLocCIRemote multiMbo, boolean flag) throws MXException, RemoteException
    {
    }

    public void clearLinearAssetFields(psdi.app.workorder.MultiAssetLocCIRemote multiMbo) throws MXException, RemoteException
    {
    }

    public void copyTicketFieldsToMultiAsset(psdi.app.workorder.MultiAssetLocCIRemote multiMbo) throws MXException, RemoteException
    {
    }

    public boolean allowSelfServiceSolutionAccess() throws MXException, RemoteException
    {
        return false;
    }

    public void propagateRepairFacility(MboRemote baseRepair) throws MXException, RemoteException
    {
    }

    public boolean canPropagateRepairFacility(MboRemote baseRepair) throws MXException, RemoteException
    {
        return false;
    }

    public com.ibm.tivoli.maximo.srvad.app.ticket.TKServiceAddressRemote getTKServiceAddress() throws MXException, RemoteException
    {
        return null;
    }

    public void updateServiceAddress() throws MXException, RemoteException
    {
    }

    public MboRemote getServiceAddress() throws MXException, RemoteException
    {
        return null;
    }

    public void setLinkToActualCI(String ciNum, long ciUid) throws MXException, RemoteException
    {
    }
}
