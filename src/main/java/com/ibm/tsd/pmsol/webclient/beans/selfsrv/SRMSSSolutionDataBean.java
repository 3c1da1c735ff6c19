package com.ibm.tsd.pmsol.webclient.beans.selfsrv;

import com.ibm.ism.pmsc.webclient.beans.selfsrv.CreateSRDataBean;
import com.ibm.tsd.TSDSolutionMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsol.app.PmSolutionRemote;
import com.ibm.tsd.pmsol.app.SolnSurvey;
import com.ibm.tsd.pmsol.app.SolnSurveySetRemote;
import com.ibm.tsd.pmsol.app.SrmSolutionTrackHelper;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.solution.SolutionSet;
import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Data Bean for the dialog used in the Self Service Center for Managed Solutions
 * <p> this class specializes the default webclient data bean with the following overrides:
 * <ul> 
 *  <li><b>getMbo()</b> 
 *  	to obtain the solution MBO for the search solution id <br>
 *  <li><b>getMboSetRemote()</b>
 *  	to read the solution id provided by the current client event <br>
 * </ul>
 */

public class SRMSSSolutionDataBean extends DataBean
{
	
	/**
	 * Replaced in setupBean by the helper stored in the app instance, so the tracked solutions are
	 * kept across requests for the same app.
	 */
	SrmSolutionTrackHelper trackerHelper = new SrmSolutionTrackHelper();
	private static final Class<SRMSSSolutionDataBean> CLASSNAME = SRMSSSolutionDataBean.class;

	private static final String TRACKHELPER = "SRMSSSolutionDataBean.TRACKHELPER";

	public static final String REPORTNAMEPROP = "mxe.app.solution.selfsrv.print.reportname";

	public static final String DEFAULTREPORTNAME = "solutionprint.rptdesign";

	TsdLogHelper myLog = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	/**
	 * Read the query data from the current client event and
	 * perform the query processing directly
	 */
	@Override
	public psdi.mbo.MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// The current event's value must be a string; a null value fails at replaceAll before any
		// check.
		final String METHOD = "getMboSetRemote";
		myLog.debugEntry(CLASSNAME, METHOD); 

		// The event that triggered this call should have a string which represents
		// the solution to query for
		String value = (String)clientSession.getCurrentEvent().getValue();
		// Strip any commas out of the numeric value

		value = value.replaceAll(",", "");
		myLog.debugNote(CLASSNAME, METHOD, "value=" + value);

		// Every failure below shows a message and closes the dialog but still returns the set, so
		// callers get the set even when it is unusable.
		SolutionSet set = (SolutionSet) super.getMboSetRemote();
		if (set != null)
		{
			// -1 means unparsed; a value that literally parses to -1 is treated the same as bad
			// input.
			long id = -1;
			try
			{
				// Example: "1,234 " becomes "1,234 " without the comma, then trims and parses to
				// 1234.
				id = Long.parseLong(value.trim());
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			if (id == -1)
			{
				myLog.debugNote(CLASSNAME, METHOD, "Unexpected event value sent from the client value=" + value); 
							
				String eventType = clientSession.getCurrentEvent().getType();
				// Was not able to resolve the value passed from the client to the server to anything
				// identifiable as a solution -- alert the user and close the dialog window
	            clientSession.showMessageBox(
	            		"srmss",
	            		"srmssInvalidEventValue",
	            		new String[] { eventType, value });
	            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

			}
			else
			{
				// The id is bound as a parameter rather than concatenated into the where clause.
				SqlFormat sqf = new SqlFormat("SOLUTIONID= :1");
				sqf.setObject(1, "SOLUTION", "SOLUTIONID", String.valueOf(id));
				set.setWhere(sqf.format());
				set.reset();
				if (set.count() <= 0)
				{
					myLog.debugNote(CLASSNAME, METHOD, "Solution not found, value=" + value); 
								
					// The string passed to the server resolved to a numeric
					// value which does not correspond to a solution.
					// alert the user and close the dialog window
					clientSession.showMessageBox(
							"srmss",
							"srmssInvalidSolutionID",
							new String[]
									{value});
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
				}
				else
				{
					// here we have a non-zero sized block of data -- lets be sure
					// that it represents an active solution

					MboRemote mbo = set.getMbo(0);

					// if the "solution" is opened, add that solution to the list of tracked solutions
					trackerHelper.addSolutionIDtoTrack(mbo.getString("solution"));

					// place the object in the app
					app.put(TRACKHELPER, trackerHelper);

					// get the internal value of the Solution Status
					String solStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("SOLUTIONSTATUS", mbo.getString("status"));

					// check to be sure the solution is in the active state
					if(!solStatus.equalsIgnoreCase("active"))
					{
						myLog.debugNote(CLASSNAME, METHOD, "Solution not self service or not active, value=" + value); 

						clientSession.showMessageBox(
								"srmss",
								"srmssSolutionNotActive",
								new String[]
										{mbo.getString("solution")});
						WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
					}
				}
			}
		}

		myLog.debugExit(CLASSNAME, METHOD, (set != null) ? set : "null");
		return set;
	}

