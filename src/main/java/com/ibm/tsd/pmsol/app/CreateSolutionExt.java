/*
 * Integration exit that first lets the standard inbound handling in setDataIn run, then looks for
 * EXTSOLNID values in each incoming object structure. When a SOLUTION row already carries one of
 * those ids, it deletes that solution along with its children. removeCurrent drives the deletion:
 * removeDocInfo, removeDocLinks and removeSolnKeywords each fetch a named set from this exit, mark
 * the matching rows for deletion and return the set. removeSolution then deletes the solution set,
 * and every set is saved, children first. Ids pass through escapeQuotes before they go into a
 * where clause.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXException;

public class CreateSolutionExt extends ExternalExit {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private final Class<CreateSolutionExt> CLASS = CreateSolutionExt.class;
	private final String EMPTYSTRING =  ""; //$NON-NLS-1$
	public final String SOLUTIONID =  "SOLUTIONID"; //$NON-NLS-1$
	public final String EXTSOLNID =  "EXTSOLNID"; //$NON-NLS-1$
	public final String DOCINFO_MBOSET_NAME =  "DOCINFO"; //$NON-NLS-1$
	public final String DOCLINKS_MBOSET_NAME =  "DOCLINKS"; //$NON-NLS-1$
	public final String KEYWORD_MBOSET_NAME =  "KEYWORD"; //$NON-NLS-1$
	public final String SOLNKEYWORD_MBOSET_NAME =  "SOLNKEYWORD"; //$NON-NLS-1$
	public final String SOLUTION_MBOSET_NAME =  "SOLUTION"; //$NON-NLS-1$


	/**
	 * Passed to deleteAll for every child set; removeSolution passes NOACCESSCHECK,
	 * the same value, directly.
	 */
	private long DELETE_ACCESS_MODIFIER_USED = 2L;

	public CreateSolutionExt() throws MXException, RemoteException {}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String escapeQuotes(String value) {
		// Returns null for null; otherwise each single quote is doubled, so O'Neil becomes
		// O''Neil, and the literal 'O''Neil' reads back as O'Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds its where clause from extsolnid alone. The set is returned even when nothing matched,
	 * so removeCurrent can save every set the same way; deleteAll runs only when count() finds at
	 * least one row.
	 */
	protected MboSetRemote removeDocInfo(StructureData irData, MboSetRemote msrSoln, String extsolnid) throws MXException,
	RemoteException {

		final String METHOD = "removeDocInfo"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "removeDocInfo", EMPTYSTRING); //$NON-NLS-1$
		}
		MboSetRemote result = null;
		try {
			// execution
			{
				// Steps documents are found by a URL ending in "<separator><extsolnid>.html"; a % or _
				// in the id is escaped, so only the file of this very id matches.
				String docInfoWhereClause = "document = 'STEPS' and urlname like '%" + File.separator + escapeQuotes(extsolnid).replaceAll("[!%_]", "!$0") + ".html' escape '!'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				MboSetRemote docInfoSet = getMboSet(DOCINFO_MBOSET_NAME);
				docInfoSet.setWhere(docInfoWhereClause);
				docInfoSet.fetchNext();
				if (docInfoSet.count() > 0) {
					// The rows are only marked here; the deletion is written when removeCurrent
					// saves this set.
					docInfoSet.deleteAll(DELETE_ACCESS_MODIFIER_USED );
				}
				result = docInfoSet;
			}

		} finally {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugExit(CLASS, "removeDocInfo", EMPTYSTRING); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * Unlike the other child removals, this one keys on the solution's numeric SOLUTIONID, read
	 * from the current row of msrSoln, so msrSoln must still hold that row when this is called.
	 */
	protected MboSetRemote removeDocLinks(StructureData irData, MboSetRemote msrSoln, String extsolnid) throws MXException,
	RemoteException {

		final String METHOD = "removeDocLinks"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "removeDocLinks", EMPTYSTRING); //$NON-NLS-1$
		}
		MboSetRemote result = null;
		try {
			// execution
			{

				MboValueData mvd = msrSoln.getMboValueData(SOLUTIONID);
				int solutionId = mvd.getDataAsInt();
				String strSolutionId = Integer.toString(solutionId);
				MboSetRemote docLinksSet = getMboSet(DOCLINKS_MBOSET_NAME);
				// Example: SOLUTIONID 42 gives ownertable = 'SOLUTION' and document = 'STEPS' and
				// ownerid=42; the value comes from an int, so it needs no quoting.
				String docLinksWhereClause = "ownertable = 'SOLUTION' and document = 'STEPS' and ownerid=" + strSolutionId; //$NON-NLS-1$
				docLinksSet.setWhere(docLinksWhereClause);
				docLinksSet.fetchNext();
				if (docLinksSet.count() > 0) {
					docLinksSet.deleteAll(DELETE_ACCESS_MODIFIER_USED );
				}
				result = docLinksSet;
			}

		} finally {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugExit(CLASS, "removeDocLinks", EMPTYSTRING); //$NON-NLS-1$
			}
		}
		return result;
	}

	protected MboSetRemote removeSolnKeywords(StructureData irData, MboSetRemote msrSoln, String extsolnid) throws MXException,
	RemoteException {

		final String METHOD = "removeSolnKeywords"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "removeSolnKeywords", EMPTYSTRING); //$NON-NLS-1$
		}
		MboSetRemote result = null;
		try {
			// execution
			{
				// Keywords are matched on extsolnid itself; an id O'Neil yields
				// extsolnid='O''Neil'.
				String solnkeywordSetWhereClause = "extsolnid='" + escapeQuotes(extsolnid) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
				MboSetRemote solnkeywordSet = getMboSet(SOLNKEYWORD_MBOSET_NAME);
				solnkeywordSet.setWhere(solnkeywordSetWhereClause);
				solnkeywordSet.fetchNext();
				if (solnkeywordSet.count() > 0) {
					solnkeywordSet.deleteAll(DELETE_ACCESS_MODIFIER_USED );
				}
				result = solnkeywordSet;
			}

		} finally {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugExit(CLASS, "removeSolnKeywords", EMPTYSTRING); //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * Deletes every row of msrSoln; setDataIn limited that set to rows whose EXTSOLNID equals the
	 * incoming id, so all solutions sharing that id are removed, not only the first.
	 */
	protected void removeSolution(StructureData irData, MboSetRemote msrSoln, String extsolnid) throws MXException,
	RemoteException {

		final String METHOD = "removeSolution"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "removeSolution", EMPTYSTRING); //$NON-NLS-1$
		}
		// execution
		{
			msrSoln.deleteAll(MboConstants.NOACCESSCHECK);

		}


		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASS, "removeSolution", EMPTYSTRING); //$NON-NLS-1$
		}
	}

	/**
	 * removeDocLinks reads SOLUTIONID from msrSoln, which is why the child removals come before
	 * removeSolution. The calls throw rather than catch, so a failure in any step means the saves
	 * below are never reached.
	 */
	protected void removeCurrent(StructureData irData, MboSetRemote msrSoln, String extsolnid) throws MXException,
	RemoteException {

		final String METHOD = "removeCurrent"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "removeCurrent", EMPTYSTRING); //$NON-NLS-1$
		}
		try {
			// execution
			{
				// The children are removed first and each child set is saved along with the
				// solution set; the child sets are reached through getMboSet on this exit.
				MboSetRemote docInfoSet = removeDocInfo(irData, msrSoln, extsolnid) ;
				MboSetRemote docLinksSet = removeDocLinks(irData, msrSoln, extsolnid);
				MboSetRemote solnkeywordSet = removeSolnKeywords(irData, msrSoln, extsolnid);
				removeSolution(irData, msrSoln, extsolnid);
				// The child sets are fetched separately, so each is saved before msrSoln.
				docInfoSet.save();
				docLinksSet.save();
				solnkeywordSet.save();
				msrSoln.save();
			}

		} finally {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugExit(CLASS, "removeCurrent", EMPTYSTRING); //$NON-NLS-1$
			}
		}
	}



	/**
	 * Lets the superclass handle irData first and returns its result. Afterwards it walks every
	 * object structure in irData and calls removeCurrent for each one whose EXTSOLNID matches an
	 * existing SOLUTION row.
	 */
	@Override
	public StructureData setDataIn(StructureData irData) throws MXException, RemoteException {

		final String METHOD = "setDataIn"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASS, "setDataIn", EMPTYSTRING); //$NON-NLS-1$
		}
		StructureData result = null;

		try {
			StructureData comData = super.setDataIn(irData);
			result = comData;

			// at this point, all object structures are in document cache
			irData.breakData();
			int size = irData.getSize();

			// iterate through each object structure in document cache
			// object structure is composed of
			// object name & list of mboValueData
			irData.moveToFirstObjectStruture();
			// size bounds the loop, and moveToNextObjectStructure at the end of each pass advances
			// the cursor once, so each structure is visited exactly once.
			for (int i = 0; i < size; i++) {
				// Reset for each structure so that a match in one structure never triggers removal
				// for the next.
				boolean removeCurrent = false;

				{
					Element ra = irData.getCurrentData();

					String strExtsolnid = null;

					// get sub-elements call extsolnid
					Filter filter = new ElementFilter(EXTSOLNID);
					// With an ElementFilter, getContent keeps only the direct child elements of
					// the current structure that are named EXTSOLNID.
					List extsolnids = ra.getContent(filter);
					MboSetRemote msr = null;
					if (null != extsolnids) {
						Iterator extsolnidsIterator = extsolnids.iterator();
						if (extsolnidsIterator.hasNext()) {
							// Each EXTSOLNID child is checked in turn. With several children,
							// strExtsolnid ends as the last element's value and msr as the set
							// queried for the last non-null one; those are what removeCurrent
							// receives. removeCurrent stays true once any element has matched.
							do {
								Element extsolnid = (Element) extsolnidsIterator.next();
								strExtsolnid = extsolnid.getValue();

								if (null != strExtsolnid) {
									if (comLogger.isDebugEnabled()) {
										StringBuffer sb = new StringBuffer();
										sb.append("processing solution with extsolnid of "); //$NON-NLS-1$
										sb.append(strExtsolnid);
										String msg = sb.toString();
										comLogger.debugNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
									}
									msr = getMboSet(SOLUTION_MBOSET_NAME);
									String whereClause = EXTSOLNID + "='" + escapeQuotes(strExtsolnid) + "'"; //$NON-NLS-1$//$NON-NLS-2$
									msr.setWhere(whereClause);
									msr.fetchNext();
									int msrSize = msr.getSize();
									// A count of one or more marks this structure for removal;
									// zero rows means the id is new and nothing is deleted.
									if (1 <= msrSize) {
										if (comLogger.isDebugEnabled()) {
											StringBuffer sb = new StringBuffer();
											sb.append("Removing solution with "); //$NON-NLS-1$
											sb.append(EXTSOLNID);
											sb.append(" "); //$NON-NLS-1$
											sb.append(strExtsolnid);
											sb.append(" from database because it is being reimported."); //$NON-NLS-1$
											String msg = sb.toString();
											comLogger.debugNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
										}
										removeCurrent = true;
									}
								} else {
									if (comLogger.isWarnEnabled()) {
										StringBuffer sb = new StringBuffer();
										sb.append(" This should never happen: A query for solutions with the id "); //$NON-NLS-1$
										sb.append(" returned a result set that has a null value for the extsolnid column."); //$NON-NLS-1$
										String msg = sb.toString();
										comLogger.warnNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
									}
								}
							} while (extsolnidsIterator.hasNext());
						} else {
							// Reached when the structure has no EXTSOLNID child, because the
							// filtered list is empty; strExtsolnid is still null at this point, so
							// the message shows null.
							if (comLogger.isWarnEnabled()) {
								StringBuffer sb = new StringBuffer();
								sb.append(" This should never happen: A query for solutions with the id "); //$NON-NLS-1$
								sb.append(strExtsolnid);
								sb.append(" returned a result set that has a empty string value for the extsolnid column."); //$NON-NLS-1$
								String msg = sb.toString();
								comLogger.warnNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
							}
						}

					} else {
						if (comLogger.isWarnEnabled()) {
							StringBuffer sb = new StringBuffer();
							sb.append("No "); //$NON-NLS-1$
							sb.append(EXTSOLNID);
							sb.append(" subelement could be found."); //$NON-NLS-1$
							String msg = sb.toString();
							comLogger.warnNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
						}
					}




					// Runs while the cursor still points at this structure, before it moves to the
					// next one.
					if (removeCurrent) {
						removeCurrent(irData, msr, strExtsolnid);
					}
				}
				irData.moveToNextObjectStructure();

			}
		} catch (RemoteException re) {
			if (comLogger.isErrorEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("An internal exception occured."); //$NON-NLS-1$
				String msg = sb.toString();
				comLogger.errorNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
				comLogger.logException(CLASS, METHOD, re);
			}
			// Logged and rethrown unchanged, as MXException is below.
			throw re;

		} catch (MXException me) {
			if (comLogger.isErrorEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("An internal exception occured."); //$NON-NLS-1$
				String msg = sb.toString();
				comLogger.errorNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
				comLogger.logException(CLASS, METHOD, me); //$NON-NLS-1$
			}
			throw me;

		} catch (Exception e) {
			// Any other exception is logged but not rethrown: the loop stops and the method
			// returns the superclass result, or null if the superclass call itself failed.
			if (comLogger.isErrorEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("An internal exception occured."); //$NON-NLS-1$
				String msg = sb.toString();
				comLogger.errorNote(CLASS, "setDataIn", msg); //$NON-NLS-1$
				comLogger.logException(CLASS, METHOD, e); //$NON-NLS-1$
			}
		} finally {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugExit(CLASS, "setDataIn", EMPTYSTRING);  //$NON-NLS-1$
			}
		}
		return result;
	}
}
