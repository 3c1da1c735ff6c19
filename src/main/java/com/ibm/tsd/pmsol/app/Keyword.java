package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.TSDSolutionMessage;
import com.ibm.tsd.exception.TSDApplicationYesNoCancelException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Keyword record whose deletion also removes the solution keywords that refer to it, after the
 * user confirms.
 */
public class Keyword extends psdi.mbo.Mbo implements KeywordRemote {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<Keyword> CLASSNAME = Keyword.class;

	public Keyword(MboSet ms) throws RemoteException {

		super(ms);

	}

	/**
	 * Deletes the keyword; when solution keywords still refer to it, an
	 * interactive user is asked first and the references are deleted too.
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {

		final String METHOD = "delete";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		comLogger.debugNote(Keyword.class, "delete", "am in the custom delete method");

		comLogger.debugNote(Keyword.class, "delete", "This is an example");

		MboSetRemote solnkeywordSet = getMboSet("SOLNKEYWORD");

		// Only a keyword still referenced by solution keywords needs the confirmation prompt;
		// otherwise it is deleted directly below.
		if (solnkeywordSet != null && solnkeywordSet.count() > 0) {

			UserInfo userInfo = getUserInfo();
			boolean interactive = getUserInfo().isInteractive();

			if (interactive) {

				// The same message id is used here and in the thrown exception, so the user's
				// reply to that prompt is read back on the next call.
				int userInput = TSDApplicationYesNoCancelException.getUserInput("TSDPMP1002E", MXServer.getMXServer(),
						userInfo);

				switch (userInput) {
				
				// no answer yet: prompt the user
				case -1:
					throw new TSDApplicationYesNoCancelException("TSDPMP1002E",
							TSDSolutionMessage.CTGRD40002W_deleteKeywords);
				// user confirmed the deletion
				case 8:
					// The references are removed before the keyword itself, in the same
					// transaction as the keyword delete.
					solnkeywordSet.deleteAll();
					super.delete(accessModifier);
					break;

				}

			} else {

				// Without a user to confirm, the references are removed together with the keyword.
				solnkeywordSet.deleteAll();
				super.delete(accessModifier);

			}

		} else {

			super.delete(accessModifier);

		}

	
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);

	}

	/**
	 * No checks are made here, so this override never blocks a deletion.
	 */
	@Override
	public void canDelete() throws MXException, RemoteException {

		final String METHOD = "canDelete";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);

	}

}