	/**
	 * Returns the set MBO for this application (there ought to be only one)
	 */
	@Override
	public synchronized MboRemote getMbo() throws MXException, RemoteException
	{
		final String METHOD = "getMbo";
		myLog.debugEntry(CLASSNAME, METHOD); 
		MboSetRemote set = getMboSet();
		MboRemote mbo = null;
		if (set != null)
		{
			mbo = set.getMbo(0);
		}
		myLog.debugExit(CLASSNAME, METHOD); 
		return mbo;
	}

	public void print() throws MXException, RemoteException
	{
		final String METHOD = "print";
		myLog.debugEntry(CLASSNAME, "print");
		// Report name comes from the property, or the default when it is unset or empty.
		Hashtable<String, String> reportInfo = new Hashtable<String, String>();
		reportInfo.put("appname", "solution");
		String reportName = MXServer.getMXServer().getProperty(REPORTNAMEPROP);
		if ( reportName == null || reportName.isEmpty() )
			reportName = DEFAULTREPORTNAME;
		reportInfo.put("reportname", reportName);
		// The where clause limits the report to the current solution.
		reportInfo.put("whereclause", "solutionid = " + getMbo().getString("solutionid"));		
		clientSession.queueEvent(new WebClientEvent("RUNREPORTBYNAME", "mainrec", reportInfo, clientSession));
		myLog.debugExit(CLASSNAME, "print");
	}

	public void runreport() throws MXException, RemoteException
	{
		final String METHOD = "runreport";
		myLog.debugEntry(CLASSNAME, "runreport");
		// we need to get the MBO for the report
		MXSession s = getMXSession();
		MboSetRemote reportSet = s.getMboSet("REPORT");
		// get RUNTIME properties
		String reportName = MXServer.getMXServer().getProperty(REPORTNAMEPROP);
		if ( reportName == null || reportName.isEmpty() )
			reportName = DEFAULTREPORTNAME;
		// now for the qbe's
		reportSet.setQbe("appname", "solution");
		reportSet.setQbe("reportname", reportName);
		reportSet.setQbeExactMatch(true);
		reportSet.reset();
		// No matching report record shows a message and stops before any dialog opens.
		if(reportSet.count() == 0)
		{
			String[] params = new String[1]; 
			params[0] = reportName;
			clientSession.showMessageBox("reports", "noxml", params);
			return;
		}
		MboRemote reportRec = reportSet.getMbo(0);
		Integer rptNum = reportRec.getInt("reportnum");
		// The dialog id is built from the report number, e.g. number 42 gives "reportd42"; that
		// dialog must be defined or the run stops with a message.
		String pageName = "reportd" + rptNum.toString();
		if(clientSession.findDialog(pageName) == null) // if this returns a null object, the dialog definition is not defined
		{
			String[] params = new String[1];
			params[0] = pageName;
			clientSession.showMessageBox("reports", "noxml", params);
			return;
		}
		// The dialog is loaded before the run request is sent to it, since the request targets
		// that page.
		clientSession.loadDialog(pageName); // open the dialog
		Hashtable<String, Object> reportInfo = new Hashtable<String, Object>();
		reportInfo.put("reportnumber", rptNum.toString());
		reportInfo.put("whereclause", "solutionid = " + getMbo().getString("solutionid"));		
		reportInfo.put("quickprinttype", "");
		clientSession.handleEvent(new WebClientEvent("requestreportrun", pageName, reportInfo, clientSession));
		myLog.debugExit(CLASSNAME, "runreport");
	}

	/**
	 * Leverage the MBO layer to place a request for an SR to be created
	 */
	public void createSR() throws MXException, RemoteException
	{
		final String METHOD = "createSR";
		myLog.debugEntry(CLASSNAME, "createSR");
		PmSolutionRemote solutionMbo = (PmSolutionRemote) getMbo();
		// The SR's ticketuid is the key under which the viewed solutions are recorded.
		SRRemote srmbo = (SRRemote) solutionMbo.newSRYes();
		long id = srmbo.getLong("ticketuid");

		trackerHelper.saveSolutionsTrack(id, getMXSession());

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		myLog.debugExit(CLASSNAME, "createSR");
	}
	
