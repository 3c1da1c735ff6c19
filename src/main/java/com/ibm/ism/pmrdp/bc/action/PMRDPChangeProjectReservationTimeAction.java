/*
 * Moves the reservation of the project behind a service request to the SR's target start and
 * finish, or refuses with a PmZhbApplicationException. The start buffer comes from a server
 * property in seconds, and the instance must have exactly one reservation record. The new end time
 * sent to Blue Cloud is worked out by ReservationHelper from the scheduled end and the record's
 * end management plan. Only a request that arrives no later than the start buffer changes both
 * Blue Cloud and TSAM and resolves the SR. A request after the reservation has started but before
 * the end buffer ends without any change.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Custom action that changes the reservation time of the reserved deployment
 * pattern (RDP) project referenced by the service request it is applied to.
 *   
 *  The subclass of {@link ActionCustomClass} is passed a {@link MboRemote} representing the SR.
 */
public class PMRDPChangeProjectReservationTimeAction implements ActionCustomClass, MboConstants
{

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class, method name and logger category are passed to every LogHelper call so that this
     * action's log entries are attributed to applyCustomAction.
     */
    private static final Class CLASS = PMRDPChangeProjectReservationTimeAction.class;

    private static final String METHOD = "applyCustomAction";

    private static final String LOGGER = "maximo.application.pmzhb";

    private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");

    /**
     * The SR must reference a service instance through its spec attributes and provide
     * TARGETSTART, TARGETFINISH and a project id; refusals are raised as
     * PmZhbApplicationException.
     */
    public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException
    {
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        //Log the classification of the SR
        String classification = SR.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

        MXSession.getSession();

        MXServer mxServer = MXServer.getMXServer();
        TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) mxServer.
                lookup("PMZHBSTSAMAPI");
        BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();

        // The spec attributes are handed to getServiceInstancefromSR, which returns the service
        // deployment instance that the SR refers to.
        MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("SRSPECCLASS");

        // Get the service deployment instance MBO referenced by the SR spec
        ServiceInstanceMboRemote serviceInstance = PMRDPActionUtilities.
                getServiceInstancefromSR(SR, srSpecSetRemoteForRead);


