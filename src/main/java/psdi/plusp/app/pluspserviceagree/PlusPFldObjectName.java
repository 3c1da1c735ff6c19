/*
 * Drives an object-name field on records based on SLA, price schedules, response plans or service
 * agreements, with values drawn from main MAXOBJECT objects. The constructor and getList narrow
 * the lookup list, and init sets read-only state from the record's status and base object.
 * validate checks SLA commitments, asset/location rows and the classification against the new
 * object. It then deletes any applicability condition rows, after a yes/no prompt when the user is
 * interactive, and saves the set. action reconfigures calendar, priority, hold and pricing-tab
 * fields, and then calls validateDependentFields, which uses isInvalidObj to toggle applytodate
 * and the price schedule work order fields.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.pluspcustagree.PlusPPriceSched;
import psdi.plusp.app.plusprespplan.PlusPResponsePlanRemote;
import psdi.plusp.app.sla.PlusPCommitmentTypeMap;
import psdi.plusp.app.sla.PlusPSLA;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPFldObjectName extends MAXTableDomain {

	/**
	 * Price schedule fields that are cleared on every object name change and left editable only
	 * when the object name resolves to WORKORDER.
	 */
	private final static String editableForWorkOrder[] = { "INCTOTAL",
			"INCLABOR", "INCMATERIAL", "INCSERVICES", "INCTOOL", "MINTOTAL",
			"MINLABOR", "MINMATERIAL","MINSERVICES", "MINTOOL" };

	public PlusPFldObjectName(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		
		//for SLA if it is SLA that applies to incidents the object name should be tickets 
		if (mbv.getMbo().getName().equals("SLA")) {
			// The null check runs before getBoolean, so an SLA with no SLAHOLD value gets the full
			// main-object list.
			if ((!mbv.getMbo().isNull(
					"SLAHOLD") && mbv.getMbo().getBoolean(
							"SLAHOLD"))) {
				// The criteria set here reflect SLAHOLD when the domain is built; getList
				// recomputes them because SLAHOLD can change afterwards.
				setListCriteria("objectname in ('SR', 'INCIDENT', 'PROBLEM' )");
			} else {
				setListCriteria("mainobject=:YES");
			}
			// An entered value is checked through this relationship, so it must name a MAXOBJECT
			// row flagged as a main object.
			setRelationship("MAXOBJECT",
					"objectname=:objectname and mainobject=:YES");
		} else //Response Plans can be for tickets, workorder and sales order objects.
		{
			// The parentheses apply the main object condition to both alternatives, so only main
			// objects based on or extending TICKET, WORKORDER or PLUSPSALESORDER are listed.
			setListCriteria("mainobject=:YES and (entityname in ('TICKET','WORKORDER','PLUSPSALESORDER') or extendsobject in ('TICKET','WORKORDER','PLUSPSALESORDER'))");
			setRelationship("MAXOBJECT",
					"objectname=:objectname and mainobject=:YES");
		}
		String[] keys = { "objectname" };
		// Copies objectname from the chosen MAXOBJECT row into this field.
		setLookupKeyMapInOrder(new String[] { "objectname" }, keys);
	}

	/**
	 * Makes the Applicable to Date field read only unless the object is based
	 * on "WORKORDER". The object name is editable only in "DRAFT", "INACTIVE"
	 * and "PENDING REVISION" status.
	 */
	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		PlusPServiceAgreementUtil sAGreementUtil = new PlusPServiceAgreementUtil(
				getMboValue().getMbo());
		String objectName = getMboValue().getString();
		// The entered name is resolved to its base object; only a base of WORKORDER sets flag and
		// keeps applytodate out of the read-only branch below.
		String objname = sAGreementUtil.getObjectBaseName(objectName);
		boolean basedonsla = getMboValue().getMbo().isBasedOn(
				"SLA");
		boolean basedonrespplan = getMboValue().getMbo().isBasedOn(
				"PLUSPRESPPLAN");
		boolean basedonpricesched = getMboValue().getMbo().isBasedOn(
				"PLUSPPRICESCHED");
		boolean flag = false;
		if ("WORKORDER".equals(objname)) {
			flag = true;
		}

		String status = null;
		// Each owner type keeps status in its own value list, so it is translated to the internal
		// value before comparison. Any other owner leaves status null, which makes objectname read
		// only below.
		if (basedonsla) {
			status = getMboValue("status").getString();
			status = getTranslator().toInternalString("SLASTATUS", status);
		} else if (basedonrespplan) {
			status = getMboValue("status").getString();
			status = getTranslator().toInternalString("PLUSPRPSTATUS", status);
		} else if (basedonpricesched) {
			status = getMboValue("status").getString();
			status = getTranslator()
					.toInternalString("PLUSPAGREESTATUS", status);
		}
		// applytodate is only locked here and never unlocked; validateDependentFields unlocks it
		// when the object changes to a work order.
		if (!flag) {

			getMboValue().getMbo().setFieldFlag("applytodate",
					MboConstants.READONLY, true);
		}

		// objectname stays editable only in DRAFT, INACTIVE or PNDREV; every other status, and a
		// null status, locks it.
		if ("DRAFT".equals(status) || "INACTIVE".equals(status)
				|| "PNDREV".equals(status)) {
			getMboValue().getMbo().setFieldFlag("objectname",
					MboConstants.READONLY, false);
		} else {
			getMboValue().getMbo().setFieldFlag("objectname",
					MboConstants.READONLY, true);

		}

	}

	public MboSetRemote getList() throws MXException, RemoteException {

		/*
		 * When the object is SLA, the list is limited to incident, problem and
		 * service request based on the value of the field slaHold
		 */
		MboRemote mbo = getMboValue().getMbo();
		if (mbo.getName().equals("SLA")) {

			// For a zombie SLA, or when SLAHOLD is false, every main object is listed; otherwise
			// only the three ticket objects are listed.
			if (mbo.isZombie() || !mbo.getBoolean("SLAHOLD")) {
				setListCriteria("mainobject=:YES");
			} else {

				setListCriteria("objectname in ('SR', 'INCIDENT', 'PROBLEM' )");

			}
		}
		MboSetRemote theList = super.getList();
		// Sorts the lookup list by object name.
		theList.setOrderBy("objectname");
		return theList;
	}

	/**
	 * Validates the object name against the SLA commitments and the
	 * classification. If applicability conditions exist, they are deleted
	 * after confirmation and the record is saved.
	 */

	@Override
	public void validate() throws MXException, RemoteException {

		super.validate();
		MboRemote mbo = getMboValue().getMbo();
		PlusPServiceAgreementUtil sAGreementUtil = new PlusPServiceAgreementUtil(
				getMboValue().getMbo());
		String objectName = getMboValue().getString();
		String objname = sAGreementUtil.getObjectBaseName(objectName);
		// The SLA and classification checks are skipped for an empty value, but the applicability
		// condition handling below still runs.
		if (!getMboValue().isNull()) {
			boolean basedOnSla = mbo.isBasedOn("SLA");
			boolean basedOnPriceSched = mbo.isBasedOn("PLUSPPRICESCHED");
			boolean basedOnRespPlan = mbo.isBasedOn("PLUSPRESPPLAN");
			boolean basedOnServAgree = mbo.isBasedOn("PLUSPSERVAGREE");

			/*
			 * Only check for SLA
			 */
			if (basedOnSla) {
				MboSetRemote slaCommitmentsSet = getMboValue().getMbo()
						.getMboSet("SLACOMMITMENTS");

				// Every commitment row's type must appear in the list of types allowed for the
				// base object. The first row that fails throws, so no later rows are checked.
				List validObjectNames = PlusPCommitmentTypeMap
						.getTypesForObject(objname);
				// getMbo returns null past the last row, which is the only exit from this loop.
				for (int i = 0;; i++) {
					MboRemote commitmentMbo = slaCommitmentsSet.getMbo(i);
					if (commitmentMbo == null)
						break;

					// Compare the commitment type entered against the list of
					// valid types for the object
					String type = commitmentMbo.getString("type");
					// The stored type is translated to its internal COMMITMENTTYPE value before it
					// is matched against the allowed types.
					type = getMboValue().getMbo().getTranslator()
							.toInternalString("COMMITMENTTYPE", type);

					if (!validObjectNames.contains(type)) {
						// The message arguments are the object name followed by the type twice.
						// With bidi enabled, each argument is wrapped for the user's language
						// before the exception is thrown.
						Object args[] = new Object[3];
						args[0] = objectName;
						args[1] = type;
						args[2] = type;
						if (BidiUtils.isBidiEnabled()) {
							String langCode = commitmentMbo.getUserInfo()
									.getLangCode();
							args[0] = BidiUtils.buildAndPush("", "", (String) args[0],
									langCode);
							args[1] = BidiUtils.buildAndPush(commitmentMbo.getName(),
									"type", (String) args[1], langCode);
							args[2] = BidiUtils.buildAndPush(commitmentMbo.getName(),
									"type", (String) args[2], langCode);
						}
						throw new MXApplicationException("sla",
								"cannotuseobjectname", args);
					}
				}

				// AssetLocAssetType is not applicable for LOCATION
				if (getMboValue().getMbo().getMboSet("SLAASSETLOCTYPE")
						.getMbo(0) != null
						&& objname.equalsIgnoreCase("LOCATIONS")) {
					// Any asset-type row on the SLA rejects a base object of LOCATIONS.
					throw new MXApplicationException("sla", "objectAssetLocAssetType");
				}
				// Asset/ Location is only applicable for LOCATION / ASSET /
				// TICKET / WORKORDER
				if ((objname.equalsIgnoreCase("ASSET")
						|| objname.equalsIgnoreCase("LOCATIONS")
						|| objname.equalsIgnoreCase("TICKET") || objname
						.equalsIgnoreCase("WORKORDER")) == false) {
					// For bases other than ASSET, LOCATIONS, TICKET and WORKORDER, the asset,
					// location and type sets are checked in that order. The first non-empty set is
					// kept, and any row in it rejects the object.
					MboSetRemote slaAssetLocSet = getMboValue().getMbo()
							.getMboSet("SLAASSETLOCASSET");

					if (slaAssetLocSet.getMbo(0) == null) {
						slaAssetLocSet = getMboValue().getMbo().getMboSet(
								"SLAASSETLOCLOCATION");

						if (slaAssetLocSet.getMbo(0) == null) {
							slaAssetLocSet = getMboValue().getMbo().getMboSet(
									"SLAASSETLOCTYPE");
						}
					}

					if (slaAssetLocSet.getMbo(0) != null) {
						throw new MXApplicationException("sla", "objectAssetLoc");
					}
				}
			}

			try {
				if (basedOnSla == true || basedOnPriceSched == true
						|| basedOnRespPlan == true
						|| basedOnServAgree == true) {
					MboValue classValue = getMboValue("CLASSSTRUCTUREID");
					// Re-runs the classification field's validation after the object name changes,
					// for all four owner kinds.
					classValue.setFlag(512L, true);
					classValue.validate();
				}
			} catch (MXApplicationException e) {
				// Only the assetcatalog cannotBeUsed error is replaced with an
				// invalid-classification message naming the classification id; any other
				// application error is rethrown unchanged.
				if ("assetcatalog".equalsIgnoreCase(e.getErrorGroup())
						&& "cannotBeUsed".equalsIgnoreCase(e.getErrorKey())) {
					String args[] = {getMboValue().getMbo().getString(
							"CLASSSTRUCTURE.CLASSIFICATIONID") };
					if (BidiUtils.isBidiEnabled()) {

						args[0] = BidiUtils.buildAndPush(getMboValue().getMbo().getName(),
								"CLASSIFICATIONID", args[0], getMboValue().getMbo().getUserInfo().getLangCode());
					}
					throw new MXApplicationException("pluspservprov", "invalidClassification", args);
				} else {
					throw e;
				}
			}

		}

		/*
		 * If applicability conditions exist for the changed object name, then
		 * ask the user before deleting them
		 */
		MboSetRemote plusPremiumSet = mbo.getMboSet("PLUSPAPPLCOND");
		if (plusPremiumSet.getMbo(0) != null) {

			// The unique id is captured before the save so that the same record can be found again
			// afterwards to attach the warning.
			long uniqueId = mbo.getUniqueIDValue();
			UserInfo info = mbo.getUserInfo();
			if (info.isInteractive()) {
				// Once the user has answered, validate runs again and this returns the answer
				// instead of -1.
				int response = MXApplicationYesNoCancelException.getUserInput(
						"changeObjectName", MXServer.getMXServer(), info);

				switch (response) {
				// no answer yet: ask the user
				case -1:
					throw new MXApplicationYesNoCancelException(
							"changeObjectName", "pluspagree",
							"changeObjectName", new Object[0]);

				// yes
				case 8:
					try {
						// The pending transaction is validated before the rows are deleted. On any
						// failure the field returns to its previous value and the error
						// propagates, so nothing is saved.
						mbo.getThisMboSet().getMXTransaction()
								.validateTransaction(
										mbo.getThisMboSet()
												.getMXTransaction());
						/* Delete the applicability condition rows */
						plusPremiumSet.deleteAll(3L);
					} catch (MXException e) {
						getMboValue().setValue(
								getMboValue().getPreviousValue().asString(),
								3L);
						throw e;
					}

					break;

				// no
				case 16:
					// Declining restores the previous object name and returns before the save, so
					// the conditions are kept.
					getMboValue().setValue(
							getMboValue().getPreviousValue().asString(),
							3L);
					return;

				// Any other answer falls through to the save without deleting anything.
				default:
					break;
				}

			} else {
				// Without a user to ask, the conditions are deleted directly and a warning reports
				// the change.
				try {
					mbo.getThisMboSet().getMXTransaction().validateTransaction(
							mbo.getThisMboSet().getMXTransaction());
					/* Delete the applicability condition rows */
					plusPremiumSet.deleteAll(3L);
				} catch (MXException e) {
					getMboValue().setValue(
							getMboValue().getPreviousValue().asString(),
							3L);
					throw e;
				}
				((MboSet) mbo.getThisMboSet()).addWarning(new MXApplicationException(
						"pluspagree", "changeObjectNameNotInt"));
			}
			// Saving commits the deletion together with the new object name. The warning goes to
			// the set that holds the record found by its unique id.
			mbo.getThisMboSet().save();
			((MboSet) mbo.getThisMboSet().getMboForUniqueId(uniqueId).getThisMboSet())
					.addWarning(new MXApplicationException("system", "saverecord"));
		}
	}

	/**
	 * Disables the Applicable to Date field if the Object Name is other than
	 * "WorkOrder". In Price schedule the work order fields are reset, and
	 * disabled if the Object Name is other than "WorkOrder".
	 * 
	 */
	protected void validateDependentFields() throws RemoteException,
			MXException {

		MboRemote mbo = getMboValue().getMbo();
		// isInvalidObj is true for an empty name or a base other than WORKORDER. In both branches
		// the price schedule work order fields are cleared, and billapprovedwork and
		// allowpricequote are set to false.
		if (isInvalidObj()) {
			mbo.setFieldFlag("applytodate", MboConstants.READONLY, true);
			if ("PLUSPPRICESCHED".equals(mbo.getName())) {
				resetFieldValues(editableForWorkOrder);
				mbo.setFieldFlag(editableForWorkOrder, MboConstants.READONLY,
						true);
				mbo.setValue("allowpricequote", false,
						11L);
				mbo.setFieldFlag("allowpricequote",
						MboConstants.READONLY, true);
				mbo.setValue("billapprovedwork", false,
						11L);
				mbo.setFieldFlag("billapprovedwork",
						MboConstants.READONLY, true);
			}
		} else {
			mbo.setFieldFlag("applytodate", MboConstants.READONLY, false);
			if ("PLUSPPRICESCHED".equals(mbo.getName())) {
				resetFieldValues(editableForWorkOrder);
				mbo.setFieldFlag(editableForWorkOrder, MboConstants.READONLY,
						false);
				mbo.setValue("billapprovedwork", false,
						11L);
				mbo.setFieldFlag("billapprovedwork",
						MboConstants.READONLY, false);
				// WOACTIVITY is matched as the exact field value; it keeps allowpricequote locked
				// even though its base passed the work order check.
				if ("WOACTIVITY".equals(mbo
						.getString("objectname"))) {
					mbo.setValue("allowpricequote", false,
							11L);
					mbo.setFieldFlag("allowpricequote",
							MboConstants.READONLY, true);
				} else {
					mbo.setValue("allowpricequote", false,
							11L);
					mbo.setFieldFlag("allowpricequote",
							MboConstants.READONLY, false);
				}
			}

		}
	}

	/**
	 * Enable or disable the calendar information fields
	 */
	public void action() throws MXException, RemoteException {
		// Standard field action runs first, before any dependent fields are reconfigured.
		super.action();
		Mbo mbo = getMboValue().getMbo();
		if (getMboValue().getMbo().isBasedOn("SLA")) {

			PlusPSLA sla = (PlusPSLA) mbo;
			sla.enableCalendarFields(true);
			// Copies the new object name into expobject without access checks.
			sla.setValue("expobject", getMboValue().getString(), 11L);

			// The priority evaluation and value are cleared because whether a priority list
			// applies depends on the object name.
			sla.setValueNull("intPriorityEval",11L);
			sla.setValueNull("intPriorityValue",11L);
			
			// SLAHOLD becomes true and editable only for SR, INCIDENT or PROBLEM when the SLA_HOLD
			// system variable is on; otherwise it is forced false and locked.
			boolean isHold = false;
			String obj = getMboValue().getString();
			if (("SR".equals(obj) || "INCIDENT".equals(obj)
					|| "PROBLEM".equals(obj))){
				MaxVarService varservice = (MaxVarService) MXServer
						.getMXServer().lookup("MAXVARS");
				if (varservice.getBoolean("SLA_HOLD", ""))
					isHold = true;
				
			}
			mbo.setFieldFlag("SLAHOLD", MboConstants.READONLY, !isHold);
			
			mbo.setValue("SLAHOLD", isHold, MboConstants.NOACCESSCHECK);
			if(isHold)
			{
			// The escalation condition receives the object name that was in place before this
			// change.
			PlusPSLAUtil.setSLAHoldEscalationCondition(mbo, getMboValue().getPreviousValue().asString());
			}
			
		} else if (getMboValue().getMbo().isBasedOn("PLUSPPRICESCHED")) {

			PlusPPriceSched priceSched = (PlusPPriceSched) mbo;
			priceSched.enableCalendarFields();
			priceSched.setValueNull("intPriorityEval",11L);
			priceSched.setValueNull("intPriorityValue",11L);

			String objectName = mbo.getString("objectname");

			// Field names and related set names for each pricing tab, which setTabReadOnly locks
			// or unlocks together.
			final String materialReadOnFields[] = {
					"nochargematerial", "calcmaterials",
					"calcmaterialsns",
					"calcmaterialmat", "calcmatmu",
					"calcmatnsmu", "calcmatmumat",
					"calcmatmunp", "calcmatnsmunp",
					"itempricebook" };

			final String serviceReadOnFields[] = { "nochargeservice",
					"calcservices", "calcservicesns",
					"calcservmu", "calcservmuserv",
					"calcservmunp", "servicepricebook" };

			final String toolReadOnFields[] = { "nochargetool",
					"toolpricebook", "calctoolmu",
					"calctoolmunp", "mutools" };

			final String laborReadOnfields[] = { "muinternallabor",
					"muexternallabor", "nochargelabor" };
			final String material_pp_mu[] = { "PLUSPMATMU" };
			final String service_pp_mu[] = { "PLUSPSERVMU" };
			final String tool_pp_mu[] = { "PLUSPTOOLSMU" };
			final String labor_pp_mu[] = { "PLUSPCRAFTMU",
					"PLUSPCRAFTPRIC" };

			final String mboSets[] = { "PLUSPPSASSETMGT",
					"PLUSPPSASSETUSE", "PLUSPPSASSETPERF" };
			
			/* If the object name is one of the tickets */
			if ("INCIDENT".equalsIgnoreCase(objectName)
					|| "PROBLEM".equalsIgnoreCase(objectName)
					|| "SR".equalsIgnoreCase(objectName)) {

				// Ticket objects lock the asset management sets and the material, service and tool
				// tabs but keep labor editable.
				setMboSetReadOnly(mbo, mboSets, true);
				setTabReadOnly(mbo, laborReadOnfields, labor_pp_mu, false);
				/* Material, Service and Tool fields are marked as read only */
				setTabReadOnly(mbo, materialReadOnFields, material_pp_mu, true);
				setTabReadOnly(mbo, serviceReadOnFields, service_pp_mu, true);
				setTabReadOnly(mbo, toolReadOnFields, tool_pp_mu, true);

			} else {
				// Sales orders unlock the asset management sets and lock all four pricing tabs;
				// any other object unlocks everything.
				if ("PLUSPSALESORDER".equalsIgnoreCase(objectName)) {
					setMboSetReadOnly(mbo, mboSets, false);
					setTabReadOnly(mbo, laborReadOnfields, labor_pp_mu, true);
					setTabReadOnly(mbo, materialReadOnFields, material_pp_mu, true);
					setTabReadOnly(mbo, serviceReadOnFields, service_pp_mu, true);
					setTabReadOnly(mbo, toolReadOnFields, tool_pp_mu, true);
					
				} else {
					/* Asset Management Tabs are not Read only */

					setMboSetReadOnly(mbo, mboSets, false);
					setTabReadOnly(mbo, laborReadOnfields, labor_pp_mu, false);
					setTabReadOnly(mbo, materialReadOnFields, material_pp_mu, false);
					setTabReadOnly(mbo, serviceReadOnFields, service_pp_mu, false);
					setTabReadOnly(mbo, toolReadOnFields, tool_pp_mu, false);
				}
			}
		} else if (getMboValue().getMbo().isBasedOn("PLUSPRESPPLAN")) {

			// validateAgainstAppliesTo may reject the new object name before the calendar fields
			// are enabled.
			PlusPResponsePlanRemote policy = (PlusPResponsePlanRemote) mbo;
			/*
			 * Validate the object name against the applies to settings.
			 */
			policy.validateAgainstAppliesTo(getMboValue());

			policy.enableCalendarFields();

		}

		// After the calendar fields are enabled or disabled, a read-only calendarorgid is cleared
		// so no stale organization remains.
		if (getMboValue("calendarorgid").isReadOnly()) {
			mbo.setValueNull("calendarorgid",
					MboConstants.NOACCESSCHECK);
		}

		// Runs last, so for price schedules the work order fields are reset after the tab settings
		// above.
		validateDependentFields();

	}

	/**
	 * Applies one read-only value to both a tab's fields and its related sets.
	 */
	private void setTabReadOnly(Mbo mbo, String readOnFields[],
			String mboSets[], boolean readvalue) throws RemoteException,
			MXException {
		mbo.setFieldFlag(readOnFields, MboConstants.READONLY, readvalue);
		setMboSetReadOnly(mbo, mboSets, readvalue);

	}

	/**
	 * Set multiple mboSets readonly simultaneously
	 */
	private void setMboSetReadOnly(Mbo mbo, String mboSets[],
			boolean readvalue) throws RemoteException, MXException {
		MboSetRemote mboSetRemote = null;
		// Sets the read-only flag on each named related set of the record.
		for (int i = 0; i < mboSets.length; i++) {
			mboSetRemote = mbo.getMboSet(mboSets[i]);
			mboSetRemote.setFlag(MboConstants.READONLY, readvalue);
		}
	}

	/**
	 * Reset multiple field values
	 */
	protected void resetFieldValues(String fields[]) throws RemoteException,
			MXException {
		// Blanks each listed field on the owning record with the same flags used for the other
		// derived values.
		for (String field : fields) {
			getMboValue().getMbo().setValue(field, "",
					11L);
		}

	}

	/**
	 * Returns false only if the object name is set and based on "WORKORDER"
	 */
	protected boolean isInvalidObj() throws MXException, RemoteException {
		PlusPServiceAgreementUtil sAGreementUtil = new PlusPServiceAgreementUtil(
				getMboValue().getMbo());
		String objectName = getMboValue().getString();
		String objname = sAGreementUtil.getObjectBaseName(objectName);
		// An empty name counts as invalid; for example, an object whose base resolves to WORKORDER
		// returns false, and anything else returns true.
		if (!objectName.isEmpty() && objname.equalsIgnoreCase("WORKORDER"))
			return false;
		return true;

	}
}
