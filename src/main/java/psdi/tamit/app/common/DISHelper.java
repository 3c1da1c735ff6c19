/*
 * Decides whether a record gets a new DIS GUID in its ccidisguid field, and what happens when
 * another record already holds that GUID. generateDISGUID first filters out records that need no
 * work, then registers the record with DISService to obtain a GUID. It then stores the GUID, nulls
 * the field, or throws a message. Which of these happens depends on whether a duplicate exists,
 * whether the record is being promoted, and the duplicate policies read from server configuration.
 * Subclasses supply identity strings, message keys, the duplicate filter and the link test.
 * DISInfo carries caller flags in and the new GUID or the duplicate back out.
 */
package psdi.tamit.app.common;

import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public abstract class DISHelper
{
	/**
	 * The policy fields are static, so a single value is shared by every subclass and instance on
	 * the server.
	 */
	private static final Class CLASS = DISHelper.class;
	protected static boolean enabled;
	protected static String enabledStr;
	protected static boolean uiAllow;
	protected static boolean uiPrompt;
	/**
	 * Null until getUIPolicy first runs; from then on uiPolicy, uiAllow and uiPrompt keep the
	 * values read at that time.
	 */
	protected static String uiPolicy;
	protected static boolean bkAllow;
	protected static String bkPolicy;

	public static final String PROMPT_MSG = "DupDISGuidId";
	public static final String MSG_GROUP = "ccidisguids";
	public static final String MSGKEY_PROMOTE_LINKTODUP = "linktodup";
	public static final String MSGKEY_PROMPT_CANCEL = "cancel";

	public abstract String getIDString( MboRemote asset) throws MXException, RemoteException;

	public abstract String getPromotedIDString( MboRemote dpa) throws MXException, RemoteException;

	protected abstract String getPromptMsgKey();

	protected abstract String getErrorMsgKey();

	protected abstract String getPromotionErrorMsgKey();

	protected abstract String getDuplicateWhere( MboRemote mbo) throws MXException, RemoteException;

	protected abstract boolean isTheRightMBO( MboRemote mbo) throws RemoteException;

	protected abstract boolean relationChanged( MboRemote mbo) throws MXException, RemoteException;

	public abstract boolean isLinked( MboRemote mbo) throws MXException, RemoteException;

	/*
	 * disInfo:
	 * doNothing: if true, do nothing.
	 * newGuid: contains the newGUID that has been generated
	 * promotedFrom: for promoting assets, it is the DPA that is used to promote the asset.
	 * allowDISDups: for promoting assets, true will allow dups, false will throw an exception when a linked duplicate exists.
	 * disDuplicate: the Disduplicate asset that was found
	 */
	public void generateDISGUID( MboRemote mbo, DISInfo disInfo) throws RemoteException, MXException
	{
		final String METHOD = "generateDISGUID";
		tamitLogHelper.debugEntry( CLASS, METHOD, "");

		// Records being deleted, callers asking to skip, disabled DIS and other record types all
		// leave ccidisguid untouched.
		if (mbo.toBeDeleted())
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "MBO to be deleted.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		// do nothing flag
		if (disInfo.isDoNothing())
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "DIS info says do nothing.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		//DIS Enabled?
		if (!isDISEnabled())
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "DIS is not enabled.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		// the right type of mbo
		if (!isTheRightMBO( mbo))
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "Not the right MBO - " + mbo.getName());
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		// class structure?
		DISService dis = DISService.getDISService( mbo.getUserInfo());
		// Only records whose classstructureid appears in DISService's class list for this object
		// name get a GUID.
		List<String> classes = dis.getAllClassesForMBO( mbo.getName());
		if (!classes.contains( mbo.getString( "classstructureid")))
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "class is not one that DIS GUID will be generated for.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		// naming attributes changed?
		if (!disInfo.isForceGen())
		{
			// Unless generation is forced, work goes on only if a naming attribute or a related
			// record changed.
			if (!dis.namingAttributeChanged( mbo) && !relationChanged( mbo))
			{
				tamitLogHelper.debugNote( CLASS, METHOD, "No naming attribute changed and no relationship changed.");
				tamitLogHelper.debugExit( CLASS, METHOD, "");
				return;
			}
		}
		else
		{
			tamitLogHelper.debugNote( CLASS, METHOD, "disInfo.isForceGen() is true. Will continue even though no changes to naming attributes or related CIs");
		}

		String origGuid = mbo.getString( "ccidisguid");
		String newGuid = null;
		// registerByMbo may return null, which leaves newGuid null.
		Guid guid = dis.registerByMbo( mbo, false);
		if (guid != null)
			newGuid = guid.toString();
		// Examples: original null with new null returns here, and original "A" with new "A"
		// returns too. Original "A" with new null falls through, and the field is nulled below.
		if (origGuid == null)
		{
			if (newGuid == null)
			{
				tamitLogHelper.debugNote( CLASS, METHOD, "GUID didn't change.");
				tamitLogHelper.debugExit( CLASS, METHOD, "");
				return;
			}
		}
		else
		{
			if (newGuid != null && origGuid.equals( newGuid))
			{
				tamitLogHelper.debugNote( CLASS, METHOD, "GUID didn't change.");
				tamitLogHelper.debugExit( CLASS, METHOD, "");
				return;
			}

		}

		// no GUID could be generated
		if (newGuid == null)
		{
			mbo.setValueNull( "ccidisguid");
			tamitLogHelper.debugNote( CLASS, METHOD, "GUID is nulled.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		boolean interactive = mbo.getUserInfo().isInteractive();
		MboRemote promotedFrom = disInfo.getPromotedFrom();
		boolean promoteAllowDISDups = disInfo.isAllowDISDups();
		// && binds tighter than ||, so the GUID is stored directly when not promoting and one of
		// two cases holds. In the first, an interactive user has no prompt and the UI policy
		// allows duplicates; in the second, the policy for a background run allows them. Example:
		// interactive, uiPrompt false and uiAllow false skips this and goes on to the duplicate
		// search.
		if (promotedFrom == null && ( interactive && !isUIPrompt() && isUIAllow() || !interactive && isBKAllow()))
		{
			mbo.setValue( "ccidisguid", newGuid);
			tamitLogHelper.debugNote( CLASS, METHOD, "Duplicates allowed. GUID set to MBO.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		// duplicate?
		MboSetRemote duplicates = retrieveDuplicates( mbo, newGuid);
		// The set stays open only when its duplicate is handed back through disInfo.
		boolean keepDuplicates = false;
		// Every exit from this block, including the exceptions thrown below, closes the duplicate
		// set unless keepDuplicates was set.
		try
		{
		// Only the first duplicate found is examined.
		MboRemote duplicate = duplicates.getMbo( 0);
		if (duplicate == null)
		{
			mbo.setValue( "ccidisguid", newGuid);
			tamitLogHelper.debugNote( CLASS, METHOD, "No duplicate found. GUID set to MBO.");
			tamitLogHelper.debugExit( CLASS, METHOD, "");
			return;
		}

		tamitLogHelper.warnNote( CLASS, METHOD, "Duplicates found in " + getIDString( duplicate) + "! - " + newGuid);

		// Promotion path: an unlinked duplicate is handed back for linking, and a linked one is
		// accepted only when the caller allows duplicates. Otherwise promotion fails.
		if (promotedFrom != null)
		{
			//there is a dupe and we are promoting a deployed asset
			if (!isLinked( duplicate))
			{
				//the dupe is not linked, so we need to prompt the promotee to link to the dupe
				keepDuplicates = true;
				// The set behind this duplicate is left open, so the duplicate stays usable
				// through disInfo after the exception.
				disInfo.setDisDuplicate( duplicate);
				throw new MXApplicationException(
						DISHelper.MSG_GROUP,
						DISHelper.MSGKEY_PROMOTE_LINKTODUP);
			}
			else if (promoteAllowDISDups)
			{
				// duplicates are allowed, and there WILL be duplicates, so it's ok to add the new GUID to the asset
				mbo.setValue( "ccidisguid", newGuid);
				tamitLogHelper.debugNote( CLASS, METHOD, "Promotion allows duplicate. GUID set to MBO.");
				tamitLogHelper.debugExit( CLASS, METHOD, "");
				return;
			}
			else
			{
				// Can't promote this deployed asset
				String promotedStr = getPromotedIDString( promotedFrom);
				String dupStr = getIDString( duplicate);
				Object[] params = { promotedStr, dupStr };
				// The message parameters are the promoted record's ID, then the duplicate's ID.
				// With bidi enabled, each is wrapped for the user's language; a RemoteException
				// there is logged and the plain strings are kept.
				if (BidiUtils.isBidiEnabled())
				{
					try
					{
						params[0] = BidiUtils.buildAndPush( "", "", (String)params[0], mbo.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush( "", "", (String)params[1], mbo.getUserInfo().getLangCode());
					}
					catch (RemoteException e)
					{
						tamitLogHelper.errorNote( CLASS, METHOD, e.getLocalizedMessage());
						tamitLogHelper.logException( CLASS, METHOD, e);
						e.printStackTrace();
					}
				}
				tamitLogHelper.debugExit( CLASS, METHOD, "");
				throw new MXApplicationException( MSG_GROUP, getPromotionErrorMsgKey(), params);
			}
		}
		else
		{
			// Non-promotion path: an interactive user with prompting gets the yes/no/cancel
			// message, and disInfo keeps the new GUID. Everyone else gets an error. Both calls
			// always throw, so ccidisguid is not set.
			if (interactive && isUIPrompt())
			{
				// prompt the user about the duplicate
				disInfo.setNewGuid( newGuid);
				doPrompt( mbo, duplicate);

			}
			else
			{
				doError( mbo, duplicate);
			}
		}
		}
		finally
		{
			if (!keepDuplicates)
				duplicates.close();
		}
		tamitLogHelper.debugExit( CLASS, METHOD, "");
	}

	/**
	 * Always throws MXApplicationYesNoCancelException, with this record's ID and the duplicate's
	 * ID as parameters, bidi-wrapped when enabled.
	 */
	protected void doPrompt( MboRemote mbo, MboRemote duplicate) throws MXException, RemoteException
	{
		final String METHOD = "doPrompt";
		tamitLogHelper.debugEntry( CLASS, METHOD, "");

		String myStr = getIDString( mbo);
		String dupStr = getIDString( duplicate);
		Object[] params = { myStr, dupStr };
		if (BidiUtils.isBidiEnabled())
		{
			try
			{
				params[0] = BidiUtils.buildAndPush( "", "", (String)params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush( "", "", (String)params[1], mbo.getUserInfo().getLangCode());
			}
			catch (RemoteException e)
			{
				tamitLogHelper.errorNote( CLASS, METHOD, e.getLocalizedMessage());
				tamitLogHelper.logException( CLASS, METHOD, e);
				e.printStackTrace();
			}
		}
		tamitLogHelper.debugExit( CLASS, METHOD, "");
		throw new MXApplicationYesNoCancelException( PROMPT_MSG, MSG_GROUP, getPromptMsgKey(), params);
	}

	/**
	 * Always throws an MXApplicationException with this record's ID first and the duplicate's
	 * second, even though the duplicate's string is built first.
	 */
	protected void doError( MboRemote mbo, MboRemote duplicate) throws MXException, RemoteException
	{
		final String METHOD = "doError";
		tamitLogHelper.debugEntry( CLASS, METHOD, "");

		String dupStr = getIDString( duplicate);
		String myStr = getIDString( mbo);
		Object[] params = { myStr, dupStr };
		if (BidiUtils.isBidiEnabled())
		{
			try
			{
				params[0] = BidiUtils.buildAndPush( "", "", (String)params[0], mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush( "", "", (String)params[1], mbo.getUserInfo().getLangCode());
			}
			catch (RemoteException e)
			{
				tamitLogHelper.errorNote( CLASS, METHOD, e.getLocalizedMessage());
				tamitLogHelper.logException( CLASS, METHOD, e);
				e.printStackTrace();
			}
		}
		tamitLogHelper.debugExit( CLASS, METHOD, "");
		throw new MXApplicationException( MSG_GROUP, getErrorMsgKey(), params);
	}

	/**
	 * Returns a freshly reset set of records of the same object type that hold newGuid in
	 * ccidisguid and pass the subclass filter. generateDISGUID closes it in its finally block.
	 * Example for assets: the filter adds the not-same-asset and moved=0 clauses.
	 */
	public MboSetRemote retrieveDuplicates( MboRemote mbo, String newGuid) throws RemoteException, MXException
	{
		final String METHOD = "retrieveDuplicates";
		tamitLogHelper.debugEntry( CLASS, METHOD, "");

		MboSetRemote dups = MXServer.getMXServer().getMboSet( mbo.getName(), mbo.getUserInfo());
		// The GUID is escaped with SqlFormat.getSQLString before it is placed in quotes.
		String where = "ccidisguid='" + SqlFormat.getSQLString( newGuid) + "'";
		where += " and " + getDuplicateWhere( mbo);
		dups.setWhere( where);
		dups.reset();

		tamitLogHelper.debugExit( CLASS, METHOD, "");
		return dups;
	}

	/**
	 * Reads cci.dis.enable, defaulting to "false"; only the value true, in any letter case,
	 * enables DIS.
	 */
	public static synchronized boolean isDISEnabled() throws RemoteException
	{
		if (DISHelper.enabledStr == null)
		{
			Properties properties = MXServer.getMXServer().getConfig();
			String enabledStr = properties.getProperty( "cci.dis.enable", "false");
			if (enabledStr != null && enabledStr.toLowerCase().equals( "true"))
				enabled = true;
			else
				enabled = false;
		}
		return enabled;
	}

	public static boolean isUIAllow() throws RemoteException
	{
		getUIPolicy();
		return uiAllow;
	}

	public static boolean isUIPrompt() throws RemoteException
	{
		getUIPolicy();
		return uiPrompt;
	}

	public static boolean isBKAllow() throws RemoteException
	{
		getBackgroundPolicy();
		return bkAllow;
	}

	/**
	 * When prompting is on, the caller's own choice decides; otherwise the UI allow setting does.
	 */
	public static boolean isPromotionAllow(boolean promotionAllow) throws RemoteException
	{

		getUIPolicy();
		if (isUIPrompt())
			return promotionAllow;
		else
			return isUIAllow();

	}

	/**
	 * Reads cci.dis.dupe.policy.ui once, defaulting to allow, and lower-cases it. Only disallow
	 * turns uiAllow off, so any other text allows duplicates. uiPrompt is set to false here
	 * whatever the value is.
	 */
	public static synchronized String getUIPolicy() throws RemoteException
	{
		if (uiPolicy == null)
		{
			Properties properties = MXServer.getMXServer().getConfig();
			uiPolicy = properties.getProperty( "cci.dis.dupe.policy.ui", "allow");
			if (uiPolicy == null)
				uiPolicy = "allow";
			uiPolicy = uiPolicy.toLowerCase();
			uiPrompt = false;
			if (uiPolicy.equals( "disallow"))
				uiAllow = false;
			else
				uiAllow = true;
		}
		return uiPolicy;
	}

	/**
	 * Same pattern as getUIPolicy for cci.dis.dupe.policy.background: it is read once and
	 * lower-cased, and only disallow turns bkAllow off.
	 */
	protected static synchronized String getBackgroundPolicy() throws RemoteException
	{
		if (bkPolicy == null)
		{
			Properties properties = MXServer.getMXServer().getConfig();
			bkPolicy = properties.getProperty( "cci.dis.dupe.policy.background", "allow");
			if (bkPolicy == null)
				bkPolicy = "allow";
			bkPolicy = bkPolicy.toLowerCase();
			if (bkPolicy.equals( "disallow"))
				bkAllow = false;
			else
				bkAllow = true;
		}
		return bkPolicy;
	}

}
