package psdi.tamit.app.common;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.recontask.engine.ReconInfo;
import psdi.app.recontask.engine.ReconLinkExpression;
import psdi.app.recontask.engine.dataset.DataSetContext;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.recontask.engine.ReconLinkValidatorExpression;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Utilities for loading a reconciliation task and its link rules, and for checking whether
 * an asset or CI carries enough information to use those link rules.
 */
public class TAMITAssetCILinkReconTaskUtil
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class<TAMITAssetCILinkReconTaskUtil> CLASS = TAMITAssetCILinkReconTaskUtil.class;

	/**
	 * This code looks for and retrieves the passed in reconciliation task
	 * 
	 * @param reconTaskName
	 *            = taskname from RECONTASK
	 * @param userInfo
	 *            the user the task is loaded for
	 * @return the ReconInfo for the task, or null if no task was found
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static ReconInfo getReconInfo(String reconTaskName, UserInfo userInfo)
			throws RemoteException, MXException
	{

		final String METHOD = "getReconInfo";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		if (reconTaskName == null || reconTaskName.length() == 0)
		{
			return null;
		}

		ReconInfo reconInfo = new ReconInfo();
		reconInfo.setLogger(MXServer.getMXServer().CRONTASKLOGGER);
		reconInfo.setSqlLogger(MXServer.getMXServer().CRONTASKMGRSQLLOGGER);
		reconInfo.setUserInfo(userInfo);

		reconInfo.setTaskName(reconTaskName);
		reconInfo.setCronName("AssetCILinker");
		reconInfo.setInstanceName("AssetCILinker");


		// Load the value from recontask
		String where;

		// Setting flag 39 on the set is required before the task lookup.
		MboSetRemote taskMboSet = MXServer.getMXServer().getMboSet("RECONTASK", userInfo);
		taskMboSet.setFlag(39L, true);

		where = "taskname=:1";
		SqlFormat sqlFormat = new SqlFormat(userInfo.getLocale(), userInfo.getTimeZone(), where);
		sqlFormat.setObject(1, "RECONTASK", "taskname", reconTaskName);
		where = sqlFormat.format();

		taskMboSet.setWhere(where);
		taskMboSet.reset();

		// Only the first matching RECONTASK row is used. With no match the result is null and no
		// debug exit is logged.
		MboRemote taskMbo = taskMboSet.getMbo(0);
		if (taskMbo == null)
		{
			taskMboSet.close();
			return null;
		}

		reconInfo.setDataSet1Name(taskMbo.getString("recontype"));
		reconInfo.setDataSet2Name(taskMbo.getString("compset"));
		reconInfo.setTaskMbo(taskMbo);

		// Both data sets share one context
		DataSetContext context = new DataSetContext(reconInfo);

		reconInfo.getDataSet1().setContext(context);
		reconInfo.getDataSet2().setContext(context);

		tamitCronLogHelper.debugExit(CLASS, METHOD, "");

		return reconInfo;

	}

	/**
	 * This code retrieves the Link Rules Meta info for the passed in recon task.
	 * 
	 * @param reconTaskName
	 * @param user
	 * @return LinkRuleMetaLoader
	 */
	public static LinkValidatorMetaLoader getLinkRuleMetaLoader(String reconTaskName, UserInfo user) throws RemoteException,  MXException
	{
		// A missing or empty task name gives a null ReconInfo, and so a null loader.
		return getLinkRuleMetaLoader(getReconInfo(reconTaskName, user), user);
	}

	/**
	 * This code retrieves the Link Rules Meta info for the passed in recon task.
	 * 
	 * @param reconInfo
	 * @param user
	 * @return LinkRuleMetaLoader
	 */
	public static LinkValidatorMetaLoader getLinkRuleMetaLoader(ReconInfo reconInfo, UserInfo user) throws RemoteException, MXException
	{
		final String METHOD = "getLinkRuleMetaLoader";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		if (reconInfo == null)
		{
			return null;
		}

		LinkValidatorMetaLoader linkRuleMetaLoader = new LinkValidatorMetaLoader(reconInfo);

		linkRuleMetaLoader.setTaskMbo(reconInfo.getTaskMbo());
		// Link rules load in CASCADEPOSITION order, which is the order validateMboInfoForLinkRules
		// tries them in.
		linkRuleMetaLoader.setLinkOrder("CASCADEPOSITION");
		linkRuleMetaLoader.load();

		tamitCronLogHelper.debugExit(CLASS, METHOD, "");
		return linkRuleMetaLoader;

	}


	/**
	 * This method will validate that the input MBO has enough data to use the condition(s) of the link rules.
	 * 
	 * @param validateMbo	Either an ASSET or CI MboRemote to be validated to see if it meets the Link Rules requirements or not
	 * @param linkRuleData	LinkValidatorMetaLoader containing the link(s) and conditions defined in the ReconTask
	 * @return true if the MboRemote object contains enough information to use a condition in the link rules
	 */
    public static boolean validateMboInfoForLinkRules(MboRemote validateMbo, LinkValidatorMetaLoader linkRuleData) throws MXException, RemoteException
    {
        final String METHOD = "validateMboInfoForLinkRules";

        //If there is no link rule, go ahead and create the new mbo
        if(linkRuleData == null)
        {
            tamitCronLogHelper.debugNote(CLASS, METHOD, " validateMboInfoForLinkRules - No link rule");
            return true;
        }

        List<ReconLinkExpression> cascadingRules = linkRuleData.getLinkExpressionSet();

        //If there is nothing in the link rules, go ahead and create the new mbo
        if (cascadingRules.size() == 0)
        {
            tamitCronLogHelper.debugNote(CLASS, METHOD, " validateMboInfoForLinkRules - No link clause");
            return true;
        }

        for (int idxCounter = 0; idxCounter < cascadingRules.size(); idxCounter++)
        {
            //if the mbo data has enough to use one of the conditions defined in the links, return true
        	if (((ReconLinkValidatorExpression) cascadingRules.get(idxCounter)).validateInfoLinkExpressionTree(validateMbo))
        	{
        		return true;
        	}
        }

        if (tamitCronLogHelper.isWarnEnabled())
        {
	        // The warning is logged only for CIs and assets; other mbo types return false with no
	        // message.
	        if (validateMbo instanceof CIRemote)
	        {
	            tamitCronLogHelper.warnNote(CLASS,METHOD,"CI " + validateMbo.getString("cinum") + " did not have enough information to use Link Rule(s) " +
	            		"in reconciliation task " + linkRuleData.getReconTaskName() +
	            		", therefore no generic asset was created");
	        }
	        else if (validateMbo instanceof AssetRemote)
	        {
	            tamitCronLogHelper.warnNote(CLASS,METHOD,"Asset " + validateMbo.getString("assetnum") + " " +  validateMbo.getString("siteid") + " did not have enough information to use Link Rule(s) " +
	            		"in reconciliation task " + linkRuleData.getReconTaskName() +
	            		", therefore no generic ci was created");
	        }
        }

        return false;
    }


}
