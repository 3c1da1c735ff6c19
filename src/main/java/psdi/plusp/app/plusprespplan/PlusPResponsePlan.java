/*
 * Extends the service agreement object with response-plan rules and always stamps servicetype RP
 * on new rows. On init, and whenever objectname is validated, fields that do not fit the
 * applies-to object (ticket, work order, or treated as both) are cleared and made read-only. An
 * ACTIVE plan becomes read-only as a whole. Status uses the PLUSPRPSTATUS list through
 * PlusPRPStatusHandler, and deletion is denied for active plans or plans with PLUSPRPRECORDS rows.
 * Saving a new plan creates and links an escalation with one reference point, and duplicate relies
 * on that save to carry escalation details over to the copy.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.escalation.EscalationReferencePointRemote;
import psdi.app.escalation.EscalationReferencePointSetRemote;
import psdi.app.escalation.EscalationRemote;
import psdi.app.escalation.EscalationSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.plusprespplan.virtual.PlusPRPStatusHandler;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreement;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings(value = { "deprecation" })
public class PlusPResponsePlan extends PlusPServiceAgreement implements
		PlusPResponsePlanRemote {

	public PlusPResponsePlan(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	// Status fields are locked first, applies-to rules run only for non-active plans, and READONLY
	// on the whole object is set last, after the field-level changes.
	public void init() throws MXException {
		super.init();
		disableReadonlyFields();
		validateAgainstAppliesToIfNotActive();

		try {
			enableCalendarFields();
			if (isActive()) {
				setFlag(MboConstants.READONLY, true);
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	// ACTIVE plans skip validation, so their stored field values stay untouched.
	private void validateAgainstAppliesToIfNotActive() throws MXException {
		try {

			if (isActive() == false) {
				MboValue worktype = getMboValue("objectname");
				validateAgainstAppliesTo(worktype);
			}

		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	// New plans require sanum, and servicetype is fixed to RP.
	public void add() throws MXException, RemoteException {

		// call super add
		super.add();

		MboValue mbv = getMboValue("sanum");
		mbv.setFlag(MboConstants.REQUIRED, true);

		setValue("servicetype", "RP", 11L);
	}

	/**
	 * Deletes the response plan together with its escalation and customers.
	 * Deletion is denied while the response plan is active or applied to
	 * records.
	 *
	 * @param op
	 *            long
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void delete(long op) throws MXException, RemoteException {
		// Both checks run before super.delete, so a denied delete changes nothing; escalation and
		// customer rows are removed only after the plan itself is marked for deletion.
		denyActionIfActiveStatus("activeRPDelete");
		denyActionIfExistsAppliedRP();

		super.delete(op);

		// ESCALATION
		getMboSet("ESCALATION").deleteAll(MboConstants.NOACCESSCHECK);
		// DELETE CUSTOMERS
		getMboSet("PLUSPCUSTRP").deleteAll(MboConstants.NOACCESSCHECK);
	}

	// Any row under PLUSPRPRECORDS blocks deletion.
	private void denyActionIfExistsAppliedRP() throws MXException,
			RemoteException, MXApplicationException {
		MboSetRemote appliedRpSet = getMboSet("PLUSPRPRECORDS");
		if (appliedRpSet.isEmpty() == false) {
			throw new MXApplicationException("pluspservprov", "appliedRPDelete");
		}
	}

	// The caller passes the message key, so each action reports its own error text.
	private void denyActionIfActiveStatus(String mesage) throws MXException,
			RemoteException, MXApplicationException {
		if (isActive()) {
			throw new MXApplicationException("pluspservprov", mesage);
		}
	}

	// Customers are copied onto the duplicate, then the whole set is saved. That save runs save(),
	// which gives the new copy its escalation and reference point. After that, the original's
	// reference point action and notifications are copied into the copy's.
	public MboRemote duplicate() throws MXException, RemoteException {
		// disable auto key information for time being.
		boolean flag = super.getThisMboSet().setAutoKeyFlag(false);
		MboRemote copymbo = super.duplicate();
		super.getThisMboSet().setAutoKeyFlag(flag); // reset to original value.

		MboSetRemote copyCUST = copymbo.getMboSet("PLUSPCUSTRP");
		this.getMboSet("PLUSPCUSTRP").copy(copyCUST);

		// The unique IDs are captured before the save so that both objects can be found in the set
		// again afterwards.
		long thisNewUniqueID = this.getUniqueIDValue();
		long copyNewUniqueID = copymbo.getUniqueIDValue();

		this.getThisMboSet().save();

		MboRemote newMBO = this.getThisMboSet().getMboForUniqueId(
				thisNewUniqueID);
		MboRemote copyMBO = this.getThisMboSet().getMboForUniqueId(
				copyNewUniqueID);

		// Despite its name, newMBO is this original plan; copyMBO is the duplicate.
		MboRemote newEscalation = newMBO.getMboSet("ESCALATION").getMbo(0);
		MboRemote copyEscalation = copyMBO.getMboSet("ESCALATION").getMbo(0);

		if (copyEscalation != null) {
			MboRemote copyRefPoint = copyEscalation.getMboSet("ESCREFPOINT").getMbo(0);
			MboRemote newRefPoint = newEscalation.getMboSet("ESCREFPOINT").getMbo(0);

			if (copyRefPoint != null) {
				// The copy's reference point takes the original's action, and the original's
				// ESCNOTIFICATION rows are copied into the copy's set.
				copyRefPoint.setValue("action", newRefPoint.getString("action"),
						11L);
				newRefPoint.getMboSet("ESCNOTIFICATION").copy(
						copyRefPoint.getMboSet("ESCNOTIFICATION"));
			}
		}

		return copyMBO;
	}

	/**
	 * Sets stoprpifjportt READONLY depending on the applies to object
	 *
	 */
	public void setStopTKorJPReadOnlyStatus() throws RemoteException,
			MXException {
		// objectname is reduced through getObjectBaseName before it is compared with TICKET and
		// WORKORDER.
		String appliesto = getObjectBaseName(getString("objectname"));
		setStopTKorJPReadOnlyStatus("TICKET".equals(appliesto), "WORKORDER"
				.equals(appliesto));
	}

	public void setStopTKorJPReadOnlyStatus(boolean appliesToTT,
			boolean appliesToJP) throws RemoteException, MXException {
		// stoprpifjportt stays editable only for a ticket plan with a template or a work-order
		// plan with a job plan. Example: WORKORDER with applyjobplan filled gives true && (false
		// || false), which is false, so it is editable.
		boolean readonly = (appliesToTT == false || isNull("applytktemplate")) && (appliesToJP == false || isNull("applyjobplan"));

		MboValue mbv = getMboValue("stoprpifjportt");

		mbv.setReadOnly(readonly);
		if (readonly == true) {
			// When the flag is locked it is forced to false, so a plan with nothing to stop never
			// keeps stop on.
			mbv.setValue(false, MboConstants.NOACCESSCHECK); // this will also accept a null as false and save as false.
		}
	}

	/**
	 * Validate the condition of the applies to compared to the fields ex. workorder applies to with applyticket returns a
	 * duplicate key, it has to be validated upon changing the attribute.
	 *
	 * @param mbv
	 * @exception MXException
	 * @exception RemoteException
	 */
	public void validateAgainstAppliesTo(MboValue mbv) throws MXException,
			RemoteException {
		// A null value becomes the empty string, which matches neither object and so takes the
		// both-types path below.
		String appliesToValue = mbv != null ? mbv.getString() : "";
		String appliesToObjectName = getObjectBaseName(appliesToValue);
		boolean appliesToTicket = "TICKET".equals(appliesToObjectName);
		boolean appliesToWO = "WORKORDER".equals(appliesToObjectName);

		// Any other object name counts as both ticket and work order, so every apply and assign
		// field below is cleared and locked.
		if (!(appliesToTicket || appliesToWO)) {
			// means if it is not a plain setup or is some other Object Name
			// created after the core, so we would have to handle it with additional care
			appliesToTicket = true;
			appliesToWO = true;
		}

		// now validate
		if (appliesToTicket) {
			setValueNull("applyjobplan",
					MboConstants.NOACCESSCHECK);

			// An existing template is kept only if its CLASS, translated through TKCLASS, equals
			// the applies-to value ignoring case; otherwise applytktemplate is cleared.
			MboRemote plan = mbv.getMbo();
			if (plan != null) {
				MboSetRemote ttset = plan.getMboSet("APPLYTKTEMPLATE");

				if (!ttset.isEmpty()) {
					if (!MXServer
							.getMXServer()
							.getMaximoDD()
							.getTranslator()
							.toInternalString("TKCLASS",
									ttset.getMbo(0).getString("CLASS"),
									ttset.getMbo(0)).equalsIgnoreCase(
									appliesToValue)) {
						setValueNull("applytktemplate", MboConstants.NOACCESSCHECK);
					}
				}
			}

			setValueNull("assignpersongroup",
					MboConstants.NOACCESSCHECK);
			setValueNull("assignlead",
					MboConstants.NOACCESSCHECK);
			setValueNull("assigncrewid",
					MboConstants.NOACCESSCHECK);
			setValueNull("assigncrew",
					MboConstants.NOACCESSCHECK);
			setValueNull("assigncrewworkgroup",
					MboConstants.NOACCESSCHECK);
		}

		// Work-order plans lose the ticket template and the solution.
		if (appliesToWO) {
			setValueNull("applytktemplate",
					11L);
			setValueNull("applysolution",
					11L);
		}

		// Supervisor and vendor are cleared only in the both-types case.
		if (appliesToTicket && appliesToWO) {
			setValueNull("assignsupervisor",
					MboConstants.NOACCESSCHECK);
			setValueNull("assignvendor",
					MboConstants.NOACCESSCHECK);
		}

		// set readonly
		getMboValue("applyjobplan").setReadOnly(appliesToTicket);
		getMboValue("assignpersongroup").setReadOnly(appliesToTicket);
		getMboValue("assignlead").setReadOnly(appliesToTicket);
		getMboValue("assigncrewid").setReadOnly(appliesToTicket);
		getMboValue("assigncrewworkgroup").setReadOnly(appliesToTicket);
		getMboValue("assigncrew").setReadOnly(appliesToTicket);

		getMboValue("applytktemplate").setReadOnly(appliesToWO);
		getMboValue("applysolution").setReadOnly(appliesToWO);
		getMboValue("assignsupervisor").setReadOnly(
				appliesToTicket && appliesToWO);
		getMboValue("assignvendor").setReadOnly(appliesToTicket && appliesToWO);
		// The stop flag's lock is recomputed from the same two booleans, after the apply fields
		// may have been nulled above.
		setStopTKorJPReadOnlyStatus(appliesToTicket, appliesToWO);
	}

	protected StatusHandler getStatusHandler() {
		return (new PlusPRPStatusHandler(this));
	}

	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return getMboSet("PLUSPRPSTATUSDUMMY");
	}

	public String getStatusListName() {
		return "PLUSPRPSTATUS";
	}

	// The success warning naming sanum is added only after super.changeStatus returns; if that
	// call throws, no warning is added.
	public void changeStatus(String status, Date astatusDate, String memo)
			throws MXException, RemoteException {
		super.changeStatus(status,
				astatusDate, memo);

		// warning
		String[] paramValues = new String[1];
		paramValues[0] = getString("sanum");
		if (BidiUtils.isBidiEnabled()) {
			paramValues[0] = BidiUtils.buildAndPush(getName(), "sanum",
					paramValues[0], getUserInfo().getLangCode());
		}

		((MboSet) getThisMboSet())
				.addWarning(new MXApplicationException("pluspservprov",
						"StatusChangeSuccess", paramValues));
	}

	/**
	 * Returns a boolean if sent in status is inactive or not.
	 *
	 * @param status
	 * @return boolean
	 * @exception MXException
	 * @exception RemoteException
	 */
	private boolean isInactiveStatus(String status) throws MXException,
			RemoteException {
		// The internal PLUSPRPSTATUS value is compared, so any external synonym of INACTIVE
		// counts; a null status counts as not inactive.
		if (!(PlusPSLAUtil.isNull(status))) {
			String actStatus = getTranslator().toInternalString(
					"PLUSPRPSTATUS", status, this);
			if (actStatus != null && actStatus.equals("INACTIVE")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns True if status of the response plan is INACTIVE
	 *
	 * @return boolean
	 * @exception MXException
	 * @exception RemoteException
	 */
	public boolean isInactive() throws MXException, RemoteException {
		return isInactiveStatus(getString("status"));
	}

	/**
	 * Returns a boolean if the status of the object is "ACTIVE".
	 */
	public boolean isActive() throws MXException, RemoteException {
		return isActive(false);
	}

	public boolean isActive(boolean failOnError) throws RemoteException,
			MXException {
		// With failOnError set, an active plan throws cannotAddActions instead of returning true;
		// a plan that is not active always returns false.
		if (isActiveStatus(getString("status"))) {
			if (failOnError) {
				throw new MXApplicationException("pluspresp",
						"cannotAddActions");
			}
			return true;
		}
		return false;
	}

	private boolean isActiveStatus(String statusValue) throws MXException,
			RemoteException {
		// A null or blank status is never translated and never counts as active.
		if (statusValue != null && !statusValue.trim().equals(""))
		{
			String status = getTranslator().toInternalString("PLUSPRPSTATUS",
					statusValue, this);
			if ("ACTIVE".equals(status)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the change and status fields read-only
	 */
	private void disableReadonlyFields() {
		String[] fields = { "changedate", "changeby", "status", "statusdate" };
		this.setFieldFlag(fields, MboConstants.READONLY, true);
	}

	// The plan counts as having no escalation only when the ESCALATION relation is empty and the
	// escalation field is null; either one present blocks creating a new one.
	public boolean escalationEmpty() throws RemoteException, MXException {
		return getMboSet("ESCALATION").isEmpty() && isNull("escalation");
	}

	// Returns null when an escalation already exists. Otherwise it creates one, stores its id on
	// the plan and, if the escalation has no reference point, adds one whose refpointid is also
	// stored on the plan.
	public MboRemote associateEscalation() throws MXException, RemoteException {
		MboRemote esc = null;
		if (escalationEmpty()) {
			esc = createNewEscalation();
			setValue("escalation", esc.getString("escalation"),
					11L);
			EscalationReferencePointSetRemote escrp = (EscalationReferencePointSetRemote) esc
					.getMboSet("ESCREFPOINT");
			if (escrp.isEmpty()) {
				EscalationReferencePointRemote escRf = (EscalationReferencePointRemote) escrp
						.add();
				setValue("refpointid", escRf.getInt("refpointid"),
						11L);

				escRf.setValue("repeat", false, 11L);
				escRf.setValue("validationerror", false, 11L);
				escRf.setValue("refpointnum", escRf.getInt("refpointnum"),
						11L);
				escRf.setValue("escalation", esc.getString("escalation"),
						11L);
			}
		}
		return esc;
	}

	private EscalationRemote createNewEscalation() throws MXException,
			RemoteException {
		EscalationSetRemote escMSET = (EscalationSetRemote) getMboSet("ESCALATION");
		EscalationRemote esc = (EscalationRemote) escMSET.add();
		esc.setValue("description", this.getMessage("pluspservprov",
				"generatedByResponsePlan"), 11L);
		esc.setValue("langcode", this.getString("langcode"), 11L);
		esc.setValue("hasld", false, 11L);
		esc.setValue("schedule", "1y,0,0,0,1,0,*,*,*,*", 11L);
		esc.setValue("changeby", this.getUserInfo().getPersonId(),
				11L);
		esc.setValue("changedate", MXServer.getMXServer().getDate(),
				11L);
		esc.setValue("crontaskname", "ESCALATION", 11L);

		return esc;
	}

	public String getIdField() {
		return "sanum";
	}

	// Customer rows are restamped with sanum first. For a new plan, a newly created escalation
	// takes the plan's objectname, and its cron task instance is activated and then deactivated
	// before super.save runs.
	protected void save() throws MXException, RemoteException {
		// update the customers of the RP with its current number.
		updateChildrenAfterDuplicating();
		if (toBeAdded()) {
			// we have to create an escalation object
			MboRemote esc = associateEscalation();
			if (esc != null && esc.toBeAdded()) {
				esc
						.setValue("objectname", this.getString("objectname"),
								11L);
				((EscalationRemote) esc).activateCronTaskInstance();
				((EscalationRemote) esc).deactivateCronTaskInstance();
			}
		}
		super.save();
	}

	private void updateChildrenAfterDuplicating() throws MXException,
			RemoteException {

		MboSetRemote rpcusts = getMboSet("PLUSPCUSTRP");

		for (int i = rpcusts.count() - 1; i > -1; i--) {
			MboRemote cust = rpcusts.getMbo(i);
			cust.setValue("responseplan", this.getString("sanum"),
					11L);
		}
	}

	/**
	 * The calendar fields are editable only if it is WO or TK, otherwise readonly
	 */
	public void enableCalendarFields() throws RemoteException, MXException {
		// Despite its name, makeEditable is the READONLY value: it is true (locked) unless
		// isTicketOrWO accepts objectname.
		boolean makeEditable = true;
		// make calendar fields readonly unless applies to is ticket or workorder
		if (this.isTicketOrWO(this.getString("objectname")) == true) {
			makeEditable = false;
		}

		setFieldFlag("calendarorgid", MboConstants.READONLY, makeEditable);
		setFieldFlag("calendar", MboConstants.READONLY, makeEditable);

		// if calendar orgid is null, disable shift.
		if (isNull("calendarorgid")) {
			setFieldFlag("shift", MboConstants.READONLY, true);
		} else {
			setFieldFlag("shift", MboConstants.READONLY, makeEditable);
		}

	}

	public void initRelationship(String relationshipname,
			MboSetRemote relatedMboSet) throws MXException, RemoteException {
		super.initRelationship(relationshipname, relatedMboSet);
		// Customer sets are made read-only along with the plan through
		// setReadonlyWhenParentIsReadonly.
		if (relatedMboSet.isBasedOn("PLUSPCUSTRP")) {
			setReadonlyWhenParentIsReadonly(relationshipname, relatedMboSet,
					true);
		}
	}
}