	/**
	 * Save the comments and ranking in the solutionsurvey, then close the dialog
	 */
	public void saveCommentsRanking() throws MXException, RemoteException
	{
		final String METHOD = "saveCommentsRanking";
		myLog.debugEntry(CLASSNAME, "saveCommentsRanking");

		PmSolutionRemote solutionMbo = (PmSolutionRemote) getMbo();
		
		// If the solution is new, we'll want to prevent the user from saving the ranking
		if (solutionMbo.isNew())
		{
			throw new TSDApplicationException(TSDSolutionMessage.CTGRD4004E_userranking);
		}
		
		// Create the solnsurvey entry
		if (!"".equals(getString("usercomments")) && !"".equals(getString("userranking")))
		{
			SolnSurveySetRemote solnsurvey = (SolnSurveySetRemote) solutionMbo.getMboSet("solnsurvey");
			SolnSurvey solnsurveyMbo = (SolnSurvey) solnsurvey.add();
			// 11L: access flags passed to setValue
			solnsurveyMbo.setValue("usercomments", getString("usercomments"), 11L);
			solnsurveyMbo.setValue("userranking", MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("RANKING", getString("userranking")), 11L);
			solnsurveyMbo.setValue("username", solutionMbo.getUserInfo().getUserName(), 11L); // add the username
			solnsurveyMbo.setValue("userid", solutionMbo.getUserInfo().getPersonId(), 11L); // add the userid
			solnsurveyMbo.setValue("solutionid", getString("solution"), 11L); // add the solutionid
			solnsurveyMbo.setValue("viewdate", MXServer.getMXServer().getDate(), 11L); // add the view date
			solnsurvey.save();
		}
		else if (getString("usercomments").equals("") || getString("userranking").equals(""))
		{
			throw new TSDApplicationException(TSDSolutionMessage.CTGRD40001E_usercomments);
		}

		// The previous page is reloaded so its comment count and rank reflect the new survey row.
		app.getPreviousPage().getDataBean().reloadTable(); // reload the table to show new comments count and new rank indicator

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		myLog.debugExit(CLASSNAME, "saveCommentsRanking");
	}

	/**
	 * Leverage the MBO layer to create an SR, place its ticketuid in the
	 * app instance, save, and open the create SR dialog. Returns 1.
	 */
	public int createNewSR() throws MXException, RemoteException
	{		
		final String METHOD = "createNewSR";
		myLog.debugEntry(CLASSNAME, METHOD);
		PmSolutionRemote solutionMbo = (PmSolutionRemote) getMbo();		
		SRRemote srmbo = (SRRemote) solutionMbo.newSRNo();
		long id = srmbo.getLong("ticketuid");
		
		// place the ticketuid in the app instance for access by the next dialog
		clientSession.getCurrentApp().put(CreateSRDataBean.SR_CREATED, id);

		// The save runs before the tracking history is written against the new ticketuid.
		save(); 

		trackerHelper.saveSolutionsTrack(id, getMXSession());

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		// The current dialog closes first, then the create SR dialog opens.
		clientSession.loadDialog("srmsscreatesr");
		myLog.debugExit(CLASSNAME, METHOD, 1);
		return 1;
	}
	
	
	/**
	 * Open the dialog to rank this solution
	 */
	public void openranksolution() throws MXException, RemoteException
	{
		final String METHOD = "openranksolution";
		myLog.debugEntry(CLASSNAME, METHOD);

		PmSolutionRemote solutionMbo = (PmSolutionRemote) getMbo();
		// The solution id is sent as the event value, which getMboSetRemote later reads back to
		// query the solution.
		WebClientRuntime.sendEvent(new WebClientEvent("ranksolution", app.getCurrentPageId(), solutionMbo.getString("solutionid"), clientSession));	
		myLog.debugExit(CLASSNAME, METHOD);
	}
	

	/**
	 * bind the custom Bean to its app
	 */
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize(); // default initialization
		setApp();
	}

	@Override
	public void setupBean(WebClientSession wcs)
	{
		final String METHOD = "setupBean";
		myLog.debugEntry(CLASSNAME, METHOD);

		AppInstance appInstance = wcs.getCurrentApp();
		// The helper is restored before super.setupBean so any query run during setup uses the
		// shared tracker.
		if (appInstance.containsKey(TRACKHELPER))
			trackerHelper = (SrmSolutionTrackHelper) appInstance.get(TRACKHELPER);

		super.setupBean(wcs);

		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Add all of the solutions viewed in this app instance to
	 * the new SR's history.
	 * @param ticketUID The UID of the SR to which the history is to be recorded
	 */
	public void saveSolutionsTrack(long ticketUID) throws java.rmi.RemoteException, MXException
	{
		trackerHelper.saveSolutionsTrack(ticketUID, getMXSession());
	}

}
