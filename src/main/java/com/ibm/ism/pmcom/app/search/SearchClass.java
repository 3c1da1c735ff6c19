/*
 * Decides whether configuration items (CI rows) or actual CIs (ACTCI rows) match a tree of search
 * classes, and keeps that tree consistent while it is edited. Each search class row holds its own
 * criteria: a classification, a status, a condition number and a set of search specs. It is linked
 * to a parent row by a relationship number and a direction flag (isparenttarget). A candidate
 * passes only if it meets its own class's criteria and related CIs are found that meet every
 * child's and the parent's criteria. That check recurses up and down the tree, passing the id of
 * the class it came from so the walk does not return there. The lifecycle hooks stamp change
 * fields and cascade copy, delete and undelete to the specs and child classes.
 */
package com.ibm.ism.pmcom.app.search;

import com.ibm.ism.cir.app.cireservation.CIResRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationUtility;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.actualci.ActCIRemote;
import psdi.app.actualci.ActCISetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.app.relation.RelationRulesRemote;
import psdi.common.parse.ParseException;
import psdi.common.parse.ParserServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * The criteria are read from the row's own columns (classstructureid, status, conditionnum,
 * relationnum, isparenttarget, parentsearchclassid, objectname) and from the SEARCHSPEC and
 * CHILDSEARCHCLASS relationships. So any edit to those columns or sets changes the outcome of the
 * next validation or matching call.
 */
