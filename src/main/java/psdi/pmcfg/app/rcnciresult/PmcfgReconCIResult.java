/*
 * Creates tickets and work orders from a reconciliation CI result record. The public create
 * methods only choose an object name and pass it to the protected createTicket(String, String) or
 * createWO(String, String). Those methods take a fresh set from the MBO server, add one record and
 * mark its user info non-interactive. They then fill the record through the single-argument
 * overload and save the set. Both fillers end with setTicketDefaultSiteOrg, which takes the site
 * from the user's insert site and looks up the org from that site. Work orders also fail at once
 * when the user has no insert site.
 */
package psdi.pmcfg.app.rcnciresult;

import java.rmi.RemoteException;

import psdi.app.rcnresult.ci.ReconCIResult;
import psdi.app.site.SiteServiceRemote;
import psdi.app.ticket.Ticket;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PmcfgReconCIResult extends ReconCIResult implements
		PmcfgReconCIResultRemote {
	
	private static final long serialVersionUID = 1L;
	
	/** Ticket Priority Default */
	public static final int TICKET_PRIORITY_DEFAULT = 2;
	
	/** Ticket Types */
	public static final String TICKET_TYPE_SR = "SR";
	/**
	 * Object names that createTicket(String, String) passes to getMboSet; a process request is
	 * created as PMCOMSR.
	 */
	public static final String TICKET_TYPE_PR = "PMCOMSR";
	public static final String TICKET_TYPE_PROBLEM = "PROBLEM";
	public static final String TICKET_TYPE_INCIDENT = "INCIDENT";
	
	/** Work Order Types */
	public static final String WO_TYPE_WORKORDER = "WORKORDER";
	/**
	 * Object names that createWO(String, String) passes to getMboSet.
	 */
	public static final String WO_TYPE_RELEASE = "WORELEASE";
	public static final String WO_TYPE_CHANGE = "WOCHANGE";
	
	/** Attributes */
	public static final String ATT_RECON_ID = "RECONRESULTID";
	public static final String ATT_TICKETWO_SITEID = "SITEID";
	public static final String ATT_TICKETWO_ORGID = "ORGID";
	
	/** Message keys */
	public static final String RECONTICKET_MSG_GROUP = "reconresults";
	/**
	 * Message key thrown by createWO(String, String) when the user has no insert site.
	 */
	public static final String RECONTICKET_MSG_KEY_SITEID_MISSING = "DefaultSiteIDIsRequired";

	
	/**
	 * Source class passed to every PmCfgLogHelper call in this class.
	 */
	private static final Class<PmcfgReconCIResult> CLASS =
			PmcfgReconCIResult.class;	
	
	public PmcfgReconCIResult(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	protected String buildTicketDescription() throws MXException,
			RemoteException {
		// The result is the message text, then a dashed separator line, then the task line and the
		// rule line, with no trailing newline.
		StringBuffer temp = new StringBuffer();
		temp.append(getString("message"));
		temp.append("\n");
		temp.append("------------------------------------\n");
		temp.append(getMaxMessage(RECONTICKET_MSG_GROUP,
				"MessageTicketTask").getMessage(getString("recontask.taskname")));
		temp.append("\n");
		temp.append(getMaxMessage(RECONTICKET_MSG_GROUP,
				"MessageTicketRule").getMessage(getString("rulename")));
		return temp.toString();
	}

	
	@Override
	public void createTicket(MboRemote tkMbo) throws MXException, RemoteException {		
		// The summary message gets the result ID as text, so ID 1234 is passed as "1234".
		String summary = getMaxMessage(RECONTICKET_MSG_GROUP, "SummaryTicketPrefix").getMessage(Long.toString(getLong(ATT_RECON_ID)));
		// NOACCESSCHECK is passed on these setValue calls; cireconrstkt below is set without it.
		tkMbo.setValue("description_longdescription", buildTicketDescription(), MboConstants.NOACCESSCHECK);
		tkMbo.setValue("description", summary, MboConstants.NOACCESSCHECK);
		tkMbo.setValue("reportedpriority", TICKET_PRIORITY_DEFAULT, MboConstants.NOACCESSCHECK);
		tkMbo.setValue("cireconrstkt",getString(ATT_RECON_ID));
		// Runs after the other fields are set; it only fills the site and org when they are still
		// empty.
		setTicketDefaultSiteOrg(tkMbo);
		tkMbo.setValue("reportedbyid",getUserInfo().getUserName(), MboConstants.NOACCESSCHECK); 
	}
	
	
	@Override
	public void createWO(MboRemote workorderMbo) throws MXException,
			RemoteException {	
		String summary = getMaxMessage(RECONTICKET_MSG_GROUP, "SummaryTicketPrefix").getMessage(Long.toString(getLong(ATT_RECON_ID)));
		// The key is generated before any field is set on the new work order.
		workorderMbo.generateAutoKey();
		workorderMbo.setValue("reportedby", getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
		workorderMbo.setValue("description", summary, MboConstants.NOACCESSCHECK);
		workorderMbo.setValue("description_longdescription", buildTicketDescription(), MboConstants.NOACCESSCHECK);
		workorderMbo.setValue("cireconrstkt",getString(ATT_RECON_ID));
		setTicketDefaultSiteOrg(workorderMbo);
		workorderMbo.setValue("wopriority", TICKET_PRIORITY_DEFAULT, MboConstants.NOACCESSCHECK);
		// Clear the field flags on the site so it stays editable
		workorderMbo.setFieldFlag(ATT_TICKETWO_SITEID, MboConstants.READONLY, false);
	}
	
	
	@Override
	protected void applyTicketTemplate(MboRemote ticketMbo, String tickettemplateid)
			throws MXException, RemoteException {
    	// A null or empty template ID leaves the ticket as the filler built it.
    	if (tickettemplateid == null || tickettemplateid.equals(""))
    		return;
    	
	    SqlFormat sqf = new SqlFormat(getUserInfo(), "templateid = :1");
	    sqf.setObject(1, "tktemplate", "templateid", tickettemplateid);
	    // Only the first matching TKTEMPLATE row is used, and with no match the ticket is left
	    // unchanged.
	    MboSetRemote templateSet = getMboSet("$tickettemplatefor use", "TKTEMPLATE", sqf.format());
	    MboRemote templateMbo = templateSet.getMbo(0);
	    if (templateMbo != null) {
	      ((Ticket)ticketMbo).applyTemplate(templateMbo);
	    }
	}
	
	@Override
	protected MboRemote createTicket(String ticketType, String ticketTemplateID) throws MXException,
			RemoteException {
		// Each call works on its own new set, so each ticket is saved separately from anything
		// else.
		MboSet srSet = (MboSet) getMboServer().getMboSet(ticketType, getUserInfo());
		MboRemote srMbo = srSet.add();
		UserInfo userInfo = srMbo.getUserInfo();
		userInfo.setInteractive(false);
		// The base values are set first and the template is applied after them, and only then is
		// the set saved.
		createTicket(srMbo);
		applyTicketTemplate(srMbo, ticketTemplateID);		
		srSet.save();
		return srMbo;
	}
	
	@Override
	public MboRemote createServiceRequest(String ticketTemplateID) throws MXException,
			RemoteException {
		// The four public ticket methods differ only in the object name they pass.
		return createTicket(TICKET_TYPE_SR, ticketTemplateID);
	}
	

	@Override
	public MboRemote createProcessRequest(String ticketTemplateID) throws MXException,
			RemoteException {
		return createTicket(TICKET_TYPE_PR, ticketTemplateID);
	}
	
	@Override
	public MboRemote createProblem(String ticketTemplateID) throws MXException,
			RemoteException {
		return createTicket(TICKET_TYPE_PROBLEM, ticketTemplateID);
	}

	@Override
	public MboRemote createIncident(String ticketTemplateID) throws MXException,
			RemoteException {
		return createTicket(TICKET_TYPE_INCIDENT, ticketTemplateID);
	}
	
	@Override
	protected MboRemote createWO(String WOType, String jpnum) throws MXException,
	RemoteException {
		String methodName = "createWO";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "WOType=" + WOType + ",jpnum=" + jpnum);
		MboSet workorderSet = (MboSet) getMboServer().getMboSet(WOType, getUserInfo());
		String defaultInsertSite = getUserInfo().getInsertSite();
		
		// Without an insert site the work order is never added, so a site-less record is never
		// saved.
		if (defaultInsertSite == null || defaultInsertSite.equals(""))	{
			PmCfgLogHelper.errorNote(CLASS, methodName,
					"Error while create WO/Release/Change for reconciliation result ID=" + getString("RECONRESULTID")
					+ " - Default Site ID is missing");
			throw new MXSystemException(RECONTICKET_MSG_GROUP, RECONTICKET_MSG_KEY_SITEID_MISSING);
		}

		// The insert site is set on the set before add so that it is in place when the record is
		// created.
		workorderSet.setInsertSite(defaultInsertSite);
		MboRemote workorderMbo = workorderSet.add();
		UserInfo userInfo = workorderMbo.getUserInfo();
		userInfo.setInteractive(false);
		createWO(workorderMbo); 
		// The job plan is set after the filler has run and only when it is non-empty; the set is
		// saved either way.
		if( jpnum!=null && !jpnum.equals(""))
			workorderMbo.setValue("jpnum", jpnum, MboConstants.NOACCESSCHECK);
		workorderSet.save();
		return workorderMbo;
	}

	@Override
	public MboRemote createWorkorder(String jobPlan) throws MXException,
			RemoteException {
		return createWO(WO_TYPE_WORKORDER, jobPlan);
	}
	
	@Override
	public MboRemote createChange(String jobPlan) throws MXException,
			RemoteException {
		return createWO(WO_TYPE_CHANGE, jobPlan);
	}
	
	@Override
	public MboRemote createRelease(String jobPlan) throws MXException,
			RemoteException {
		return createWO(WO_TYPE_RELEASE, jobPlan);
	}
	
	
	@Override
	protected void setTicketDefaultSiteOrg(MboRemote tkMbo) throws MXException, RemoteException
	{
		String methodName = "setTicketDefaultSiteOrg";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		// The site is filled only when it is empty and the user has a non-empty insert site;
		// otherwise it stays null and the org step below is skipped.
		if( tkMbo.isNull(ATT_TICKETWO_SITEID))
		{
			String defaultInsertSite = getUserInfo().getInsertSite();
			if (defaultInsertSite != null && !defaultInsertSite.equals("")	)
				tkMbo.setValue(ATT_TICKETWO_SITEID, defaultInsertSite);
		}
		// The org is looked up through the SITE service only when a site is present and the org is
		// empty, so existing values are never overwritten.
		if( !tkMbo.isNull(ATT_TICKETWO_SITEID) && tkMbo.isNull(ATT_TICKETWO_ORGID))
		{
			tkMbo.setValue(ATT_TICKETWO_ORGID,
				((SiteServiceRemote)MXServer.getMXServer()
				.lookup("SITE")).getOrgForSite(tkMbo.getString(ATT_TICKETWO_SITEID),
						getUserInfo()));
		}
		PmCfgLogHelper.debugNote(CLASS, methodName,
				"Set Default SiteID=" + tkMbo.getString(ATT_TICKETWO_SITEID)+ " and OrgID=" + tkMbo.getString(ATT_TICKETWO_ORGID) +
				" for - reconciliation result ID=" + getString(ATT_RECON_ID));
	}

	@Override
	public void validateWOSiteID(MboRemote workOrderMbo)
			throws MXException, RemoteException {
		String methodName = "validateWOSiteID";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		// Records that are not work orders are ignored.
		if (!(workOrderMbo instanceof WORemote))
			return;
		// A missing site is filled from the defaults if possible; no error is raised even if it
		// stays empty.
		if( workOrderMbo.isNull(ATT_TICKETWO_SITEID))
		{
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Required Site ID attribute is missing" 
					+ " - reconciliation result ID=" + getString(ATT_RECON_ID));
			setTicketDefaultSiteOrg(workOrderMbo);
		}
	}
	
}
