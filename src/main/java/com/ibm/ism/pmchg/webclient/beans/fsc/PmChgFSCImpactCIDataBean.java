package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

// This class is used for linking from Change Impact Analysis information
// for a Configuration Item. It lists all impacts for the CI and
// launches the application for the record referred to by the row
// selected in the impact tab.
public class PmChgFSCImpactCIDataBean extends PmChgFSCLauncherBean {

	private static final Class CLASS = PmChgFSCImpactCIDataBean.class;

	// TODO: it is unfortunate that these values are hard coded.
	public static final String TASK_SCHEDSTART = "PMCHGFSCIMPCITOTSK.schedstart";
	public static final String TASK_SCHEDFINISH = "PMCHGFSCIMPCITOTSK.schedfinish";
	public static final String TASK_WONUM = "PMCHGFSCIMPCITOTSK.wonum";
	public static final String TASK_SITEID = "PMCHGFSCIMPCITOTSK.siteid";
	public static final String CHANGE_WONUM = "PMCHGFSCIMPCITOTSK.PMCHGFSCTSKTOCHG.wonum";
	public static final String CHANGE_CLASS = "PMCHGFSCIMPCITOTSK.PMCHGFSCTSKTOCHG.woclass";
	public static final String CHANGE_SITEID = "PMCHGFSCIMPCITOTSK.PMCHGFSCTSKTOCHG.siteid";
	// the CI attribute
	public static final String CINUM = "cinum";
	// the asset, location and site attributes
	public static final String ASSETNUM = "assetnum";
	public static final String LOCATION = "location";
	public static final String SITEID = "siteid";
	public static final String ORGID = "orgid";
	// the change window attributes for the PMCHG launch
	public static final String PMCHGCWNUM = "PMCHGFSCIMPCITOCI.pmchgcwnum";
	public static final String PMCHGCWORG = "PMCHGFSCIMPCITOCI.pmchgcworg";
	// These are the owner and owner group of the change to
	// launch
	public static final String PERSON_ID = "PMCHGFSCIMPCITOTSK.PMCHGFSCTSKTOCHG.owner";
	public static final String PERSON_GROUP_ID = "PMCHGFSCIMPCITOTSK.PMCHGFSCTSKTOCHG.ownergroup";

	public int selectchange() throws MXException {

		final String METHOD = "selectchange";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the other application. For a workorder app, the target
			// change is identified by the wonum and change's class.
			launchWorkorderApp(
					getString(CHANGE_CLASS),
					getString(CHANGE_WONUM),
					getString(CHANGE_SITEID));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectci() throws MXException
	{

		final String METHOD = "selectci";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the other application. For a ci app, the target
			// CI is identified by the cinum.
			genericAppLaunch("CI", CINUM, getString(CINUM));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectasset() throws MXException
	{

		final String METHOD = "selectasset";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the other application. For an asset, the target
			// is identified by the asset number and site.
			launchAssetApp(
					getString(ASSETNUM),
					getString(SITEID));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectlocation() throws MXException
	{

		final String METHOD = "selectlocation";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the other application. For a location, the target
			// is identified by the location and site.
			launchLocationApp(
					getString(LOCATION),
					getString(SITEID));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectchgwin() throws MXException {

		final String METHOD = "selectchgwin";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the PMCHG application. The target change window
			// is referred to by its id number and organization.
			launchChangeWindowApp(
					getString(PMCHGCWNUM),
					getString(PMCHGCWORG));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selecttask() throws MXException
	{

		final String METHOD = "selecttask";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the task application. The target task
			// is referred to by its workorder number and site.
			launchTaskApp(
					getString(TASK_WONUM),
					getString(TASK_SITEID)
			);
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selecttasktoschedule() throws MXException
	{

		final String METHOD = "selecttasktoschedule";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the task application. The target task
			// is referred to by its workorder number and site.
			launchTaskApp(
					getString(TASK_WONUM),
					getString(TASK_SITEID),
					true);
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectperson() throws MXException {

		final String METHOD = "selectperson";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the PERSON application for the owner of the change.
			genericAppLaunch("PERSON", PERSON_ID,
					getString(PERSON_ID));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	public int selectpersongroup() throws MXException {

		final String METHOD = "selectpersongroup";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// the row being selected should be shown as the current row.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS,METHOD,"selected row number = " + row);

		if (row >= 0) {

			// launch the PERSONGR application for the owner group of the change.
			genericAppLaunch("PERSONGR", PERSON_GROUP_ID,
					getString(PERSON_GROUP_ID));
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
