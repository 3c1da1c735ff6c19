/*
 * Creates and links tickets, copies data between tickets, solutions and requests, checks whether
 * meter readings, downtime or a ticket template can be applied, and keeps per-status time totals
 * in the psdi MBO framework. Status timing is a chain: accountForPreviousStatus picks the
 * highest-id status row with findLatest, stamps its elapsed time, then adds up the seconds of
 * every row with that status into a PERSISTSTATUS row found or created by
 * findOrCreatePersistStatusForStatus. elapseTime and cumulativeTimeSpent convert between
 * milliseconds or seconds and "HH:MM:SS" text. Applying a template runs validateApplyTKTemplate
 * before applyTKTemplateRemoveActivities deletes activities. The only shared state is the static
 * logger.
 */
package com.ibm.tsd.util;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.app.asset.PmAssetRemote;
import com.ibm.tsd.app.ticket.PmTKStatusRemote;
import com.ibm.tsd.exception.TSDApplicationException;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Properties;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.doclink.DoclinksSetRemote;
import psdi.app.location.LocationRemote;
import psdi.app.ticket.TKStatusRemote;
import psdi.app.ticket.TKTempltActivitySet;
import psdi.app.ticket.Ticket;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmUtility implements MboConstants
{

    /**
     * Passed to every logger call as the class that logs.
     */
    private static final Class<PmUtility> CLASS = PmUtility.class;
    /**
     * One logger shared by all instances and static methods of this class.
     */
    public static TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    // Creates a common service request (PMCOMSR) from the given ticket and links the ticket to it as a follow-up.
    public String createProcessRequest(MboRemote mbo, MXServer mxserver, UserInfo userinfo) throws MXException,
            RemoteException
    {
        // The new PMCOMSR row is saved before RELATEDRECORD is filled in, so the ticketid the
        // framework gave it on save can be used as the related key; the method returns that id.
        String comreqticketid = null;
        comLogger.debugEntry(CLASS, "createProcessRequest", "");
        comLogger.debugNote(CLASS, "createProcessRequest", "mbo classname" + mbo.getClass().getName());

        // The request is added to a fresh set of its own, so commonServiceReqSet.save() at the end
        // of this block saves only the request and the rows beneath it.
        MboSetRemote commonServiceReqSet = mxserver.getMboSet("PMCOMSR", userinfo);
        Mbo commonServiceReq = (Mbo) commonServiceReqSet.add();

        // The original record's class, id, site and org are copied first, so the lookups and spec
        // generation below run in the right site context.
        commonServiceReq.setValue("origrecordclass", mbo.getString("class"), 11L);
        commonServiceReq.setValue("origrecordid", mbo.getString("ticketid"), 11L);
        commonServiceReq.setValue("siteid", mbo.getString("siteid"), 11L);
        commonServiceReq.setValue("orgid", mbo.getString("orgid"), 11L);
        commonServiceReq.setValue("origtkid", mbo.getString("ticketid"), 3L);

        // Getting a synonym value for pmcomtype attribute marked as undefined.
        String pmcomtype = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("PMPTYPE", "UNDEFINED",
                commonServiceReq);
        // pmcomtype holds the external synonym of the internal value UNDEFINED, so the value stays
        // valid even if the UNDEFINED synonym is renamed.
        commonServiceReq.setValue("pmcomtype", pmcomtype, 3L);
        comLogger.debugNote(CLASS, "createProcessRequest", "pmcomtype :" + commonServiceReq.getString("pmcomtype"));

        // When the request already has both asset and location, align them with the original ticket.
        if ((!commonServiceReq.getString("assetnum").equalsIgnoreCase(""))
                && (!commonServiceReq.getString("location").equalsIgnoreCase("")))
        {
            // Runs only when adding the row has already filled in both asset and location, so a
            // default that differs from the original ticket is overwritten, compared
            // case-insensitively.
            if (!mbo.getString("assetnum").equalsIgnoreCase(commonServiceReq.getString("assetnum")))
            {
                commonServiceReq.setValue("assetnum", mbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
            }
            if (!mbo.getString("location").equalsIgnoreCase(commonServiceReq.getString("location")))
            {
                commonServiceReq.setValue("location", mbo.getString("location"), MboConstants.NOACCESSCHECK);
            }
        }

        // copy all asset definitions from the original ticket to the new request.
        MboSetRemote newTkAssetSet = mbo.getMboSet("MULTIASSETLOCCI");
        // Copies the original ticket's multi asset/location/CI rows into the request's own
        // MULTIASSETLOCCI set, which is saved with the request.
        newTkAssetSet.copy(commonServiceReq.getMboSet("MULTIASSETLOCCI"));
        // Clear the spec classes already present on the classified request
        if (!commonServiceReq.isNull("classstructureid"))
        {
            MboSetRemote specMboSet = commonServiceReq.getMboSet("TICKETSPECCLASS");
            // There may be more than one spec class: remove all of them.
            if (specMboSet.getMbo(0) != null)
            {
                // remove(0) takes the first row out of the in-memory set, so the next row moves to
                // index 0; the loop relies on that shift to clear every spec class.
                while (specMboSet.getMbo(0) != null)
                {
                    specMboSet.remove(0);
                }
            }
        }
        // set the class structure from the original ticket itself and generate its spec set
        if (!mbo.isNull("classstructureid"))
        {
            // The request's ticketid is read before the class structure changes, for use as the
            // key for spec generation.
            String keyAttribute = commonServiceReq.getString("ticketid");
            commonServiceReq.setValue("classstructureid", mbo.getString("classstructureid"), 10L);
            AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) ((AppService) ((Mbo) mbo)
                    .getMboServer()).getMXServer().lookup("ASSETCATALOG");
            // generateSpecSet needs a key that is not empty, so an unsaved request with a blank
            // ticketid gets a fixed placeholder instead.
            if (keyAttribute == null || keyAttribute.equals(""))
            {
                keyAttribute = "someValueNotImportant";
            }
            // The spec relationship name is built from the object name the catalog service
            // returns, e.g. a name "SR" gives the relationship "SRSPECCLASS".
            String baseObjectName = assetCatService.getCorrectObjectName(commonServiceReq);
            MboSetRemote specSet = commonServiceReq.getMboSet(baseObjectName + "SPECCLASS");
            // Specs are generated, using the original ticket as the source, only when setting
            // classstructureid did not already fill the set, so rows are not duplicated.
            if (specSet.isEmpty())
            {
                assetCatService.generateSpecSet(commonServiceReq, keyAttribute, mbo);
            }
        }
        commonServiceReqSet.save();
        comreqticketid = commonServiceReq.getString("ticketid");
        // Do not hard code the translated synonym for the service request class; translate it using the MaxDD.
        String comreqticketclass = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", mbo);
        // comreqticketclass is worked out against the original ticket, and it goes into
        // relatedrecclass below.
        comLogger.debugNote(CLASS, "createProcessRequest", "common service request :" + comreqticketid);

        // Create a related record on the new request pointing from the original ticket to the common service
        // request.
        String ticketid = mbo.getString("ticketid");
        String ticketclass = mbo.getString("class");
        String siteId = mbo.getString("siteid");
        String orgId = mbo.getString("orgid");

        // Adding the link through the request's RELATEDRECORD relationship ties it to the request,
        // yet recordkey and class name the original ticket.
        MboSetRemote relatedRecSet = commonServiceReq.getMboSet("RELATEDRECORD");
        Mbo relatedRec = (Mbo) relatedRecSet.add();

        relatedRec.setValue("recordkey", ticketid, 11L);
        relatedRec.setValue("class", ticketclass, 11L);
        relatedRec.setValue("relatedreckey", comreqticketid, 11L);
        relatedRec.setValue("relatedrecclass", comreqticketclass, 11L);
        relatedRec.setValue("relatedrecsiteid", siteId, 11L);
        relatedRec.setValue("relatedrecorgid", orgId, 11L);

        // Getting a synonym value for a relate rec mbo attribute marked as follow up.
        String followup = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "FOLLOWUP",
                relatedRec);
        // relatetype is translated the same way as pmcomtype, from the internal value FOLLOWUP.
        relatedRec.setValue("relatetype", followup, 11L);
        // Saved on its own because the request set was saved before this row existed.
        relatedRecSet.save();

        comLogger.debugExit(CLASS, "createProcessRequest", "Created CommonRequest: " + comreqticketid);
        return comreqticketid;
    }

    /**
     * Copies a document link from the incident onto the solution and returns the same solutionMbo
     * it was given.
     */
    public MboRemote createSolution(MboRemote pmIncident, MboRemote solutionMbo) throws MXException, RemoteException
    {
        comLogger.debugNote(PmUtility.class, "action", "am in Pmutility createsol");
        // Link the first attachment of the incident to the solution.
        DoclinksSetRemote docSet = (DoclinksSetRemote) pmIncident.getMboSet("DOCLINKS");
        comLogger.debugNote(PmUtility.class, "createSolution", "the new docmboset has been created");
        // Only the incident's first attachment, at index 0, is copied; if it has none, nothing is
        // written.
        MboRemote docMbo1 = docSet.getMbo(0);
        comLogger.debugNote(PmUtility.class, "createSolution", "the new docmbo[0] has been created");
        if (docMbo1 != null)
        {
            comLogger.debugNote(PmUtility.class, "createSolution",
                    "the doclink mbo owner id is :" + docMbo1.getString("ownerid"));

            // The new row is added to the incident's DOCLINKS set, and the fields below point it
            // at the solution rather than the incident.
            MboRemote docMbo = docSet.add();
            comLogger.debugNote(PmUtility.class, "createSolution", "the new docmbo has been created :" + docMbo.isNew());
            docMbo.setValue("document", docMbo1.getString("document"), 11L);

            docMbo.setValue("ownerid", solutionMbo.getLong("solutionid"), MboConstants.NOACCESSCHECK);

            // Reusing docinfoid makes the new link refer to the same stored document instead of a
            // copy.
            docMbo.setValue("docinfoid", docMbo1.getString("docinfoid"), MboConstants.NOACCESSCHECK);
            docMbo.setValue("ownertable", "SOLUTION", MboConstants.NOACCESSCHECK);
            docMbo.setValue("doctype", docMbo1.getString("doctype"), MboConstants.NOACCESSCHECK);

            docMbo.setValue("getlatestversion", 1, MboConstants.NOACCESSCHECK);
            docMbo.setValue("printthrulink", 1, MboConstants.NOACCESSCHECK);

            docMbo.setValue("copylinktowo", 0, MboConstants.NOACCESSCHECK);
            // Saving the incident's doclink set writes the new solution link.
            docSet.save();
            comLogger.debugNote(PmUtility.class, "createSolution", "the new docmbo with my changes has been saved");
        }
        return solutionMbo;
    }

    /**
     * Does nothing when solutionMbo is null, or when the original record has no customer, CI or
     * asset.
     */
    public void setAttributesInSolution(MboRemote origMbo, MboRemote solutionMbo) throws MXException, RemoteException
    {
        if (solutionMbo != null)
        {
            // asset/customer/ci have been set but not saved yet: write values into solution that is looked up again.
            boolean test = !origMbo.isNull("PLUSPCUSTOMER") || !origMbo.isNull("CINUM") || !origMbo.isNull("ASSETNUM");
            if (test)
            {
                // The solution's own set is filtered to its SOLUTION value with an exact match and
                // reset, so the row edited below is loaded fresh from the database.
                MboSetRemote solMboSet = solutionMbo.getThisMboSet();
                String solution = solutionMbo.getString("SOLUTION");
                solMboSet.setQbe("SOLUTION", solution);
                solMboSet.setQbeExactMatch(true);
                solMboSet.reset();
                // Each of the three fields is copied only when the original has a value, so an
                // existing value on the solution is never cleared.
                MboRemote solMbo = solMboSet.moveFirst();
                if (!origMbo.isNull("ASSETNUM"))
                    solMbo.setValue("ASSETNUM", origMbo.getString("ASSETNUM"), 11L);
                if (!origMbo.isNull("CINUM"))
                    solMbo.setValue("CINUM", origMbo.getString("CINUM"), 11L);
                // Unlike asset and CI, the customer is set with the default flags, so its field
                // validation runs.
                if (!origMbo.isNull("PLUSPCUSTOMER"))
                    solMbo.setValue("pluspcustomer", origMbo.getString("PLUSPCUSTOMER"));
                solMboSet.save();
            }
        }
    }

    /**
     * Returns the status row with the largest TKSTATUSID, used as the most recent one.
     */
    public static TKStatusRemote findLatest(MboSetRemote tkStatuses) throws RemoteException, MXException
    {
        MboRemote latest = tkStatuses.getMbo(0);
        MboRemote current = null;
        int i = 1;
        // Rows are read by index until getMbo returns null. Example: ids 5, 9, 7 make latest move
        // from 5 to 9 and then stay at 9.
        while ((current = (MboRemote) tkStatuses.getMbo(i)) != null)
        {
            int currntTkStusID = current.getInt("TKSTATUSID");
            int latestTkStusID = latest.getInt("TKSTATUSID");
            if (currntTkStusID > latestTkStusID)
            {
                latest = current;
            }
            ++i;
        }

        // With one row, that row is returned; accountForPreviousStatus calls this only on a set
        // that is not empty.
        return (TKStatusRemote) latest;
    }

    // Converts a colon delimited timeSpent in the format 00:00:00 into a number of seconds
    public static long cumulativeTimeSpent(String timeSpent)
    {
        // A null or blank value counts as zero seconds.
        if (timeSpent == null || timeSpent.trim().equals(""))
        {
            return 0;
        }
        String[] compsTime = timeSpent.split(":");
        // Needs at least three numeric parts, and the parse throws otherwise. Example: "01:02:05"
        // gives 3600 + 120 + 5 = 3725.
        return (Long.parseLong(compsTime[0]) * 3600 + Long.parseLong(compsTime[1]) * 60 + Long.parseLong(compsTime[2]));

    }

    /**
     * Takes seconds, not milliseconds: 3725 becomes 3,725,000 ms and then "01:02:05".
     */
    public static String timeToString(long cumulativeTime)
    {
        long dtime = cumulativeTime;
        return elapseTime(dtime * 1000);
    }

    public static String simpleElapseTime(Date current, Date last)
    {
        // Difference in milliseconds; a gap of 90 seconds formats as "00:01:30".
        long dtime = current.getTime() - last.getTime();
        return elapseTime(dtime);
    }

    public static String elapseTime(long dtime)
    {
        // Hours are not wrapped at 24, and the "00" pattern only pads, so 100 hours shows as
        // "100".
        int hour = Long.valueOf(dtime / (1000 * 60 * 60)).intValue();
        int minute = Long.valueOf(dtime - (hour * 60 * 60 * 1000L)).intValue() / (1000 * 60);
        // Minutes and seconds come from what is left after whole hours and minutes are taken off.
        // Example: 3,725,000 ms gives hour 1, then 125,000 ms gives minute 2, then 5,000 ms gives
        // second 5.
        int second = Long.valueOf(dtime - ((hour * 60 * 60 * 1000L) + (minute * 60 * 1000L))).intValue() / 1000;
        NumberFormat formatter = new DecimalFormat("00");
        return formatter.format(hour) + ":" + formatter.format(minute) + ":" + formatter.format(second);
    }

    /**
     * Throws when the record has neither an asset nor a location; otherwise asks the related asset
     * or location for its meters.
     */
    public void canEnterMeterReadings(Mbo mbo) throws MXException, RemoteException
    {
        if (mbo.isNull("assetnum") && mbo.isNull("location"))
        {
            throw new TSDApplicationException(TSDCommonMessage.CTGRD00020E_NoAssetLoc);
        }

        // Message choice: both set keeps the asset-or-location message, no asset gives the
        // location message, no location gives the asset message.
        TSDCommonMessage message = TSDCommonMessage.CTGRD00021E_NoAssetOrLocMeter;
        if (mbo.isNull("assetnum"))
        {
            message = TSDCommonMessage.CTGRD00023E_NoLocMeter;
        }

        if (mbo.isNull("location"))
        {
            message = TSDCommonMessage.CTGRD00022E_NoAssetMeter;
        }

        // Asset takes priority: when an asset is set, only its meters are checked, and any
        // exception from hasMeters passes up as it is.
        if (!mbo.isNull("assetnum"))
        {
            PmAssetRemote pmAsset = (PmAssetRemote) mbo.getMboSet("ASSET").getMbo(0);
            pmAsset.hasMeters();
            return;
        }

        // Reached only when there is no asset, so the location must be set, given the first check;
        // here the message chosen above replaces the location's exception.
        if (!mbo.isNull("location"))
        {
            LocationRemote loc = (LocationRemote) mbo.getMboSet("LOCATION").getMbo(0);
            try
            {
                // the thrown exception is only caught to present the appropriate application exception
                // to the user.
                loc.hasMeters();
            }
            catch (MXException mxe2)
            {
                throw new TSDApplicationException(message);
            }
            return;
        }
    }

    /**
     * Only the first MULTIASSETLOCCI row is checked; an asset on a later row does not allow
     * downtime.
     */
    public void canReportDowntime(Mbo pmIncident) throws MXException, RemoteException
    {
        /*
         * Downtime cannot be reported when neither the incident nor its first MULTIASSETLOCCI row has an asset
         */
        if (pmIncident.isNull("assetnum")
                && (pmIncident.getMboSet("multiassetlocci").getMbo(0) == null
                        || pmIncident.getMboSet("multiassetlocci").getMbo(0).isNull("assetnum")))
        {
            throw new TSDApplicationException(TSDCommonMessage.CTGRD00024E_cannotreportDowntime);
        }
    }

    /**
     * Set INTERNALPRIORITY value in ticket with the impact, urgency and class values.
     * 
     * @param ticketMbo
     * @param validate_null
     * @return always null
     * @throws RemoteException
     * @throws MXException
     */
    public static TSDCommonMessage setTicketInternalPriority(MboRemote ticketMbo, boolean validate_null)
            throws RemoteException, MXException
    {
        final String METHOD = "setTicketInternalPriority";
        TSDCommonMessage warn = null;

        comLogger.debugEntry(CLASS, METHOD);

        // Uses the matrix when the property is missing or equals "1"; any other value, such as
        // "0", turns it off.
        Properties configData = MXServer.getMXServer().getConfig();
        String prop = configData.getProperty("mxe.tsd.useprioritymatrix");
        boolean usepm = false;
        if (prop != null && !prop.equals("1"))
        {
            usepm = false;
        }
        else
        {
            usepm = true;
        }
        comLogger.debugNote(CLASS, METHOD, "mxe.tsd.useprioritymatrix=" + usepm);

        final String IMPACT = "impact";
        final String URGENCY = "urgency";
        final String INTERNALPRIORITY = "INTERNALPRIORITY";

        if (!usepm)
        {
            //When useprioritymatrix is not 1, we do not look up IMPACTURGENCY and set the Internal Priority
            comLogger.debugNote(CLASS, METHOD,
                    "useprioritymatrix is false, we don't need to look up from IMPACTURGENCY and set Internal Priority");
            return warn;
        }

        //When validate_null is set and one of the Impact value or Urgency value is empty,
        //we clear the INTERNALPRIORITY attribute of the ticket
        String impactParameter = ticketMbo.getString(IMPACT);
        String urgencyParameter = ticketMbo.getString(URGENCY);
        // With validate_null false, blank impact or urgency still go to the lookup, which then
        // usually finds no match and clears the priority.
        if (validate_null && (impactParameter.equals("") || urgencyParameter.equals("")) && usepm)
        {
            comLogger.debugNote(CLASS, METHOD,
                    "One or both impactParameter and urgencyParameter are null. Clear Internal Priority.");
            ticketMbo.setValue(INTERNALPRIORITY, "", 11L);
            return warn;
        }

        //Query the IMPACTURGENCY table to get the internal Priority
        MboSetRemote mboSetRemote = ticketMbo.getMboSet("TICKET_IMPACTURGENCYQUERY", "IMPACTURGENCY",
                ":urgency=urgency and :impact=impact and :class=type");
        // The where clause binds :urgency, :impact and :class from the ticket, so the ticket's
        // class is matched against the IMPACTURGENCY type column.
        comLogger.debugNote(CLASS, METHOD, "impactParameter=" + impactParameter + "urgencyParameter=" + urgencyParameter);
        // Only the first matching row is used, so with several matches the result depends on the
        // set's order.
        MboRemote mboRemote = mboSetRemote.getMbo(0);

        if (mboRemote == null)
        {
            //If no record is found, we're going to clear the ticket's INTERNALPRIORITY value
            ticketMbo.setValue(INTERNALPRIORITY, "", 11L);
            comLogger.debugNote(CLASS, METHOD,
                    "Can't find IMPACTURGENCY record, clear " + INTERNALPRIORITY);
        }
        else
        {
            //Set ticket INTERNALPRIORITY attribute value with impacturgency INTERNALPRIORITY value.
            ticketMbo.setValue(INTERNALPRIORITY, mboRemote.getString(INTERNALPRIORITY), 11L);
            comLogger.debugNote(CLASS, METHOD,
                    "set " + INTERNALPRIORITY + "=" + mboRemote.getString(INTERNALPRIORITY));
        }
        return warn;
    }

    public static void ticketAppValidate(Mbo ticket) throws RemoteException, MXException
    {
        // Runs the lookup with validate_null false and throws only when a message comes back,
        // tagged with the ticket's object name.
        TSDCommonMessage priorityCheckResult = setTicketInternalPriority(ticket, false);

        if (priorityCheckResult != null)
        {
            throw new TSDApplicationException(priorityCheckResult, new String[]
            { ticket.getName() });
        }
    }

    /**
     * Take ownership for the ticket, also trigger default status for ticket based on insert site
     * 
     * @param ticket
     * @throws RemoteException
     * @throws MXApplicationException
     * @throws MXException
     */
    public static void takeTicketOwnership(Ticket ticket) throws RemoteException, MXApplicationException, MXException
    {
        String defaultTkStatus = null;

        // The ticket's own site is tried first and the user's insert site second; a blank insert
        // site skips the second lookup.
        if (!ticket.getMboValue("SITEID").isNull())
        {
            defaultTkStatus = findDefaultTicketStatusForSite(ticket, ticket.getString("SITEID"));
        }

        if (defaultTkStatus == null)
        {
            //Take site id from insert site instead.
            String ownerSiteid = ticket.getUserInfo().getInsertSite();

            if (ownerSiteid != null && ownerSiteid.trim().length() > 0)
            {
                defaultTkStatus = findDefaultTicketStatusForSite(ticket, ownerSiteid);
            }
        }

        if (defaultTkStatus != null)
        {
            // The owner is set only after a default status has been found.
            ticket.setValue("owner", ticket.getUserInfo().getPersonId(), 10L);

            //If current status is same as default status, don't change.
            String currentStatus = PmMboUtil.internalSynonymValue("STATUS", ticket, ticket.getTranslator());

            // The current status is compared as an internal value, so a synonym of the default
            // status does not cause a second status change.
            if (!defaultTkStatus.equals(currentStatus))
            {
                //Change to the default status of the site
                ticket.changeStatus(defaultTkStatus, MXServer.getMXServer().getDate(), "");
            }
        }
        else
        {
            //Fall back to the normal handling
            ticket.setValue("owner", ticket.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
        }
    }

    /**
     * Get default ticket status for site
     * 
     * @param ticketMbo
     * @param siteId
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static String findDefaultTicketStatusForSite(MboRemote ticketMbo, String siteId) throws RemoteException, MXException
    {
        //First two letters of the object name + STATUS, e.g. SR-->SRSTATUS
        String maxVarName = ticketMbo.getName().substring(0, 2) + "STATUS";

        // Single quotes are doubled so a site id holding a quote does not break the SQL text built
        // below.
        String safeSiteId = siteId == null ? null : siteId.replace("'", "''");
        String whereClause = String.format("VARNAME = '%s' and SITEID = '%s'", maxVarName, safeSiteId);

        // The relationship name comes from the variable name, such as TICKET_SRSTATUS, so each
        // ticket type gets its own cached set.
        MboSetRemote defaultSiteTkStatusSet = ticketMbo.getMboSet("TICKET_" + maxVarName, "MAXVARS", whereClause);

        // The default is used only when exactly one MAXVARS row matches and its value is not
        // blank; zero or several rows return null.
        if (defaultSiteTkStatusSet.count() == 1)
        {
            String defaultStatus = defaultSiteTkStatusSet.getMbo(0).getString("VARVALUE");

            if (defaultStatus != null && defaultStatus.trim().length() > 0)
            {
                return defaultStatus;
            }
        }

        return null;
    }

    public static void ticketAdd(Ticket ticket) throws MXException, RemoteException
    {
        // Set user & created date/time info
        ticket.setValue("CREATEDBY", ticket.getUserInfo().getPersonId(), 11L);
        // The creation time is the server's date, not the client's.
        ticket.setValue("CREATIONDATE", MXServer.getMXServer().getDate(), 11L);
    }

    /**
     * Does nothing on an empty status set. Otherwise it stamps elapsed time on the latest row and
     * writes the total time for that status into its PERSISTSTATUS row.
     */
    public static void accountForPreviousStatus(MboSetRemote tkStatuses, MboRemote ticketRemote) throws MXException,
            RemoteException
    {
        if (!tkStatuses.isEmpty())
        {
            // get last status for the latest
            TKStatusRemote latest = PmUtility.findLatest(tkStatuses);

            // Set STATUSTracking on the latest with the appropriate elapse time
            Date todaysDate = ticketRemote.getDate("STATUSDATE");
            Date startDate = latest.getDate("CHANGEDATE");
            // Elapsed time runs from the latest row's CHANGEDATE to the ticket's current
            // STATUSDATE, so STATUSDATE must already hold the new status time.
            String elapseTime = PmUtility.simpleElapseTime(todaysDate, startDate);
            latest.setValue("STATUSTRACKING", elapseTime, MboConstants.NOACCESSCHECK);

            // get persist mbo for the status on the latest
            MboRemote currentStatus = findOrCreatePersistStatusForStatus(latest.getString("STATUS"), ticketRemote);
            // sum up the time of all status records with the same status as the latest
            long runningTime = 0;
            MboRemote tkStatusesMbo = null;
            int j = 0;
            // Every row with the latest status adds its seconds, the latest one included, so
            // returning to an earlier status keeps adding to one total.
            while ((tkStatusesMbo = (MboRemote) tkStatuses.getMbo(j)) != null)
            {
                if (tkStatusesMbo.getString("STATUS").equals(latest.getString("STATUS")))
                {
                    PmTKStatusRemote pmTkStatusRemote = (PmTKStatusRemote) tkStatusesMbo;
                    runningTime = runningTime + pmTkStatusRemote.getCummulativeTimeSec();
                }
                j++;
            }
            // calculate sum
            String statusTimeAccumalated = elapseTime(runningTime * 1000);
            // Formats the seconds, parses them back and formats again. Example: 3725 seconds
            // becomes "01:02:05", then 3725, then "01:02:05" as CUMULATIVETIME.
            long cumulativeTime = PmUtility.cumulativeTimeSpent(statusTimeAccumalated);
            currentStatus.setValue("CUMULATIVETIME", elapseTime(cumulativeTime * 1000), MboConstants.NOACCESSCHECK);
        }
    }

    /**
     * Status values are compared case-sensitively, and the first match is returned.
     */
    public static MboRemote findOrCreatePersistStatusForStatus(String status, MboRemote ticketRemote)
            throws RemoteException, MXException
    {
        // Is there a persiststatus for status?
        MboSetRemote persistStatusSet = (MboSetRemote) ticketRemote.getMboSet("PERSISTSTATUS");
        MboRemote persistStatus = null;
        int i = 0;
        while ((persistStatus = (MboRemote) persistStatusSet.getMbo(i)) != null)
        {
            if (persistStatus.getString("STATUS").equals(status))
            {
                // An existing row is returned without change, so its CUMULATIVETIME is kept.
                return persistStatus;
            }
            ++i;
        }
        // No, create a new one
        return createPersistStatus(status, ticketRemote);
    }

    public static MboRemote createPersistStatus(String status, MboRemote ticketRemote) throws MXException,
            RemoteException
    {
        // The new row is added to the ticket's PERSISTSTATUS set, so it is saved with the ticket.
        MboRemote persistStatus = (MboRemote) (ticketRemote.getMboSet("PERSISTSTATUS").add(MboConstants.NOACCESSCHECK));
        persistStatus.setValue("TICKETID", ticketRemote.getString("TICKETID"), MboConstants.NOACCESSCHECK);
        persistStatus.setValue("CLASS", ticketRemote.getString("CLASS"), MboConstants.NOACCESSCHECK);
        persistStatus.setValue("STATUS", status, MboConstants.NOACCESSCHECK);
        // New totals start at "00:00:00", since timeToString(0) formats zero milliseconds.
        persistStatus.setValue("CUMULATIVETIME", timeToString(0), MboConstants.NOACCESSCHECK);
        return persistStatus;
    }

    /**
     * Makes sure a PERSISTSTATUS row exists for the ticket's current status, without changing any
     * total.
     */
    public static void accountForCurrentStatus(MboRemote ticketRemote) throws MXException, RemoteException
    {
        String status = ticketRemote.getString("STATUS");
        findOrCreatePersistStatusForStatus(status, ticketRemote);
    }

    public static void populateOwnershipInformation(Mbo pmTkStatus) throws MXException, RemoteException
    {
        // The status row's owner must be its ticket; the three ownership fields are copied from it
        // with the default flags.
        MboRemote ticket = pmTkStatus.getOwner();
        pmTkStatus.setValue("OWNER", ticket.getString("OWNER"));
        pmTkStatus.setValue("OWNERGROUP", ticket.getString("OWNERGROUP"));
        pmTkStatus.setValue("ASSIGNEDOWNERGROUP", ticket.getString("ASSIGNEDOWNERGROUP"));
    }

    public void validateApplyTKTemplate(MboRemote templateMbo, MboRemote tk) throws MXException, RemoteException
    {
        String method = "validateApplyTKTemplate";
        comLogger.debugEntry(CLASS, "validateApplyTKTemplate", "");

        // A default site is required only when the template has activities.
        TKTempltActivitySet activitySet = (TKTempltActivitySet) templateMbo.getMboSet("ACTIVITY");
        if (!activitySet.isEmpty())
        {
            comLogger.debugNote(CLASS, "validateApplyTKTemplate", "Validating the site id.");
            // Reads the default site from the profile of the ticket set's user.
            String loggedSite = tk.getThisMboSet().getProfile().getDefaultSite();
            if (loggedSite == null)
            {
                comLogger.debugNote(CLASS, "validateApplyTKTemplate",
                        "default insert site is required. " + tk.getString("class") + " " + tk.getString("ticketid"));
                throw new TSDApplicationException(TSDCommonMessage.CTGRD0064E_SelectSite);
            }

        }

        // Runs after the site check, so a missing site is reported before any activity delete
        // problem.
        ticketCanTemplateApply(tk);

        comLogger.debugExit(CLASS, "validateApplyTKTemplate", "");
    }

    public void applyTKTemplateRemoveActivities(MboRemote tk) throws MXException, RemoteException
    {
        String method = "applyTKTemplateRemoveActivities";
        comLogger.debugEntry(CLASS, "applyTKTemplateRemoveActivities");

        String templateid = tk.getString("templateid");// Need Templateid

        // Activities are deleted only when the ticket already has a templateid.
        if (templateid != null && !templateid.equals(""))
        {
            MboSetRemote activityList = tk.getMboSet("WOACTIVITY");
            if (!activityList.isEmpty())
            {

                // deleteAll marks every WOACTIVITY row for deletion; they are removed when the
                // ticket is saved.
                activityList.deleteAll(3L);

            }
        }

        comLogger.debugExit(CLASS, "applyTKTemplateRemoveActivities");

    }

    public void ticketCanRemoveActivities(MboRemote tk) throws MXException, RemoteException
    {
        String method = "ticketCanRemoveActivities";
        comLogger.debugEntry(CLASS, "ticketCanRemoveActivities");

        MboSetRemote activities = tk.getMboSet("WOACTIVITY");
        // count() fixes the loop bound before any row is read by index.
        int numOfActivities = activities.count();

        for (int i = 0; i < numOfActivities; i++)
        {
            WORemote activity = (WORemote) activities.getMbo(i);
            // Stops at the first activity that cannot be deleted.
            activity.canDelete();// may throw exception
        }

        comLogger.debugExit(CLASS, "ticketCanRemoveActivities");
    }

    public void ticketCanTemplateApply(MboRemote tk) throws MXException, RemoteException
    {
        // check that all activities can be removed
        comLogger.debugEntry(CLASS, "ticketCanTemplateApply");
        try
        {
            ticketCanRemoveActivities(tk);
        }
        catch (MXApplicationException ex)
        {
            // Group and key tell which delete check failed.
            String errorGroup = ex.getErrorGroup();
            String errorKey = ex.getErrorKey();
            // Catch state check error message
            if (errorGroup != null && errorKey != null)
            {
                // An approved activity that cannot be deleted is reported again as a ticket-level
                // message about applying the template.
                if ("workorder".equals(errorGroup) && "WoNoDeleteAppr".equals(errorKey))
                {
                    throw new MXApplicationException("ticket", "pmtcoCantApplyTempActStatus");
                }
            }
        }

        comLogger.debugExit(CLASS, "ticketCanTemplateApply");
    }
}