public class SearchClass extends Mbo implements SearchClassRemote,
		CISearchConstants {

	/**
	 * Notice text kept as a public constant; none of the search logic reads it.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Shares the reservation logger, so the debug and error output of this class is switched on
	 * and off with that logger's level.
	 */
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	public SearchClass(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * New rows take their parent link from an owning search class. Existing rows have their number
	 * frozen so that the key cannot change after creation.
	 */
	public void init() throws MXException {
		super.init();

		try {
			// Only rows being inserted get the parent link; rows loaded from the database already
			// carry parentsearchclassid.
			if (toBeAdded()) {
				MboRemote owner = getOwner();

				if (owner != null) {

					// An owner of another type, such as a reservation, leaves parentsearchclassid
					// empty, which makes the new row a root of its tree.
					if (owner instanceof SearchClassRemote) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Enter SearchClass.init() for SearchClass toBeAdded and setting fields from owner SearchClass "
									+ owner.getName()
									+ " SearchClassNum: "
									+ this.getString("searchclassnum"));
						}
						// Setting the link here is what later lets getParentSearchClass and
						// validateRelationship treat this row as a child of the owner.
						setValue("parentsearchclassid", owner
								.getString("searchclassid"),
								11L);
					} else if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Enter SearchClass.init() for SearchClass toBeAdded and owner is "
								+ owner.getName());
					}
				}
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Enter SearchClass.init() for existing SearchClassNum: "
							+ this.getString("searchclassnum")
							+ " SearchClassID: "
							+ this.getString("searchclassid"));
				}
				// Marks the business key read-only for saved rows; generateAutoKey also skips a
				// read-only number.
				setFieldFlag("searchclassnum", MboConstants.READONLY, true);
			}
		} catch (RemoteException re) {
			// A remote failure while reading the owner is turned into a generic system exception,
			// because init may only throw MXException.
			throw new MXSystemException("system", "unknownobject");
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.init() for SearchClass.");
		}

	}

	/**
	 * Stamps changedate with the server date and changeby with the current user before the
	 * framework add runs, so the framework's own defaults and validation see both fields filled.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.add()");
		}

		// Fill in WHO and WHEN
		setValue("changedate", MXServer.getMXServer().getDate(),
				11L);
		setValue("changeby", getUserName(), 11L);

		// Call to the super add method
		super.add();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.add()");
		}
	}

	/**
	 * Draws a number from the autokey sequence only for a row being inserted whose searchclassnum
	 * is still empty and editable. A number typed in by the user is therefore kept, and calling
	 * this on a saved row raises CantGenAutoKey with the object name.
	 */
	public void generateAutoKey() throws RemoteException, MXException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.generateAutoKey()");
		}

		// If the Mbo is to be added and the value is null, try to create one.
		if (toBeAdded()) {
			MboValue searchclassnumValue = getMboValue("searchclassnum");
			// Both conditions are needed: a filled value must not be overwritten, and a read-only
			// value must not be changed.
			if (searchclassnumValue.isNull()
					&& !searchclassnumValue.isReadOnly()) {
				searchclassnumValue.autoKey();
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exit SearchClass.generateAutoKey()");
			}
			return;
		}

		// The object name is the only substitution value of the CantGenAutoKey message.
		Object[] param = { this.getName() };

		throw new MXAccessException("access", "CantGenAutoKey", param);
	}

	/**
	 * Checks the parent, relationship and relation-rule settings before the framework validation,
	 * so a bad link stops the save with a cisearch message first.
	 */
	public void appValidate() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.appValidate() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		validateRelationship();

		super.appValidate();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.appValidate()");
		}
	}

	/**
	 * Clearing the classification removes one criterion: validateClassification then accepts any
	 * class, and narrowByClassAndStatus drops the classstructureid filter.
	 */
	public void clearClassification() throws RemoteException, MXException {
		setValueNull("classstructureid", 18L);
	}

	/**
	 * Delegates to the framework save; the synchronized modifier serializes concurrent save calls
	 * made on the same object.
	 */
	public synchronized void save() throws MXException, RemoteException {
		super.save();
	}

	/**
	 * Returns null only when parentsearchclassid is empty. Otherwise it looks for the parent in
	 * three places in turn (the owner, this row's own set, the PARENTSEARCHCLASS relationship) and
	 * throws ParentSearchClassNotExist if none yields a search class.
	 */
	public SearchClassRemote getParentSearchClass() throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.getParentSearchClass() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// A root class has no parent, and validateParentSearchCriteria relies on this null to skip
		// the upward check.
		if (this.isNull("parentsearchclassid")) {
			return null;
		}

		// An owner that is a SearchClass is used as the parent directly, without comparing its
		// searchclassid with parentsearchclassid.
		MboRemote parent = this.getOwner();
		// The set scan finds a parent that is still unsaved in the same set. For example, with
		// parentsearchclassid 7 and members whose ids are 5 and 7, the loop stops at the second
		// member. getMbo returns null past the last member, which ends the loop with parent null.
		if (parent == null || !(parent instanceof SearchClass)) {
			SearchClassSetRemote searchClassSet = (SearchClassSetRemote) getThisMboSet();
			int i = 0;
			parent = searchClassSet.getMbo(i++);
			boolean found = false;
			while (parent != null && !found) {
				if (this.getString("parentsearchclassid").equals(
						parent.getString("searchclassid"))) {
					found = true;
				} else {
					parent = searchClassSet.getMbo(i++);
				}
			}
		}
		// Last resort is the database relationship; moveFirst yields null when no row matches,
		// which leads to the exception below.
		if (parent == null || !(parent instanceof SearchClass)) {
			parent = (SearchClassRemote) getMboSet("PARENTSEARCHCLASS")
					.moveFirst();
		}

		// The instanceof test also rejects a null parent, so only a found search class is
		// returned.
		if (parent != null && parent instanceof SearchClass) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exit SearchClass.getParentSearchClass() returning parent with  searchclassid "
						+ parent.getString("searchclassid"));
			}

			return (SearchClassRemote) parent;
		}
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error("The parent SearchClass "
					+ this.getString("parentsearchclassid") + " does not exist.");
		}

		// The missing parent id is the only substitution value of the message.
		throw new MXApplicationException("cisearch",
				"ParentSearchClassNotExist",
				new String[]{this.getString("parentsearchclassid")});
	}

	/**
	 * Evaluates the named condition against the candidate and throws ConditionNotMet when it is
	 * false. With no condition number, every candidate passes.
	 */
	public void validateCondition(MboRemote searchObj) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateCondition() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// An empty conditionnum is not an error; the class then simply has no condition criterion.
		if (this.isNull("conditionnum")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateCondition(): conditionnum not specified");
			}

			return;
		}

		// The condition is evaluated on the candidate object, so its expression is written against
		// the candidate's attributes, not against this search class.
		if (!searchObj.evaluateCondition(this.getString("conditionnum"))) {
			// Picks an identifier for the message: the CI number if the object has a ciid,
			// otherwise the actual CI number if it has an actciid, otherwise NA.
			String cinum = searchObj.getString("cinum");
			if (cinum == null || cinum == ""
					|| searchObj.isNull("ciid")) {
				cinum = searchObj.getString("actcinum");
				if (cinum == null || cinum == ""
						|| searchObj.isNull("actciid")) {
					cinum = "NA";
				}
			}

			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchClass.validateCondition():Condition "
						+ this.getString("conditionnum") + " not metfor searchClass "
						+ this.getString("searchclassnum"));
			}

			throw new MXApplicationException("cisearch", "ConditionNotMet",
					new String[]{cinum, this.getString("conditionnum"),
							this.getString("searchclassnum")});
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateCondition()");
		}

	}

	/**
	 * Same rule as the general overload, but the message always names the actual CI number,
	 * because the argument is known to be an actual CI.
	 */
	public void validateCondition(ActCIRemote searchObj) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateCondition(ActCIRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		if (this.isNull("conditionnum")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateCondition(ActCIRemote): conditionnum not specified");
			}

			return;
		}

		// A false condition is turned into an MXApplicationException, which the matching methods
		// catch to mean that the candidate does not match.
		if (!searchObj.evaluateCondition(this.getString("conditionnum"))) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchClass.validateCondition(ActCIRemote):Condition "
						+ this.getString("conditionnum") + " not metfor searchClass "
						+ this.getString("searchclassnum"));
			}

			throw new MXApplicationException("cisearch", "ConditionNotMet",
					new String[]{searchObj.getString("actcinum"),
							this.getString("conditionnum"),
							this.getString("searchclassnum")});
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateCondition(ActCIRemote)");
		}

	}

	/**
	 * CI-typed overload; the message names the cinum directly.
	 */
	public void validateCondition(CIRemote searchObj) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateCondition(CIRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		if (this.isNull("conditionnum")) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateCondition(CIRemote): conditionnum not specified");
			}

			return;
		}

		if (!searchObj.evaluateCondition(this.getString("conditionnum"))) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SearchClass.validateCondition(CIRemote):Condition "
						+ this.getString("conditionnum") + " not metfor searchClass "
						+ this.getString("searchclassnum"));
			}

			throw new MXApplicationException("cisearch", "ConditionNotMet",
					new String[]{searchObj.getString("cinum"),
							this.getString("conditionnum"),
							this.getString("searchclassnum")});
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateCondition(CIRemote)");
		}

	}

	/**
	 * Requires the candidate's classstructureid to equal this class's classstructureid exactly
	 * when one is set; otherwise throws CINotInClass. With no classification set, every candidate
	 * passes.
	 */
	public void validateClassification(MboRemote searchObj)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateClassification() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		if (!this.isNull("classstructureid")) {
			// This is a plain string comparison, so a candidate whose class is a descendant of the
			// specified class still fails.
			if (!this.getString("classstructureid").equals(
					searchObj.getString("classstructureid"))) {
				// Same identifier fallback as in validateCondition: cinum, then actcinum, then NA.
				String cinum = searchObj.getString("cinum");
				if (cinum == null || cinum == ""
						|| searchObj.isNull("ciid")) {
					cinum = searchObj.getString("actcinum");
					if (cinum == null || cinum == ""
							|| searchObj.isNull("actciid")) {
						cinum = "NA";
					}
				}

				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateClassification(): The Configuration Item "
							+ cinum + " does not have the specified classification "
							+ this.getString("classstructureid"));
				}
				throw new MXApplicationException("cisearch", "CINotInClass",
						new String[]{cinum, this.getString("classstructureid")});
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateClassification(): no classification specified for searchclass "
						+ this.getString("classstructureid"));
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateClassification()");
		}

	}

	/**
	 * Compares statuses by their internal values, so two different synonyms of the same internal
	 * status count as equal.
	 */
	public void validateStatus(CIRemote searchObj) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateStatus() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// Validation to ensure that the configuration item for the reservation
		// has the status specified in the searchclass.
		String ss = this.getString("status");
		if (!this.isNull("status")) {
			// The domain name is built from the candidate's object name. For a CI object, for
			// instance, the domain becomes the object name followed by "status", and both values
			// are translated within that domain.
			String statusDomain = searchObj.getName() + "status";
			String searchObjStatus = this.getTranslator().toInternalString(statusDomain,
					searchObj.getString("status"));
			String specifiedStatus = this.getTranslator().toInternalString(statusDomain,
					this.getString("status"));

			// For example, if the search class holds one synonym and the CI holds another synonym
			// of the same internal value, both translate to that value and the check passes.
			if (!specifiedStatus.equals(searchObjStatus)) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateStatus(): The configuration item "
							+ searchObj.getString("cinum") + " does not have the specified status "
							+ this.getString("status"));
				}
				throw new MXApplicationException("cisearch", "WrongCIStatus",
						new String[]{searchObj.getString("cinum"), this.getString("status")});
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateStatus(): no status specified for SearchClass with searchclassid "
						+ this.getString("searchclassid"));
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateStatus()");
		}

	}

	/**
	 * Enforces that the parent link and the relationship settings are filled together. A parent
	 * requires both relationnum and isparenttarget, and a relationnum requires a parent. The
	 * relationship is then checked against the relation rules for the two classifications.
	 */
	public void validateRelationship() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateRelationship() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// This first block only tests that the fields are present; the rule lookup itself happens
		// in validateRelationRules.
		if (!this.isNull("parentsearchclassid")) {
			if (this.isNull("relationnum")) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateRelationship(): RelationNum not specified for SearchClass "
							+ this.getString("searchclassnum"));
				}
				throw new MXApplicationException("cisearch",
						"MissingRelationship",
						new String[]{this.getString("searchclassnum")});
			}

			if (this.isNull("isparenttarget")) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateRelationship(): IsParentTarget not specified for SearchClass "
							+ this.getString("searchclassnum"));
				}

				throw new MXApplicationException("cisearch",
						"MissingIsParentTarget",
						new String[]{this.getString("searchclassnum")});
			}

		}

		// Reaching validateRelationRules needs a non-empty relationnum, so a parent link alone is
		// never checked against RELATIONRULES here. getParentSearchClass may throw if the parent
		// row cannot be found.
		if (!this.isNull("relationnum")) {
			if (this.isNull("parentsearchclassid")) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateRelationship(): ParentSearchClassId not specified for SearchClass "
							+ this.getString("searchclassnum"));
				}
				throw new MXApplicationException("cisearch",
						"MissingParentSearchClass",
						new String[]{this.getString("searchclassnum")});
			}
			// The parent is needed because the relation rules are matched on the classifications
			// of both ends.
			SearchClassRemote parent = this.getParentSearchClass();
			this.validateRelationRules(parent);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateRelationship()");
		}

	}

	/**
	 * Runs validateCriteria of every search spec that is not marked for deletion against the
	 * candidate. Whatever a spec throws propagates to the caller, so the first failing spec ends
	 * the check.
	 */
	private void validateSearchSpecs(MboRemote searchObj)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateSearchSpecs() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// loop through search specs and call validateCriteria for each one.
		MboSetRemote searchSpecs = getMboSet("SEARCHSPEC");
		// Walks the set by index until getMbo returns null; an empty set ends the loop at once.
		MboRemote searchSpec = searchSpecs.getMbo(0);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("validateSearchSpecs(): "
					+ searchSpecs.count()
					+ " searchSpecs for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// Starts at 1 because member 0 was already fetched above.
		int i = 1;
		while (searchSpec != null) {
			// only validate specs that are not marked for deletion
			if (!searchSpec.toBeDeleted()) {
				((SearchSpecRemote) searchSpec).validateCriteria(searchObj);
			}
			searchSpec = searchSpecs.getMbo(i++);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateSearchSpecs()");
		}

	}

	/**
	 * Keeps changedate and changeby current on every modification, in the same way as add does for
	 * inserts.
	 */
	public void modify() throws MXException, RemoteException {

		// Fill in WHO and WHEN
		setValue("changedate", MXServer.getMXServer().getDate(),
				11L);
		setValue("changeby", getUserName(), 11L);

		super.modify();
	}

	// fields that are not copied when a search class is copied
	private static List<String> skipFieldCopy = new ArrayList<String>();
	static {
		// These fields are left out of copies, so the copy gets its own number through autokey and
		// fresh change stamps from add. skipCopyField compares each field's name with these
		// entries exactly.
		skipFieldCopy.add("SEARCHCLASSNUM");
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
	}

	/**
	 * Called by the framework copy for each field; returning true leaves that field at the new
	 * row's default.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
			RemoteException {
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Duplicates into this row's own set, so the copy appears next to the original.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return duplicate(getThisMboSet());
	}

	/**
	 * Relies on copy for all the work; the result is the new root of a copied subtree.
	 */
	public MboRemote duplicate(MboSetRemote searchClassSet)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.duplicate() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		MboRemote duplicateMbo = null;
		// The cast assumes the target set creates search class rows.
		SearchClassRemote newSearchClassRemote = (SearchClassRemote) copy(searchClassSet);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchClass.duplicate() new SearchClass with searchclassid "
					+ newSearchClassRemote.getString("searchclassid")
					+ " is copy of searchclass " + this.getString("searchclassid"));
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.duplicate()");
		}

		return newSearchClassRemote;

	}

	/**
	 * Copies this row, then its search specs and child classes, and then points each copied child
	 * at the new row. The copy is therefore a separate subtree.
	 */
	public MboRemote copy(MboSetRemote newSet) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.copy() for SearchClass with searchclassid " + this.getString("searchclassid"));
		}
		// get the new Mbo from the Mbo Set
		MboRemote newSearchClassRemote = super.copy(newSet);

		// get the searchspec and childsearchclass sets
		MboSetRemote searchSpecSetRemote = getMboSet("SEARCHSPEC");
		// The new row's SEARCHSPEC set is the destination, so copied specs become children of the
		// copy, not of the original.
		MboSetRemote newSearchSpecSetRemote = newSearchClassRemote
				.getMboSet("SEARCHSPEC");

		// An empty source set is skipped, so no copy call is made for it.
		if (!searchSpecSetRemote.isEmpty()) {
			searchSpecSetRemote.copy(newSearchSpecSetRemote);
		}

		// copy the child SearchClass and reset the parent
		SearchClassSetRemote childSearchClassSet = (SearchClassSetRemote) getMboSet("CHILDSEARCHCLASS");
		// Copying the child set calls copy on each child in turn, so grandchildren are copied as
		// well.
		SearchClassSetRemote newChildSearchClassSetRemote = (SearchClassSetRemote) newSearchClassRemote
				.getMboSet("CHILDSEARCHCLASS");

		if (!childSearchClassSet.isEmpty()) {
			childSearchClassSet.copy(newChildSearchClassSetRemote);
		}

		// After copying, the children still carry the original parent id; this loop replaces it
		// with the new row's searchclassid so that the links stay inside the copied tree.
		int i = 0;
		SearchClassRemote child = (SearchClassRemote) newChildSearchClassSetRemote
				.getMbo(i++);
		while (child != null) {
			// The index walk ends when getMbo returns null past the last child.
			child.setValue("parentsearchclassid", newSearchClassRemote.getString("searchclassid"));
			child = (SearchClassRemote) newChildSearchClassSetRemote.getMbo(i++);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.copy()");
		}

		return newSearchClassRemote;
	}

	/**
	 * Deletion is allowed only together with the context that owns the class. When the owner is a
	 * CIRes, that owner must itself be marked for deletion. Otherwise the first related
	 * reservation must still be modifiable or be marked for deletion.
	 */
	public void canDelete() throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.canDelete() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		MboRemote owner = getOwner();
		// The instanceof test also covers a null owner, which then takes the reservation branch.
		if (owner != null && owner instanceof CIResRemote) {
			// ci search class is being deleted from the reservation
			if (!owner.toBeDeleted()) {

				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.canDelete(): Cannot delete SearchClass because owner CIRes is not being deleted.");
				}

				throw new MXApplicationException(
						"cisearch",
						"InvalidStatusForDelete",
						new String[]{
								this.getString("searchclassid"),
								owner.getString("reservationnum")});
			}

		} else {
			// Takes only the first member of the CIRESERVATION relationship; with no reservation,
			// the check passes.
			CIReservationRemote reservation = (CIReservationRemote) getMboSet("CIRESERVATION")
					.getMbo(0);

			// Blocks the delete only when the reservation is locked and is not itself being
			// deleted, so deleting a whole reservation still removes its classes.
			if (reservation != null && !reservation.canBeModified()
					&& !reservation.toBeDeleted()) {

				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.canDelete(): Cannot delete SearchClass because of reservation.");
				}

				throw new MXApplicationException(
						"cisearch",
						"InvalidStatusForDelete",
						new String[]{
								this.getString("searchclassid"),
								reservation.getString("reservationnum")});
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.canDelete()");
		}

	}

	/**
	 * Marks this row and then cascades: all search specs and all child classes are marked for
	 * deletion as well, without access checks, so the whole subtree goes in the same save.
	 */
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.delete() for SearchClass with searchclassid " + this.getString("searchclassid"));
		}
		// The framework delete runs first, so canDelete can reject the request before any
		// dependent row is touched.
		super.delete(accessModifier);

		// delete all searchSpecs
		MboSetRemote searchSpecSet = getMboSet("SEARCHSPEC");
		// NOACCESSCHECK lets the cascade go ahead even when the user could not delete those rows
		// on their own.
		if (!searchSpecSet.isEmpty()) {
			searchSpecSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		// delete all childSearchClass
		MboSetRemote childSet = getMboSet("CHILDSEARCHCLASS");
		// Each child's own delete repeats this cascade for its descendants.
		if (!childSet.isEmpty()) {
			childSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.delete()");
		}

	}

	/**
	 * Reverses the delete cascade by restoring this row, then its child classes, then its search
	 * specs.
	 */
	public void undelete() throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.undelete() for SearchClass with searchclassid " + this.getString("searchclassid"));
		}
		super.undelete();

		// Undoes the mark on every member of both sets, including members that were deleted on
		// their own before the parent was.
		getMboSet("CHILDSEARCHCLASS").undeleteAll();

		getMboSet("SEARCHSPEC").undeleteAll();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.undelete()");
		}
	}

	/**
	 * method to ensure the expression provided is a valid SQL expression
	 * 
	 * @param objectname
	 *            the object against which the expression is evaluated
	 * @param expression
	 *            the SQL to validate
	 * 
	 */
	public void validateSqlExpression(String objectname, String expression)
			throws MXException, RemoteException {
		// let's use the parser server
		ParserServiceRemote parserService = (ParserServiceRemote) MXServer
				.getMXServer().lookup("PARSER");

		// bring up an mbo and set the parsed expression
		MboSetRemote mboset = getMboServer().getMboSet(objectname,
				getUserInfo());

		// A zombie object of the named type gives the parser an attribute context without reading
		// or creating a real row.
		MboRemote mbo = mboset.getZombie();
		try {
			// A successful parse returns normally; a ParseException is rethrown unchanged, so the
			// caller receives the parser's own error.
			parserService.parse(expression, mbo);
			return;
		} catch (ParseException p) {
			// passthrough
			throw p;
		}
	}

	/**
	 * Reports whether the class restricts anything at all: a classification, a status, a
	 * condition, or at least one search spec in the count the SEARCHSPEC set returns for the flag
	 * passed to count.
	 */
	public boolean hasCriteria() throws MXException, RemoteException {
		boolean hasCriteria = false;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.hasCriteria() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// The OR short-circuits, so the spec set is loaded only when none of the three column
		// criteria is set.
		if (!this.isNull("classstructureid")
				|| !this.isNull("status")
				|| !this.isNull("conditionnum")
				|| this.getMboSet("SEARCHSPEC").count(16) > 0) {
			hasCriteria = true;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.hasCriteria() with " + hasCriteria);
		}

		return hasCriteria;
	}

	/**
	 * Analyze whether a CI meets the criteria for the search class and its
	 * descendants It is very important to note that this method is recursive
	 * and will crawl up and down the hierarchy structure of the SearchClass.
	 * This method is responsible for recursively testing the CI against the
	 * search of the current class and all the children.
	 * 
	 * @param mbo
	 *            - The CI to test.
	 * @return boolean - True if target meets parameters, false if target does
	 *         not meet criteria.
	 * @throws MXException
	 * @throws RemoteException
	 */

	public boolean meetsCriteria(CIRemote mbo) throws MXException,
			RemoteException {
		// Starts a full tree check with no class excluded, so both children and the parent are
		// evaluated.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.meetsCriteria(CIRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// Passing null as the excluded id lets every related class be visited; a null id never
		// equals a real searchclassid.
		return meetsSearchCriteria(mbo, null);

	}

	public boolean meetsCriteria(ActCIRemote mbo) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.meetsCriteria(ActCIRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// Same entry point for actual CIs; the candidate's type only matters inside the individual
		// checks.
		return meetsSearchCriteria(mbo, null);

	}

	/**
	 * Returns true when the full validation passes. Only MXApplicationException, the type every
	 * criterion failure in this class throws, is turned into false; system and remote errors still
	 * propagate.
	 */
	public boolean meetsSearchCriteria(MboRemote mbo,
			String dontCheckSearchClassId) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.meetsSearchCriteria(MboRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid")
					+ " and dontCheckSearchClassId = "
					+ dontCheckSearchClassId);
		}

		// Starts as true, so a candidate counts as matching unless a validation step throws.
		boolean result = true;
		try {
			validateAgainstSearchCriteria(mbo, dontCheckSearchClassId);
		} catch (MXApplicationException e) {
			result = false;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.meetsSearchCriteria() with result="
					+ result);
		}

		return result;
	}

	/**
	 * Filters a CI set in two stages. SQL first narrows the set by classification and status. Each
	 * remaining CI is then checked in Java against the condition, the search specs, the children
	 * and the parent, and every CI that fails is removed from the set that is returned.
	 */
	public CISetRemote getMatchingSet(CISetRemote startingSet)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.getMatchingSet() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// The returned set is the starting set itself when one is given, so the caller's set
		// object is narrowed in place.
		CISetRemote retSet = narrowByClassAndStatus(startingSet);

		// An empty narrowed set is returned as is, without any per-member checks.
		if (retSet != null && !retSet.isEmpty()) {
			int i = 0;
			// Classification and status are not checked again in the loop, because the SQL
			// narrowing already applied them.
			CIRemote ciMbo = (CIRemote) retSet.getMbo(i);
			while (ciMbo != null) {
				try {
					// The four checks run in this order, and the first failure throws, which skips
					// the remaining checks for that CI.
					validateCondition(ciMbo);
					validateSearchSpecs(ciMbo);
					validateChildSearchCriteria(ciMbo, null);
					validateParentSearchCriteria(ciMbo, null);
				} catch (MXApplicationException e) {
					// Criteria not met: drop the current member; the next one
					// takes its position
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchClass.getMatchingSet() removing ciMbo "
								+ ciMbo.getString("cinum"));
					}
					// Removing shifts the later members down one place. For example, in a set of
					// three CIs where the second fails, the former third member moves to index 1,
					// which is why i is not incremented on this path.
					retSet.remove(ciMbo);
					ciMbo = (CIRemote) retSet.getMbo(i);
					continue;
				}

				// increment the counter of searched through CI
				i++;
				// i advances only after a CI passes, so the loop ends when getMbo returns null
				// past the last kept member.
				ciMbo = (CIRemote) retSet.getMbo(i);
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exit SearchClass.getMatchingSet(); retSet size, count = " + retSet.getSize() + ", " + retSet.count());
			}

			return retSet;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchClass.getMatchingSet() ReturnSet is null");
		}

		return retSet;
	}

	/**
	 * Actual-CI version of the same two-stage filter. Its SQL narrowing applies only the
	 * classification, not the status.
	 */
	public ActCISetRemote getMatchingSet(ActCISetRemote startingSet)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.getMatchingSet() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		// The status is not part of the actual-CI narrowing, and validateStatus is not called in
		// the loop below, so a status set on this class has no effect on this overload.
		ActCISetRemote retSet = narrowByClassAndStatus(startingSet);

		if (retSet != null && !retSet.isEmpty()) {
			int i = 0;
			ActCIRemote actCIMbo = (ActCIRemote) retSet.getMbo(i);
			while (actCIMbo != null) {
				try {
					validateCondition(actCIMbo);
					validateSearchSpecs(actCIMbo);
					validateChildSearchCriteria(actCIMbo, null);
					validateParentSearchCriteria(actCIMbo, null);
				} catch (MXApplicationException e) {
					// Criteria not met: drop the current member; the next one
					// takes its position
					retSet.remove(actCIMbo);
					// Re-reads the same index after a removal, for the same reason as in the CI
					// overload.
					actCIMbo = (ActCIRemote) retSet.getMbo(i);
					continue;
				}

				// increment the counter of searched through CI
				i++;
				actCIMbo = (ActCIRemote) retSet.getMbo(i);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exit SearchClass.getMatchingSet()");
			}

			return retSet;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchClass.getMatchingSet() ReturnSet is null");
		}

		return retSet;
	}

	/**
	 * Checks that the relationship of this search class to its parent is
	 * allowed by the RELATIONRULES table for the specified classifications.
	 */
	public void validateRelationRules(SearchClassRemote parent)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateRelationRules() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// These are filled only on the paths that query RELATIONRULES with a narrowed where
		// clause.
		String sourceCI = null;
		String targetCI = null;
		String sqlCondition = null;
		SqlFormat fmt = null;
		MboSetRemote relationRulesSet = null;

		// do not validate in the case where one of the fields is missing
		// some other validation should catch that
		if (!this.isNull("parentsearchclassid")
				&& !this.isNull("relationnum")) {
			// find the specified relationship
			// has to have an entry in Relation table

			MboSetRemote relationSet = MXServer.getMXServer().getMboSet(
					"RELATION", this.getUserInfo());
			// The relation set is fetched from the server outside this row's relationships, so it
			// is closed in the finally block on every exit path, including the early returns.
			try {
				// Exact match keeps the relation number from being treated as a pattern, so only
				// that relation is found.
				relationSet.setQbeExactMatch(true);
				relationSet.setQbe("RELATIONNUM", this.getString("relationnum"));
				relationSet.reset();

				// if no relationship defined, log the issue and return
				if (relationSet.isEmpty()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchClass.validateRelationRules(): The relationship "
								+ this.getString("relationnum")
								+ " specified in SearchClass "
								+ this.getString("searchclassid")
								+ " has no entry in RELATION table");
					}
					// A relation number with no RELATION row is only logged; this method does not
					// report it as an error.
					return;
				}
				// Only the first matching relation is used.
				MboRemote relation = relationSet.getMbo(0);

				// Has to have an entry in RelationRules table
				relationRulesSet = relation.getMboSet("RELATIONRULES");
				// A relation with no rules at all places no limits on classifications, so the
				// method returns without error.
				if (relationRulesSet.isEmpty()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchClass.validateRelationRules(): The relationship "
								+ this.getString("relationnum")
								+ "specified in SearchClass "
								+ this.getString("searchclassid")
								+ " has no entry in RELATIONRULES table");
					}
					return;
				}
				// only search for an entry in the relationRules table if a
				// class is specified

				if (this.isNull("classstructureid")
						&& parent.isNull("classstructureid")) {
					// With neither end classified, there is nothing to match against the rules.
					return;
				} else if (!this.isNull("classstructureid")
						&& !parent.isNull("classstructureid")) {
					// may not have specified isParentTarget, in which case try both
					if (!this.isNull("isparenttarget")) {
						// set the source and target based on the value of
						// isParentTarget
						if (this.getBoolean("isparenttarget")) {
							// isparenttarget true means this class is the source and the parent is
							// the target of the relation rule; false swaps the two ends.
							sourceCI = this.getString("classstructureid");
							targetCI = parent.getString("classstructureid");
						} else {
							sourceCI = parent.getString("classstructureid");
							targetCI = this.getString("classstructureid");
						}

						// Binding the values through SqlFormat keeps the classification values out
						// of the SQL text.
						sqlCondition = "sourceclass = :1 and targetclass = :2";
						fmt = new SqlFormat(sqlCondition);
						fmt.setObject(1, "RELATIONRULES", "SOURCECLASS",
								sourceCI);
						fmt.setObject(2, "RELATIONRULES", "TARGETCLASS",
								targetCI);
					} else {
						// try both CI configurations to see if the relationship can
						// exist in at least one direction
						sqlCondition = "(sourceclass = :1 and targetclass = :2) or (sourceclass = :3 and targetclass =:4)";
						// With no direction given, a rule in either direction is enough. For
						// example, this class C and parent P match a rule with source C and target
						// P as well as one with source P and target C.
						fmt = new SqlFormat(sqlCondition);
						fmt.setObject(1, "RELATIONRULES", "SOURCECLASS",
								this.getString("classstructureid"));
						fmt.setObject(2, "RELATIONRULES", "TARGETCLASS",
								parent.getString("classstructureid"));
						fmt.setObject(3, "RELATIONRULES", "SOURCECLASS",
								parent.getString("classstructureid"));
						fmt.setObject(4, "RELATIONRULES", "TARGETCLASS",
								this.getString("classstructureid"));
					}

					// The new where clause restricts the rules already tied to the relation, so
					// only that relation's rules are searched.
					relationRulesSet.setWhere(fmt.format());

					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchSpec.validateRelationRules() looking for spec:   "
								+ "complete where clause: "
								+ relationRulesSet.getCompleteWhere());
					}

					// reset is needed so that the set is queried again with the new where clause
					// before isEmpty is read.
					relationRulesSet.reset();
					// With both ends classified, a missing rule is an error that names the parent
					// class, this class and this search class.
					if (relationRulesSet.isEmpty()) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("SearchClass.validateRelationRules(): The relationship between the parent SourceClass "
									+ parent.getString("classstructureid")
									+ " and child SourceClass "
									+ this.getString("classstructureid")
									+ " in SearchClass  + "
									+ this.getString("searchclassid")
									+ " is not defined in the RELATIONRULES table");
						}

						throw new MXApplicationException("cisearch",
								"NoCIRelation",
								new String[]{
										parent.getString("classstructureid"),
										this.getString("classstructureid"),
										this.getString("searchclassid")});
					}

					// The direction is inferred from the first matching rule and stored. For
					// example, a rule whose source class equals this class's classification sets
					// isparenttarget to true, so later related-CI lookups follow that direction.
					if (this.isNull("isparenttarget")) {
						// set isParentTarget appropriately based on how the
						// relationship is defined
						RelationRulesRemote relationRule = (RelationRulesRemote) relationRulesSet
								.getMbo(0);
						// Only this class's side is compared; if rules exist in both directions,
						// the first one returned decides.
						if (relationRule.getString("sourceclass").equals(
								this.getString("classstructureid"))) {
							this.setValue("isparenttarget",
									true, 11L);
						} else {
							this.setValue("isparenttarget",
									false,
									11L);
						}
					}
				} else {
					// From here on, exactly one of the two ends has a classification.
					if (this.isNull("isparenttarget")) {
						// if one of the classes in not specified, search for any
						// relationship where the other is specified
						sqlCondition = "sourceclass = :2 or targetclass = :3";
						fmt = new SqlFormat(sqlCondition);

						// The bound value comes from whichever end has a classification: the
						// parent's when this class has none, otherwise this class's.
						if (this.isNull("classstructureid")) {
							fmt.setObject(1, "RELATIONRULES", "SOURCECLASS",
									parent.getString("classstructureid"));
							fmt.setObject(2, "RELATIONRULES", "TARGETCLASS",
									parent.getString("classstructureid"));
						} else {
							fmt.setObject(1, "RELATIONRULES", "SOURCECLASS",
									this.getString("classstructureid"));
							fmt.setObject(2, "RELATIONRULES", "TARGETCLASS",
									this.getString("classstructureid"));
						}
					} else {
						// only one class is specified: look for a rule with that
						// class on the side given by isParentTarget
						String sourceSQL = "sourceclass = :1";
						String targetSQL = "targetclass = :1";
						String cinum = null;

						// set the source and target based on the value of
						// isParentTarget
						if (this.isNull("classstructureid")) {
							// With only the parent classified and the parent as target, the rule
							// must name that class as its target class; with the parent as source,
							// as its source class.
							cinum = parent.getString("classstructureid");
							if (this.getBoolean("isparenttarget")) {
								sqlCondition = targetSQL;
							} else {
								sqlCondition = sourceSQL;
							}
						} else {
							// the given class is the ci class
							cinum = this.getString("classstructureid");
							// With only this class classified, isparenttarget true puts this class
							// on the source side, matching the mapping used when both classes are
							// set.
							if (this.getBoolean("isparenttarget")) {
								sqlCondition = sourceSQL;
							} else {
								sqlCondition = targetSQL;
							}
						}
						// Both SQL templates use a single placeholder, so one binding fills either
						// template.
						fmt = new SqlFormat(sqlCondition);
						fmt.setObject(1, "RELATIONRULES", "SOURCECLASS", cinum);
					}

					// Replaces the where clause on the rule set of the relation, as in the
					// two-class branch.
					relationRulesSet.setWhere(fmt.format());

					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchSpec.validateRelationRules() looking for spec:   "
								+ "complete where clause: "
								+ relationRulesSet.getCompleteWhere());
					}

					// A new query is needed before the emptiness check, as in the two-class
					// branch.
					relationRulesSet.reset();
					if (relationRulesSet.isEmpty()) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("SearchClass.validateRelationRules(): The relationship "
									+ this.getString("relationnum")
									+ "specified in SearchClass "
									+ this.getString("searchclassid")
									+ " does not exist");
						}

						// When one end is unclassified, a missing rule is reported as
						// RelationNotExist with the relation number and the search class id.
						throw new MXApplicationException("cisearch",
								"RelationNotExist",
								new String[]{this.getString("relationnum"),
										this.getString("searchclassid")});
					}
				}

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Exit SearchClass.validateRelationRules()");
				}
			} finally {
				// Runs on all paths, including the early returns and any exception, so the
				// server-side set is released.
				relationSet.close();
			}

		}

	}

	/**
	 * Full check with nothing excluded: this class's own criteria first, then every child, then
	 * the parent. The first failure throws.
	 */
	public void validateAgainstSearchCriteria(MboRemote obj)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateAgainstSearchCriteria(MboRemote) "
					+ "for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// Own criteria come first, so a candidate that fails locally never starts the more costly
		// related-CI queries.
		validateAgainstSearchClass(obj);
		validateChildSearchCriteria(obj, null);
		validateParentSearchCriteria(obj, null);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateAgainstSearchCriteria()");
		}

	}

	/**
	 * Same order as the one-argument form, but the excluded class id is handed on, which stops the
	 * recursion from going straight back to the class that called it.
	 */
	public void validateAgainstSearchCriteria(MboRemote obj,
			String dontCheckSearchClassId) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateAgainstSearchCriteria() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		boolean result = false;

		// The excluded id applies only to the related-class checks; this class's own criteria are
		// always checked.
		validateAgainstSearchClass(obj);
		validateChildSearchCriteria(obj, dontCheckSearchClassId);
		validateParentSearchCriteria(obj, dontCheckSearchClassId);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateAgainstSearchCriteria()");
		}

	}

	/**
	 * For every child class that is not marked for deletion and is not the excluded class, at
	 * least one CI related to the candidate through that child's relationship must meet the
	 * child's full criteria. Otherwise NoRelatedCIMatchSearchCriteria is thrown.
	 */
	public void validateChildSearchCriteria(MboRemote obj,
			String dontCheckSearchClassId) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateChildSearchCriteria() for "
					+ "SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		boolean result = false;
		// For every child, the populated search criteria are evaluated against
		// the Mbo
		SearchClassSetRemote childSearchClassSet = (SearchClassSetRemote) getMboSet("CHILDSEARCHCLASS");
		SearchClassRemote childSearchClass = null;
		MboSetRemote relatedCISet = null;
		boolean childMeetsCriteria = false;
		int i = 0;
		int j = 0;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchClass.validateChildSearchCriteria() - number of child search classes for searchclass "
					+ this.getString("searchclassid")
					+ " is: "
					+ childSearchClassSet.count());
		}

		// count is called again on each pass, so the set size is read on every loop test.
		for (i = 0; i < childSearchClassSet.count(); i++) {
			childSearchClass = (SearchClassRemote) childSearchClassSet.getMbo(i);

			// skip child search classes that are marked for deletion
			if (!childSearchClass.toBeDeleted()) {
				// Skips the class the recursion came from. For example, when parent A checks child
				// B, B later checks its own parent with A's id excluded, so A is not visited
				// again.
				if (!childSearchClass.getString("searchclassid").equals(
						dontCheckSearchClassId)) {

					// The child's relationship settings are checked first, so a child with a
					// missing relation number or direction fails before any query runs.
					childSearchClass.validateRelationship();

					// true marks the candidate as the parent-side CI, which selects the direction
					// in getRelatedCIs.
					relatedCISet = getRelatedCIs(obj, childSearchClass, true);
					childMeetsCriteria = false;

					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("SearchClass.validateChildSearchCriteria() - number of related CIs for "
								+ "searchClass " + this.getString("searchclassid")
								+ " is: " + relatedCISet.count());
					}

					// The loop goes on after a match, so every related CI is evaluated even when
					// an earlier one already passed.
					for (j = 0; j < relatedCISet.count(); j++) {
						String nextDontCheckSearchClassId = this
								.getString("searchclassid");
						boolean childCIFound = false;

						// the related CI is checked without coming back to
						// this search class
						childCIFound = childSearchClass.meetsSearchCriteria(
								relatedCISet.getMbo(j),
								nextDontCheckSearchClassId);

						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("SearchClass.validateChildSearchCriteria() - check, if CI  meets criteia for searchclass " + childSearchClass.getString("searchclassid"));
						}

						if (childCIFound) {
							childMeetsCriteria = true;
						}
					}

					// No related CIs at all also counts as a failure, because the flag stays
					// false.
					if (!childMeetsCriteria) {
						if (LOGGER.isErrorEnabled()) {
							LOGGER.error("SearchClass.validateChildSearchCriteria(): No CI related by relationship "
									+ this.getString("relationnum")
									+ " can be found that matches the child SearchClass criteria for "
									+ "SearchClass " + this.getString("searchclassnum"));
						}

						throw new MXApplicationException("cisearch",
								"NoRelatedCIMatchSearchCriteria",
								new String[]{this.getString("relationnum"),
										this.getString("searchclassnum")});
					}
				}
			}
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateChildSearchCriteria()");
		}

	}

	/**
	 * Mirror of the child check in the upward direction. Unless the parent is the excluded class,
	 * at least one CI related to the candidate through this class's relationship must meet the
	 * parent's full criteria.
	 */
	public void validateParentSearchCriteria(MboRemote obj,
			String dontCheckSearchClassId) throws MXException,
			RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateParentSearchCriteria() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		boolean result = false;
		// Throws if the parent link points to a row that cannot be found, and returns null for a
		// root class, which skips the check.
		SearchClassRemote parentSearchClass = this.getParentSearchClass();
		MboSetRemote relatedCISet = null;
		boolean parentMeetsCriteria = false;
		int j = 0;

		// A root class, or a parent that is the excluded class, ends the method without any check.
		if (parentSearchClass != null
				&& !parentSearchClass.getString("searchclassid").equals(
						dontCheckSearchClassId)) {
			// Checks the parent's own link to its parent before using the parent's criteria.
			parentSearchClass.validateRelationship();

			// Uses this class's relationship with false, because here the candidate sits on the
			// child side of the relation.
			relatedCISet = getRelatedCIs(obj, this, false);
			parentMeetsCriteria = false;

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.validateParentSearchCriteria() - number of related CIs for "
						+ "searchClass " + this.getString("searchclassid")
						+ " is: " + relatedCISet.count());
			}

			// The parent checks each related CI with this class excluded, so it does not come back
			// down to this class.
			for (j = 0; j < relatedCISet.count(); j++) {
				String nextDontCheckSearchClassId = this
						.getString("searchclassid");
				boolean parentCIFound = false;

				// the related CI is checked without coming back to this
				// search class
				parentCIFound = parentSearchClass.meetsSearchCriteria(
						relatedCISet.getMbo(j), nextDontCheckSearchClassId);

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("SearchClass.validateParentSearchCriteria() - check, if CI  meets criteria for searchclass " + this.getString("searchclassid"));
				}

				if (parentCIFound) {
					parentMeetsCriteria = true;
				}
			}

			// Zero related CIs, or none that pass, fails the candidate.
			if (!parentMeetsCriteria) {
				if (LOGGER.isErrorEnabled()) {
					LOGGER.error("SearchClass.validateParentSearchCriteria(): No CI related by relationship "
							+ this.getString("relationnum")
							+ " can be found that matches the child SearchClass criteria for "
							+ "SearchClass " + this.getString("searchclassnum"));
				}

				throw new MXApplicationException("cisearch",
						"NoRelatedCIMatchSearchCriteria", new String[]{
								this.getString("relationnum"),
								this.getString("searchclassnum")});
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Exit SearchClass.validateParentSearchCriteria()");
			}

		}
	}

	/**
	 * Checks only this class's own criteria, in this order: classification, condition, status and
	 * search specs. The first failure throws.
	 */
	private void validateAgainstSearchClass(MboRemote obj)
			throws MXException, RemoteException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.validateAgainstSearchClass() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		validateClassification(obj);
		validateCondition(obj);

		// the status is only checked for search classes on CI objects
		String objectName = this.getString("objectname");
		// The status check runs only when objectname is exactly "CI"; the candidate is then cast
		// to a CI, so such classes must only be checked against CI objects.
		if ("CI".equals(objectName)) {
			validateStatus((CIRemote) obj);
		}

		// The specs are checked last, after the cheaper column comparisons.
		validateSearchSpecs(obj);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.validateAgainstSearchClass()");
		}

	}

	/**
	 * Restricts a CI set to the classification and status of this search
	 * class. If no starting set is given, a new CI set is built; otherwise
	 * the starting set's where clause is combined with the restriction.
	 * 
	 * @param startingSet
	 *            the CI set to narrow, or null
	 */
	private CISetRemote narrowByClassAndStatus(CISetRemote startingSet)
			throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.narrowByClassAndStatus() for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		CISetRemote retSet = null;

		// Each placeholder takes the next number, so the order of the bindings below must follow
		// the order in which the clauses are appended here.
		StringBuffer sqlCondition = new StringBuffer();
		int column = 1;

		// With both a class and a status set, the text becomes "classstructureid =:1 and (status
		// in (select value from synonymdomain where domainid = 'CISTATUS' and maxvalue =:2))".
		if (!this.isNull("classstructureid")) {
			sqlCondition.append("classstructureid =:").append(column++);
		}
		// The status is matched through the synonym domain, so every CI status whose internal
		// value equals this class's status qualifies.
		if (!this.isNull("status")) {
			if (column > 1) {
				sqlCondition.append(" and (");
			}
			sqlCondition
					.append("status in (select value from synonymdomain where domainid = 'CISTATUS' and maxvalue =:")
					.append(column++).append(")");
			// column is greater than 2 only when the classification took placeholder 1, so the
			// closing parenthesis pairs with the " and (" opened above.
			if (column > 2) {
				sqlCondition.append(")");
			}
		}
		// The starting set's complete where clause is appended as literal text after the new
		// conditions.
		if (startingSet != null) {
			String where = startingSet.getCompleteWhere();
			// An empty starting where clause adds nothing. With no class and no status set either,
			// the resulting condition text is empty.
			if (where != null && !where.equals("")) {
				if (column > 1) {
					sqlCondition.append(" and ");
				}
				sqlCondition.append(where);
			}
		}

		// The format is built with the user's info so that the bound values are rendered for that
		// user's session.
		SqlFormat sqf = new SqlFormat(this.getUserInfo(), sqlCondition
				.toString());
		// Restarts numbering so the values are bound to the same placeholders that the text above
		// generated.
		column = 1;
		if (!this.isNull("classstructureid")) {
			sqf.setObject(column++, "CI", "classstructureid", this
					.getString("classstructureid"));
		}
		if (!this.isNull("status")) {
			sqf.setObject(column++, "CI", "STATUS", this.getString("status"));
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("SearchClass.narrowByClassAndStatus(): Looking for CIs where: " + sqf.format());
		}

		// Without a starting set, a new CI set is opened through a named relationship on this row,
		// using the formatted where clause.
		if (startingSet == null) {
			// no starting set: build a new one
			retSet = (CISetRemote) this.getMboSet("$$SEARCHCLASSANDSTATUS$",
					"CI", sqf.format());
		} else {
			// narrow the starting set, keeping its where clause
			retSet = startingSet;
			// The starting set's where clause is replaced by the combined clause, which already
			// contains the old where text.
			retSet.setWhere(sqf.format());
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.narrowByClassAndStatus(): returnSet where Clause: " + retSet.getCompleteWhere());
			}
			// Must re-reset the set to obtain the new SQL
			retSet.reset();
		}

		if (LOGGER.isDebugEnabled()) {
			if (retSet != null) {
				LOGGER.debug("Exit SearchClass.narrowByClassAndStatus(); retSet size, count = " + retSet.getSize() + ", " + retSet.count());
			} else {
				LOGGER.debug("Exit SearchClass.narrowByClassAndStatus(); null retSet");
			}
		}

		return retSet;
	}

	/**
	 * Restricts an actual CI set to the classification of this search class.
	 * The status is not applied to actual CIs. If no starting set is given, a
	 * new ACTCI set is built; otherwise the starting set's where clause is
	 * combined with the restriction.
	 * 
	 * @param startingSet
	 *            the actual CI set to narrow, or null
	 */
	private ActCISetRemote narrowByClassAndStatus(ActCISetRemote startingSet)
			throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.narrowByClassAndStatus(ActCISetRemote) for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}
		ActCISetRemote retSet = null;

		// Builds the same kind of clause as the CI overload, but only the classification is added
		// as a condition.
		StringBuffer sqlCondition = new StringBuffer();
		int column = 1;

		// With a classification, the clause starts as "classstructureid =:1", and a starting where
		// clause is appended after " and ".
		if (!this.isNull("classstructureid")) {
			sqlCondition.append("classstructureid =:").append(column++);
		}

		if (!this.isNull("status")) {
			System.out.println("Status of ACTCI is not null");
		}
		// The starting set's complete where clause is appended as literal text, so the caller's
		// existing filter is kept.
		if (startingSet != null) {
			String where = startingSet.getCompleteWhere();
			if (where != null && !where.equals("")) {
				System.out.println("Current where clause is: " + where);
				if (column > 1) {
					sqlCondition.append(" and ");
				}
				sqlCondition.append(where);
			}
		}

		// The placeholder numbering restarts below, so the classification binds to placeholder 1.
		SqlFormat sqf = new SqlFormat(this.getUserInfo(), sqlCondition
				.toString());
		column = 1;

		if (!this.isNull("classstructureid")) {
			System.out
					.println("narrowByClassAndStatus: substituting classstructureid: "
							+ this.getString("classstructureid"));
			// The value is bound with the CI object's classstructureid attribute type, although
			// the set being narrowed holds actual CIs.
			sqf.setObject(column++, "CI", "classstructureid", this
					.getString("classstructureid"));
			System.out
					.println("narrowByClassAndStatus: After substituting classstructureid: "
							+ sqf.format());
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug("SearchClass.narrowByClassAndStatus(ActCISetRemote): Looking for CIs where "
							+ sqf.format());
		}

		// Builds a new ACTCI set through a named relationship when no starting set is given;
		// otherwise the starting set is narrowed in place and queried again.
		if (startingSet == null) {
			// no starting set: build a new one
			retSet = (ActCISetRemote) this.getMboSet(
					"$$SEARCHCLASSANDSTATUS$", "ACTCI", sqf.format());
		} else {
			// narrow the starting set, keeping its where clause
			retSet = startingSet;
			retSet.setWhere(sqf.format());
			// Must re-reset the set to obtain the new SQL
			retSet.reset();
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.narrowByClassAndStatus(ActCISetRemote)");
		}

		return retSet;
	}

	/**
	 * Returns the CIs (or actual CIs) related to the search object by the
	 * relationship of the given child search class, or null if no relationship
	 * is specified or the search object has no CI number.
	 * 
	 * @param searchObj
	 *            the CI or actual CI the related CIs are looked up for
	 * @param childSearchClass
	 *            the search class holding the relationship
	 * @param isParentCI
	 *            true if the search object belongs to the parent search class
	 */
	private MboSetRemote getRelatedCIs(MboRemote searchObj,
			SearchClassRemote childSearchClass, boolean isParentCI)
			throws MXException, RemoteException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter SearchClass.getRelatedCIs for SearchClass with searchclassid "
					+ this.getString("searchclassid"));
		}

		// Without a relation number there is no relationship to follow, so null is returned.
		String relNum = childSearchClass.getString("relationnum");
		if (relNum == null || relNum == "") {
			return null;
		}

		String cinumName = null;
		StringBuffer sqlCondition = new StringBuffer();
		SqlFormat sqf = null;
		MboSetRemote relatedCISet = null;
		// A candidate with a cinum and a ciid is treated as a CI and searched in CIRELATION.
		// Otherwise its actual CI number is used with ACTCIRELATION, and with neither, null is
		// returned.
		String cinum = searchObj.getString("cinum");
		if (cinum == null || cinum == ""
				|| searchObj.isNull("ciid")) {

			//
			// CASE 2: try for ActCI
			//

			cinum = searchObj.getString("actcinum");
			// An object that is neither a CI nor an actual CI has no relations to follow.
			if (cinum == null || cinum == ""
					|| searchObj.isNull("actciid")) {
				cinum = "NA";
				return null;
			}

			// Direction table: when the candidate belongs to the parent class and the parent is
			// the target, the related CIs are the sources of relations whose target is the
			// candidate. Each other combination of isParentCI and isparenttarget swaps source and
			// target accordingly.
			if (isParentCI) {
				// Both arguments are bound through SqlFormat: the relation number as placeholder 1
				// and the candidate's number as placeholder 2.
				if (childSearchClass.getBoolean("isparenttarget")) {
					sqlCondition
							.append("actcinum in (select sourceci from actcirelation where relationnum=:1 and targetci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "ACTCIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "ACTCIRELATION", "TARGETCI", cinum);
				} else {
					sqlCondition
							.append("actcinum in (select targetci from actcirelation where relationnum=:1 and sourceci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "ACTCIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "ACTCIRELATION", "SOURCECI", cinum);
				}
			} else {
				// IF NOT isParentCI
				if (childSearchClass.getBoolean("isparenttarget")) {
					sqlCondition
							.append("actcinum in (select targetci from actcirelation where relationnum=:1 and sourceci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "ACTCIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "ACTCIRELATION", "SOURCECI", cinum);
				} else {
					sqlCondition
							.append("actcinum in (select sourceci from actcirelation where relationnum=:1 and targetci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "ACTCIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "ACTCIRELATION", "TARGETCI", cinum);
				}
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.getRelatedCIs(): Looking for ACTCIs related to ACTCI  "
						+ cinum
						+ " by relship "
						+ relNum
						+ " with where clause: " + sqf.format());
			}

			// The related actual CIs are opened through a named relationship on the candidate with
			// the built clause.
			relatedCISet = searchObj.getMboSet("$$RELATEDACTCI", "ACTCI", sqf
					.format());
		} else {

			//
			// CASE 1: try for *real* CI before Actual CI attempt
			//

			if (isParentCI) {
				// Same direction table as for actual CIs, applied to CIRELATION and cinum. For
				// example, with isParentCI false and isparenttarget true, the candidate is the
				// source and its targets are returned.
				if (childSearchClass.getBoolean("isparenttarget")) {
					sqlCondition
							.append("cinum in (select sourceci from cirelation where relationnum=:1 and targetci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "CIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "CIRELATION", "TARGETCI", cinum);
				} else {
					sqlCondition
							.append("cinum in (select targetci from cirelation where relationnum=:1 and sourceci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "CIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "CIRELATION", "SOURCECI", cinum);
				}
			} else {
				// IF NOT isParentCI
				if (childSearchClass.getBoolean("isparenttarget")) {
					sqlCondition
							.append("cinum in (select targetci from cirelation where relationnum=:1 and sourceci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "CIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "CIRELATION", "SOURCECI", cinum);
				} else {
					sqlCondition
							.append("cinum in (select sourceci from cirelation where relationnum=:1 and targetci=:2)");
					sqf = new SqlFormat(this.getUserInfo(), sqlCondition
							.toString());
					sqf.setObject(1, "CIRELATION", "RELATIONNUM", relNum);
					sqf.setObject(2, "CIRELATION", "TARGETCI", cinum);
				}
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("SearchClass.getRelatedCIs(): Looking for CIs related to CI  " + cinum + " by relship " + relNum + " with where clause: " + sqf.format());
			}

			// The related CIs are opened through a named relationship on the candidate, so the set
			// is tied to that candidate object.
			relatedCISet = searchObj.getMboSet("$$RELATEDCI", "CI", sqf
					.format());
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Exit SearchClass.getRelatedCIs - relatedCISet.count() = " + relatedCISet.count());
		}

		return relatedCISet;
	}
}