        // The start buffer is read in seconds from the pmrdp.reservation.startbuffer.time server
        // property, and an empty value is refused with CTJZH8287E before any reservation record is
        // read.
        String strResStartBufferTime = MXServer.getMXServer().getProperty
                ("pmrdp.reservation.startbuffer.time");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, 
                "Reservation start buffer in seconds = " +
                strResStartBufferTime);
        if (StringUtil.isEmpty(strResStartBufferTime))
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start buffer not set");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8287E", new Object[] {
                        "pmrdp.reservation.startbuffer.time"});
        }

        MboSetRemote serviceInstResRecSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.
                INSTANCE_RESERVATION_RECORD.toString());

        // Anything other than exactly one reservation record, none or several, is refused with
        // CTJZH8286E, and the log names the instance key.
        if (serviceInstResRecSet.count() != 1)
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, 
                    (serviceInstResRecSet == null ? 0 : serviceInstResRecSet.count()) + 
                    " ServiceInstanceReservationRecords found for " +
                    "service deployment instance: " +
                    serviceInstance.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()));
            throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", 
                    new Object[]{"ServiceInstanceMboSetRemote", 
                        SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()});
        }

        MboRemote serviceInstResRec = serviceInstResRecSet.getMbo(0);

        //Get the reservation start time
        Date resStartDate = 
            serviceInstResRec.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
        long resStartTime = resStartDate.getTime();
        //Get the reservation end time
        Date resEndDate = serviceInstResRec.
                getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
        // The record's ENDTIME is used here for the end-buffer check.
        long resEndTime = resEndDate.getTime();

        //Get current time for server
        Date currentDate = MXServer.getMXServer().getDate();
        // The server's date is used, so the checks follow Maximo's clock.
        long currentTime = currentDate.getTime();
        
        //Get the start buffer time in milliseconds
        long resStartBufferTime = Long.valueOf(strResStartBufferTime) * 1000;

        //get End Management Plan Id from the existing reservation record
        String endMgmtPlanId = serviceInstResRec.
                getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString());

        // The requested times come from the SR: Blue Cloud later receives startTime with the
        // computed physical endTime, while TSAM receives startTime with the unchanged
        // schedEndTime.
        Date startTime = SR.getDate("TARGETSTART");
        Date schedEndTime = SR.getDate("TARGETFINISH");
        // Calculate physical reservation end time
        Date endTime = ReservationHelper.
                calculateReservationEndTime(serviceInstance, 
                        schedEndTime, endMgmtPlanId);

        // Unlike the start buffer, the end buffer is not read from the property; it comes from
        // getReservationStartBuffer.
        long resEndBufferTime = PMRDPActionUtilities.getReservationStartBuffer();
                
        // Retrieve the project id for the SR
        String projectId = PMRDPActionUtilities
                .getProjectid(SR, serviceInstance, serviceInstResRec);

        // The project id is checked before the time cases, so a missing id fails with CTJZH8303E
        // even for a request the window checks would refuse.
        if (projectId == null)
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service request spec attribute projectId " +
                    "not found");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8303E", new Object[] {
            });
        }
        
        // Case 1: before the start buffer the reservation time may be changed
        if (currentTime <= resStartTime - resStartBufferTime)
        {
				// Change project start/enddates
				bcAPI.changeReservationDates(projectId, startTime, endTime);
				
				//Get the set holding the service deployment instance
				ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote) serviceInstance.
	                    getThisMboSet();
				// Set new reservation times
				tsamApiService.modifyProjectReservationTime(serviceInstanceMboSet, 
						startTime, schedEndTime);

		        // Resolve the service request
		        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" +
		                SR.getString("TICKETID") + " to SRSTATUS=" + "RESOLVED");
		        // Blue Cloud and TSAM are both updated before the SR is resolved; RESOLVED is
		        // translated to the external SRSTATUS value and applied without an access check.
		        String externalStatus = MXServer.getMXServer().getMaximoDD().
		                getTranslator().
		                toExternalDefaultValue("SRSTATUS", "RESOLVED", 
		                        SR);
		        ((StatefulMboRemote) SR).changeStatus(externalStatus,
		                MXServer.getMXServer().getDate(), 
		                "", MboConstants.NOACCESSCHECK);
		        // This logs the SR's status after the change, at the end of the only path that
		        // modifies anything.
		        LogHelper.debugExit(LOGGER, CLASS, METHOD, 
		        		"New status of service request=" +
		                SR.getString("TICKETID") + " is SRSTATUS=" + SR.
		                getString("STATUS"));

        // Case 2: within the start buffer or the end buffer the change is rejected
        } else if ((currentTime < resStartTime ) || 
		    	(currentTime > resEndTime - resEndBufferTime))
	    {
	    	// This branch is reached once the start buffer has passed and the request is either
	    	// before the start or inside the end buffer. For example, with a 10:00 start and a
	    	// property of 600 (600000 ms), 9:50 still takes the change path because the test uses
	    	// <=, while 9:55 lands here. A request after 10:00 and before the end buffer matches
	    	// neither branch and exits without change.
	    	if (currentTime > resEndTime - resEndBufferTime)
	    	{
	    		// case 3: within end buffer
	    		LogHelper.errorNote(LOGGER, CLASS, METHOD, "Request to modify project " +
		        "reservation time not supported");
	    		// The end-buffer refusal takes precedence, so a request that falls inside both
	    		// windows reports CTJZH8292E.
	    		throw new PmZhbApplicationException("ctjzh", "CTJZH8292E", new Object[] {
	                    		currentTime,
	                            resEndBufferTime, "ServiceInstanceReservation", resEndDate });
	    	}
	    	else
	    	{
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "Request to modify project " +
                "reservation time not supported");
	    		// The start-buffer refusal passes the property text, in seconds, not the
	    		// millisecond value used in the comparison.
	    		throw new PmZhbApplicationException("ctjzh", "CTJZH8288E", new Object[] {
	                    		currentDate, strResStartBufferTime,
	                            "ServiceInstanceReservation", resStartDate });
	    	}
	    }
        // Reached after a successful change and also when the reservation is running outside the
        // end buffer, in which case nothing has been modified.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }
}
