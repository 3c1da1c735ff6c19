/*
 * Links a change record to a scheduler project. CREATELAUNCHSKD creates a project whose saved
 * query selects this change by wonum and siteid, then opens the scheduler on it. LAUNCHSKD opens
 * the scheduler on the project named in PMCHGSKDPRG, and CLEARSKD blanks that field. Both launches
 * go through genericAppLaunch, which registers PMCHGSKDPRG as the return attribute. Every action
 * returns 1.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.PmChgUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.app.SKDProjectSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class PmchgSkdLaunchBean extends DataBean
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";	

	private static final Class<PmchgSkdLaunchBean> CLASS = PmchgSkdLaunchBean.class;
	
	/**
	 * If PMCHGSKDPRGREL already has rows, a yes/no dialog decides whether to create another
	 * project. Otherwise creation goes ahead with no prompt.
	 */
	public int CREATELAUNCHSKD() throws MXException, RemoteException
	{
		
		String methodName = "CREATELAUNCHSKD";
		PmChgLogHelper.debugEntry(CLASS, methodName, "CREATELAUNCHSKD Invoked");
		boolean createAnyway = false;
		//Getting Project Assoc set 
		MboSetRemote projectRelSet =  (MboSetRemote) (app.getAppBean().getMbo()).getMboSet("PMCHGSKDPRGREL");
		
		//if Project Exists Raise YesNo Dialog
		if (!projectRelSet.isEmpty())
		{
			PmChgLogHelper.debugNote(CLASS, methodName, "Project Association alreay exists.");
			createAnyway = PmChgUtil.raiseYesNoDialogBox(app.getAppBean().getMbo().getUserInfo(),"RAV_ProjectExistsCreateYesNo");
			if (createAnyway)
			{
				PmChgLogHelper.debugNote(CLASS,methodName, "Clicked on the Yes button create anyway.");
			}			
			else
				PmChgLogHelper.debugNote(CLASS,methodName, "Clicked on the NO button. Dont do anything");
		}
		else
		{
			PmChgLogHelper.debugNote(CLASS,methodName, "No Projects exists with this change.");
			createAnyway = true;			
		}
			
		if (createAnyway)
		{
			/*
			 *  Get the SKDProjectSet through MXServer and check that the user
			 *  is authorised to save in the scheduler before creating the project.
			 */
			app.getAppBean().save();
			// The project set is opened with the change's user info. It is closed in the finally
			// block even when the access check or any later step throws.
			SKDProjectSetRemote projectSet = (SKDProjectSetRemote)MXServer.getMXServer().getMboSet("SKDPROJECT", app.getAppBean().getMbo().getUserInfo());
			try {
				// The access check runs before add, so a user without scheduler save rights gets
				// NoSchedulerAccess and no project row is created.
				checkSchedulerAccess(projectSet);		
				SKDProjectRemote project = (SKDProjectRemote)projectSet.add();
				// The query name is WOCLASS joined to the project's unique id. For example, class
				// CHANGE and id 42 give CHANGE_42.
				String uniquePrjName = app.getAppBean().getMbo().getString("WOCLASS") + "_" + project.getUniqueIDValue();
				project.setValue("DESCRIPTION",app.getAppBean().getMbo().getString("DESCRIPTION"));
				project.setValue("ISPUBLIC",true);		
				MboSetRemote querySet = project.getMboSet("SKDACTQUERY");
				MboRemote query = querySet.add();
				query.setValue("OBJECTNAME","WOCHANGE");
				query.setValue("QUERYNAME",uniquePrjName);
				// The where clause binds wonum and siteid, typed by the WOCHANGE attributes, so
				// the project's query selects only this change.
				SqlFormat whereFormat = new SqlFormat(app.getAppBean().getMbo(), "wonum=:1 and siteid=:2");
				whereFormat.setObject(1, "WOCHANGE", "WONUM", app.getAppBean().getMbo().getString("WONUM"));
				whereFormat.setObject(2, "WOCHANGE", "SITEID", app.getAppBean().getMbo().getString("SITEID"));
				String whereclause= whereFormat.format();
				PmChgLogHelper.debugNote(CLASS, methodName, whereclause);
				query.setValue("WHERECLAUSE",whereclause);
				// The project set is saved before updateProjectData and the launch, and the app is
				// saved again before leaving.
				projectSet.save();
				project.updateProjectData();
				app.getAppBean().save();			
				genericAppLaunch("SCHEDULER",project.getUniqueIDValue());			
			} finally {
				projectSet.close();
			}
		}
		PmChgLogHelper.debugExit(CLASS, methodName, "");
		return 1;
	}//end CREATELAUNCHSKD

	/**
	 * Throws NoSchedulerAccess unless the set's profile grants the SAVE option on the SCHEDULER
	 * app.
	 */
	private void checkSchedulerAccess( MboSetRemote projectSet ) throws MXException, RemoteException, MXApplicationException
	{
		ProfileRemote profile = projectSet.getProfile();
		if ( profile.getAppOptionAuth("SCHEDULER", "SAVE", "") == false )
		{
			throw new MXApplicationException("pmchg","NoSchedulerAccess");
		}
	}//end checkSchedulerAccess
	
	/**
	 * Finds the project whose name equals the change's PMCHGSKDPRG. If no project matches, the
	 * result stays -1, and genericAppLaunch then leaves uniqueid out of the URL.
	 */
	private long getProjectId( MboRemote changeMbo ) throws MXException, RemoteException
	{
		long result = -1;
		SKDProjectSetRemote projectSet = (SKDProjectSetRemote)MXServer.getMXServer().getMboSet("SKDPROJECT", changeMbo.getUserInfo());
		try {
			String projectName = changeMbo.getString("PMCHGSKDPRG");
			SqlFormat formatter = new SqlFormat(changeMbo, "name=:1");
			formatter.setObject(1, "SKDPROJECT", "NAME", projectName);
			projectSet.setWhere(formatter.format());
			projectSet.moveFirst();
			SKDProjectRemote project = (SKDProjectRemote)projectSet.getMbo();
			if (project != null)
			{
				result = project.getUniqueIDValue();
			}
		} finally {
			projectSet.close();
		}
		return result;
	}//end getProjectId
	
	public int LAUNCHSKD() throws MXException, RemoteException
	{
		String methodName = "LAUNCHSKD";
		PmChgLogHelper.debugEntry(CLASS, methodName, "LAUNCHSKD Invoked");
		MboRemote chgRemote = null;
		// On the list tab the first result row is used. With no results, a zombie WOCHANGE
		// obtained with system user info is used, so the license condition can still be evaluated.
		if (!app.onListTab())
		{
		 chgRemote = app.getAppBean().getMbo();
		}
		else
		{
			if (!app.getResultsBean().isEmpty()) {
					chgRemote = app.getResultsBean().getMbo(0);
				}
				else
				{
					MXServer mxserver = MXServer.getMXServer();
				    UserInfo userinfo = mxserver.getSystemUserInfo();
				    MboSetRemote changeSet = mxserver.getMboSet("WOCHANGE", userinfo);
				    chgRemote = changeSet.getZombie();
				}
		}
		// If PMCOMISADV evaluates false, a message is shown, the dialog is cancelled and the
		// method returns without saving or launching.
		if (!chgRemote.evaluateCondition("PMCOMISADV"))
		{
			clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "pmchg", "NoAdvancedLicense", null); 		
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugNote(CLASS, methodName,"Advanced License is not available.");
			return 1;
		
		}
			app.getAppBean().save();
			genericAppLaunch("SCHEDULER",getProjectId(chgRemote));
		PmChgLogHelper.debugExit(CLASS, methodName, "");
		return 1;
	}
	
	public int CLEARSKD() throws  MXException, RemoteException{
		String methodName = "CLEARSKD";
		PmChgLogHelper.debugEntry(CLASS, methodName, "CLEARSKD Invoked");
		// The field is blanked and the table refreshed; nothing is saved here.
		app.getAppBean().getMbo().setValue("PMCHGSKDPRG", "");
		app.getAppBean().refreshTable();
		PmChgLogHelper.debugExit(CLASS, methodName, "");
		return 1;
	}

	protected void genericAppLaunch(String appName,long uniqueId)
		throws MXException, RemoteException
	{
		final String METHOD = "genericAppLaunch";
		PmChgLogHelper.debugEntry(CLASS,METHOD, "appName=" + appName + " uniqueId=" + uniqueId);

		final WebClientSession wcs = clientSession.getCurrentApp().getWebClientSession();
		// For example, SCHEDULER with id 42 appends ?event=gotoapp&value=SCHEDULER&uniqueid=42 to
		// the request URL. An id of -1 adds only the value part.
		final StringBuffer newUrl = new StringBuffer(wcs.getMaximoRequestURL());
		newUrl.append("?event=gotoapp&value=");
		newUrl.append(appName);
		
		if (uniqueId > -1)
		{
			newUrl.append("&uniqueid=");
			newUrl.append(uniqueId);
		}
		// The return component is the source of the event that created this bean. When that is
		// null, the detail button of the PMCHGSKDPRG field is used instead.
		ComponentInstance compInst = creatingEvent.getSourceComponentInstance();
		if (compInst == null) {
			// Fall back to the detail button of the project field
			String linkedComponentId = "main_PMCHGSKDPRG-textbox_detailbutton";
			compInst = getCreator().getComponent(linkedComponentId);
		}
		final String compId = compInst.getId();
		String returnAttribute = "PMCHGSKDPRG";

	
		// The return attribute, the component, an editable return input and the app link bean are
		// all set on the current app before gotoApplink, so the launched app can return a value
		// into PMCHGSKDPRG.
		clientSession.getCurrentApp().getAppBean().setReturnAttribute(returnAttribute);
		clientSession.getCurrentApp().getAppBean().setReturnComponent(compInst);
		clientSession.getCurrentApp().getAppBean().setReturnComponentId(compId);
		clientSession.getCurrentApp().put("returninputR/O", "false");

		clientSession.getCurrentApp().setAppLinkBean(app.getAppBean());
		clientSession.getCurrentApp().put("applinked", "true");
	
		clientSession.gotoApplink(newUrl.toString());
		PmChgLogHelper.debugExit(CLASS,METHOD, "");
	}//end genericAppLaunch

}
