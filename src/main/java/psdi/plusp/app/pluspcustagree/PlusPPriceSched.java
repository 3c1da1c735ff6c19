/*
 * Defines a price-schedule record that belongs to a PlusPAgreement owner and keeps its pricing
 * fields and child sets in step with that owner. On add it generates a sanum key and copies it
 * into sanum_ps. It also inherits org, status, agreement, customer, revision and dates from the
 * owner. On init it locks computed fields, reapplies the no-charge rules and takes its editability
 * from the owner's status. The four updateNoCharge methods zero and lock fields while a no-charge
 * flag is on, and delete or restore the matching child rows when that flag was changed; copy,
 * propagateKeyValue and the copy-to-MU methods work on the same child relations.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspcustagree.virtual.PlusPPricesStatusHandler;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreement;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Child of PlusPAgreement.
 */
public class PlusPPriceSched extends PlusPServiceAgreement implements PlusPPriceSchedRemote, StatefulMboRemote
{
	public PlusPPriceSched(MboSet ms) throws RemoteException, MXException
	{
		super(ms);
	}

	/**
	 * Records are identified by sanum, the field that generateAutoKey fills and add copies into
	 * sanum_ps.
	 */
	public String getIdField()
	{
		return "sanum";
	}

	/**
	 * Each call builds a new handler bound to this record; statuses come from the PLUSPAGREESTATUS
	 * list that getStatusListName names and toInternalAgreeStatus translates against.
	 */
	protected StatusHandler getStatusHandler()
    {
        return new PlusPPricesStatusHandler(this);
    }

    public String getStatusListName()
    {
        return "PLUSPAGREESTATUS";
    }

	public void init() throws MXException
	{
		// Fields are locked first and the no-charge rules may lock more; enableCalendarFields runs
		// last, so its calendarorgid setting replaces the READONLY set just below.
		super.init();
		try
		{
			setFieldFlag("calendarorgid", MboConstants.READONLY, true);
			setValue("servicetype", "PS", 11L);

			setFieldFlag("totalbilled", MboConstants.READONLY, true);
			setFieldFlag("calcmatmumat", MboConstants.READONLY, true);
			setFieldFlag("calcservmuserv", MboConstants.READONLY, true);

			// The no-charge updates run only for records already stored; inside them, child rows
			// are deleted or restored only when the flag's value is marked modified.
			if (!toBeAdded())
			{
				updateNoChargeLabor();
				updateNoChargeMaterial();
				updateNoChargeService();
				updateNoChargeTool();
			}

			// REQUIRED on transtype is set exactly when fixedamount has a value and cleared
			// otherwise.
			setFieldFlag("transtype", MboConstants.REQUIRED, !isNull("fixedamount"));

			// If the MBO is existing, the we can disable all the MBO fields based on the status.
			if (!isNew())
			{
				setMboEditabilityForStatus();
			}

			// Disable or enable the calendar fields based on the Workorder of the Ticket association.
			enableCalendarFields();

		}

		catch (RemoteException re)
		{
			// A RemoteException is printed and not rethrown, so init still returns normally; an
			// MXException is printed and then passed on to the caller.
			re.printStackTrace();
		}

		catch (MXException me)
		{
			me.printStackTrace();
			throw me;
		}

	}

	public void initRelationship(String relationName, MboSetRemote relationSet) throws MXException, RemoteException
	{
		super.initRelationship(relationName, relationSet);
		MboRemote owner = getOwner();
		// Only these eight child relations get READONLY set from the owner agreement's editability.
		// Other relations, and records with no PlusPAgreement owner, keep whatever the superclass
		// set.
		if (owner == null || !(owner instanceof PlusPAgreement) || !(relationName.equalsIgnoreCase("PLUSPPSASSETMGT")
				|| relationName.equalsIgnoreCase("PLUSPPSASSETUSE") || relationName.equalsIgnoreCase("PLUSPPSASSETPERF")
				|| relationName.equalsIgnoreCase("PLUSPCRAFTMU") || relationName.equalsIgnoreCase("PLUSPCRAFTPRIC")
				|| relationName.equalsIgnoreCase("PLUSPMATMU") || relationName.equalsIgnoreCase("PLUSPSERVMU") || relationName
				.equalsIgnoreCase("PLUSPTOOLSMU")))
		{
			return;
		}
		// An editable owner status clears READONLY on the child set and any other status sets it,
		// so the set follows the owner's status as it stands when the relation is opened.
		if (((PlusPAgreement) owner).isStatusEditable())
		{
			relationSet.setFlag(MboConstants.READONLY, false);
		}
		else
		{
			relationSet.setFlag(MboConstants.READONLY, true);
		}
	}

	/**
	 * Applies the owner's editability to the whole record: READONLY is cleared when
	 * isStatusEditable is true and set otherwise; with no owner, or an owner of another type, the
	 * flag is left as it was.
	 */
	protected void setMboEditabilityForStatus() throws MXException, RemoteException
	{
		MboRemote aggreement = getOwner();
		if (aggreement != null && (aggreement instanceof PlusPAgreement))
		{
			if (((PlusPAgreement) aggreement).isStatusEditable())
			{
				setFlag(MboConstants.READONLY, false);
			}
			else
			{
				setFlag(MboConstants.READONLY, true);
			}
		}
	}

	protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("PLUSPPRICSCHEDUMMY");
    }

	/**
	 * One flag value drives six pricing fields and the five craft, material, service and tool
	 * child sets together; true locks them all, false unlocks them all, and the three asset child
	 * sets are not touched.
	 */
	public void setSOFieldFlags(boolean flags) throws RemoteException, MXException
	{
		String aAttr[] = { "calcmaterials", "calcmaterialsns", "muinternallabor", "muexternallabor", "mutools", "calcservices" };
		setFieldFlag(aAttr, MboConstants.READONLY, flags);

		MboSetRemote craftsRateSet = getMboSet("PLUSPCRAFTMU");
		craftsRateSet.setFlag(MboConstants.READONLY, flags);

		craftsRateSet = getMboSet("PLUSPCRAFTPRIC");
		craftsRateSet.setFlag(MboConstants.READONLY, flags);

		MboSetRemote materialSet = getMboSet("PLUSPMATMU");
		materialSet.setFlag(MboConstants.READONLY, flags);

		MboSetRemote serviceSet = getMboSet("PLUSPSERVMU");
		serviceSet.setFlag(MboConstants.READONLY, flags);

		MboSetRemote toolSet = getMboSet("PLUSPTOOLSMU");
		toolSet.setFlag(MboConstants.READONLY, flags);

	}

	public void add() throws MXException, RemoteException
	{
		// super.add runs first so generateAutoKey sees a record still to be added; sanum_ps is set
		// only after the key exists, so it mirrors the generated sanum.
		super.add();
		generateAutoKey();
		setValue("sanum_ps", getString("sanum"));
		MboRemote owner = getOwner();
		// Without an owner the record keeps the superclass defaults for orgid, status, agreement,
		// customer, revision and dates.
		if (owner != null)
		{
			// Owner values are copied with NOVALIDATION_AND_NOACTION; orgid is then flagged so it
			// stays as inherited from the owner.
			setValue("orgid", owner.getString("orgid"), MboConstants.NOVALIDATION_AND_NOACTION);
			setFieldFlag("orgid", MboConstants.READONLY, true);
			setValue("status", owner.getString("status"), MboConstants.NOVALIDATION_AND_NOACTION);
			setValue("agreement", owner.getString("agreement"), MboConstants.NOVALIDATION_AND_NOACTION);
			setValue("customer", owner.getString("customer"), MboConstants.NOVALIDATION_AND_NOACTION);
			setValue("revisionnum", owner.getInt("revisionnum"), MboConstants.NOVALIDATION_AND_NOACTION);
			setValue("startdate", owner.getDate("startdate"), MboConstants.NOVALIDATION_AND_NOACTION);
			setValue("enddate", owner.getDate("enddate"), MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}

	public void propagateKeyValue(String key, String value) throws MXException, RemoteException
	{
		// Each key is matched case-insensitively and on its own, and unknown keys change nothing.
		// Only agreement reaches the children: every row of all eight child relations gets the new
		// value before this record does, while revisionnum, sanum, sanum_ps and priceschedule are
		// set on this record only.
		if (key.equalsIgnoreCase("agreement"))
		{
			MboSetRemote ppsAssetMGMTSet = getMboSet("PLUSPPSASSETMGT");
			MboRemote ppsAssetMGMT = ppsAssetMGMTSet.moveFirst();
			// The loop ends when moveNext returns null, so an empty child set is passed over
			// without error.
			for (; ppsAssetMGMT != null; ppsAssetMGMT = ppsAssetMGMTSet.moveNext())
			{
				ppsAssetMGMT.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote ppsAssetUseSet = getMboSet("PLUSPPSASSETUSE");
			MboRemote ppsAssetUse = ppsAssetUseSet.moveFirst();
			for (; ppsAssetUse != null; ppsAssetUse = ppsAssetUseSet.moveNext())
			{
				ppsAssetUse.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote ppsAssetPerfSet = getMboSet("PLUSPPSASSETPERF");
			MboRemote ppsAssetPerf = ppsAssetPerfSet.moveFirst();
			for (; ppsAssetPerf != null; ppsAssetPerf = ppsAssetPerfSet.moveNext())
			{
				ppsAssetPerf.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote craftsMUSet = getMboSet("PLUSPCRAFTMU");
			MboRemote crafMU = craftsMUSet.moveFirst();
			for (; crafMU != null; crafMU = craftsMUSet.moveNext())
			{
				crafMU.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote craftsPriceSet = getMboSet("PLUSPCRAFTPRIC");
			MboRemote crafPrice = craftsPriceSet.moveFirst();
			for (; crafPrice != null; crafPrice = craftsPriceSet.moveNext())
			{
				crafPrice.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote matMUSet = getMboSet("PLUSPMATMU");
			MboRemote matMU = matMUSet.moveFirst();
			for (; matMU != null; matMU = matMUSet.moveNext())
			{
				matMU.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote serviceMUSet = getMboSet("PLUSPSERVMU");
			MboRemote serviceMU = serviceMUSet.moveFirst();
			for (; serviceMU != null; serviceMU = serviceMUSet.moveNext())
			{
				serviceMU.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			MboSetRemote toolMUSet = getMboSet("PLUSPTOOLSMU");
			MboRemote toolMU = toolMUSet.moveFirst();
			for (; toolMU != null; toolMU = toolMUSet.moveNext())
			{
				toolMU.setValue("agreement", value, MboConstants.NOACCESSCHECK);
			}

			setValue("agreement", value, MboConstants.NOACCESSCHECK);
		}
		if (key.equalsIgnoreCase("revisionnum"))
		{
			setValue("revisionnum", value, MboConstants.NOACCESSCHECK);
		}
		if (key.equalsIgnoreCase("sanum"))
		{
			setValue("sanum", value, MboConstants.NOACCESSCHECK);
		}
		if (key.equalsIgnoreCase("sanum_ps"))
		{
			setValue("sanum_ps", value, MboConstants.NOACCESSCHECK);
		}
		if (key.equalsIgnoreCase("priceschedule"))
		{
			setValue("priceschedule", value, MboConstants.NOACCESSCHECK);
		}
	}

	public void generateAutoKey() throws RemoteException, MXException
	{
		// A key is drawn only for a record still to be added whose sanum is empty and editable; a
		// record that already has a sanum, or has it read-only, keeps it without error.
		if (toBeAdded())
		{
			MboValue ibKey = getMboValue("sanum");
			if (ibKey.isNull() && !ibKey.isReadOnly())
			{
				ibKey.autoKey();
				setValue("sanum", ibKey.getString());
			}
		}
		else
		{
			// Calling this on a record that is not being added throws CantGenAutoKey with the
			// object name as its parameter.
			Object params[] =
			{ getName() };
			// With bidirectional text enabled the name is wrapped for the user's language before
			// it goes into the message.
			if(BidiUtils.isBidiEnabled())
				params[0] = BidiUtils.buildAndPush("", "", (String)params[0], getUserInfo().getLangCode() );                                
			throw new MXAccessException("access", "CantGenAutoKey", params);
		}
	}

	/**
	 * Returns the internal value of the given agreement status.
	 */

	public String toInternalAgreeStatus(String externalString) throws MXException
	{
		// A null external value yields null without consulting the translator.
		if (externalString == null)
		{
			return null;
		}
		return getTranslator().toInternalString("PLUSPAGREESTATUS", externalString, this);

	}

	public void validateStatus() throws MXException, RemoteException
	{
		// Climbs getOwner until it reaches the topmost record, or uses this record when it has no
		// owner, and checks that record's status.
		MboRemote topOwner = (MboRemote)this.getOwner();
		MboRemote thisOwner = topOwner;

		if (topOwner == null)
		{
			thisOwner = this;
		}
		else
		{
			while (topOwner != null)
			{
				thisOwner = topOwner;
				topOwner = topOwner.getOwner();
			}
		}

		String ownerStatus = toInternalAgreeStatus(thisOwner.getString("status"));
		// For example, a schedule under an agreement whose status translates to APPR fails with
		// invalidStatusTo naming APPR; any status other than the six listed passes.
		if (ownerStatus.equalsIgnoreCase("APPR") || ownerStatus.equalsIgnoreCase("EXPIRE")
			|| ownerStatus.equalsIgnoreCase("SUSPND") || ownerStatus.equalsIgnoreCase("CANCEL")
			|| ownerStatus.equalsIgnoreCase("CLOSE") || ownerStatus.equalsIgnoreCase("WSTART"))
		{
			String params[] =
			{ ownerStatus };
			throw new MXAccessException("pluspservprov", "invalidStatusTo", params);
		}

	}

	public void copyCraftsToMU(MboSetRemote sourceSet) throws RemoteException, MXException
	{
		// Copies each selected source row's craft and orgid into the PLUSPCRAFTMU relation; an
		// empty source, or one with nothing selected, returns without touching the target.
		if (sourceSet.isEmpty())
		{
			return;
		}

		if (sourceSet.getSelection().size() == 0)
		{
			return;
		}
		// An already instantiated relation set is used in preference to fetching one; getMboSet is
		// called only when none exists yet.
		MboSetRemote targetSet = getInstanciatedMboSet("PLUSPCRAFTMU");
		if (targetSet == null)
		{
			targetSet = (MboSetRemote) getMboSet("PLUSPCRAFTMU");
		}

		// Field lists pair by position: source craft goes to target craft and source orgid to
		// target orgid.
		String sourceFields[] =
		{ "craft", "orgid" };
		String targetFields[] =
		{ "craft", "orgid" };
		targetSet.copy(sourceSet, sourceFields, targetFields);

	}

	public void copyCraftsToRate(MboSetRemote sourceSet) throws RemoteException, MXException
	{
		// Same flow as copyCraftsToMU, but the copied rows go into PLUSPCRAFTPRIC.
		if (sourceSet.isEmpty())
		{
			return;
		}

		if (sourceSet.getSelection().size() == 0)
		{
			return;
		}
		MboSetRemote targetSet = getInstanciatedMboSet("PLUSPCRAFTPRIC");
		if (targetSet == null)
		{
			targetSet = (MboSetRemote) getMboSet("PLUSPCRAFTPRIC");
		}
		String sourceFields[] =
		{ "craft", "orgid" };
		String targetFields[] =
		{ "craft", "orgid" };
		targetSet.copy(sourceSet, sourceFields, targetFields);

	}

	public void copyServicesToMU(MboSetRemote sourceSet) throws RemoteException, MXException
	{
		if (sourceSet.isEmpty())
		{
			return;
		}

		if (sourceSet.getSelection().size() == 0)
		{
			return;
		}

		MboSetRemote targetSet = getInstanciatedMboSet("PLUSPSERVMU");
		if (targetSet == null)
		{
			targetSet = (MboSetRemote) getMboSet("PLUSPSERVMU");
		}
		// Positional mapping renames the fields: commodity is written to service and parent to
		// servicegroup.
		String sourceFields[] =
		{ "commodity", "parent" };
		String targetFields[] =
		{ "service", "servicegroup" };
		targetSet.copy(sourceSet, sourceFields, targetFields);

	}

	public void copyToolsToMU(MboSetRemote sourceSet) throws RemoteException, MXException
	{
		if (sourceSet.isEmpty())
		{
			return;
		}

		if (sourceSet.getSelection().size() == 0)
		{
			return;
		}

		MboSetRemote targetSet = getInstanciatedMboSet("PLUSPTOOLSMU");
		if (targetSet == null)
		{
			targetSet = (MboSetRemote) getMboSet("PLUSPTOOLSMU");
		}
		// itemnum is written to tool, while commoditygroup keeps its name.
		String sourceFields[] =
		{ "itemnum", "commoditygroup" };
		String targetFields[] =
		{ "tool", "commoditygroup" };
		targetSet.copy(sourceSet, sourceFields, targetFields);

	}

	public void copyMaterialsToMU(MboSetRemote sourceSet) throws RemoteException, MXException
	{
		if (sourceSet.isEmpty())
		{
			return;
		}

		if (sourceSet.getSelection().size() == 0)
		{
			return;
		}

		MboSetRemote targetSet = getInstanciatedMboSet("PLUSPMATMU");
		if (targetSet == null)
		{
			targetSet = (MboSetRemote) getMboSet("PLUSPMATMU");
		}
		// parent is written to commoditygroup, while commodity keeps its name.
		String sourceFields[] =
		{ "commodity", "parent" };
		String targetFields[] =
		{ "commodity", "commoditygroup" };
		targetSet.copy(sourceSet, sourceFields, targetFields);

	}

	protected boolean skipCopyField(MboValueInfo mviMboValueInfo) throws RemoteException, MXException
	{

		// Returning true keeps a field out of a copied record: the keys sanum, sanum_ps, agreement
		// and revisionnum, the four running totals, status and start date; every other field falls
		// through to the superclass rule.
		if (mviMboValueInfo.getName().equalsIgnoreCase("SANUM"))
		{
			return true;
		}

		if (mviMboValueInfo.getName().equalsIgnoreCase("SANUM_PS"))
		{
			return true;
		}

		if (mviMboValueInfo.getName().equalsIgnoreCase("AGREEMENT"))
		{
			return true;
		}

		if (mviMboValueInfo.getName().equalsIgnoreCase("REVISIONNUM"))
		{
			return true;
		}

		if (mviMboValueInfo.getName().equalsIgnoreCase("PRETAXTOTAL")
			|| mviMboValueInfo.getName().equalsIgnoreCase("TOTALTAX")
			|| mviMboValueInfo.getName().equalsIgnoreCase("TOTALBILLED")
			|| mviMboValueInfo.getName().equalsIgnoreCase("TOTALBASEBILLED"))
		{
			return true;
		}
		if (mviMboValueInfo.getName().equalsIgnoreCase("STATUS")
			|| mviMboValueInfo.getName().equalsIgnoreCase("STARTDATE"))
		{
			return true;
		}
		return super.skipCopyField(mviMboValueInfo);
	}

	public void updateNoChargeLabor() throws RemoteException, MXException
	{

		// When nochargelabor is true both labor markups are forced to zero and locked; otherwise
		// they are unlocked and keep their current values.
		if (getBoolean("nochargelabor"))
		{
			setValue("MUINTERNALLABOR", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("MUEXTERNALLABOR", 0.0D, MboConstants.NOACCESSCHECK);
			setFieldFlag("MUINTERNALLABOR", MboConstants.READONLY, true);
			setFieldFlag("MUEXTERNALLABOR", MboConstants.READONLY, true);
			// Child rows change only when the flag itself was changed: switching it on marks all
			// craft markup and craft pricing rows for deletion, and switching it off undeletes
			// them, so turning it on and off again before saving brings the rows back.
			if (getMboValue("nochargelabor").isModified())
			{
				MboSetRemote pricings = getMboSet("PLUSPCRAFTPRIC");
				MboSetRemote crafts = getMboSet("PLUSPCRAFTMU");
				pricings.deleteAll();
				crafts.deleteAll();
			}

		}
		else
		{
			setFieldFlag("MUINTERNALLABOR", MboConstants.READONLY, false);
			setFieldFlag("MUEXTERNALLABOR", MboConstants.READONLY, false);
			if (getMboValue("nochargelabor").isModified())
			{
				MboSetRemote pricings = getMboSet("PLUSPCRAFTPRIC");
				MboSetRemote crafts = getMboSet("PLUSPCRAFTMU");
				pricings.undeleteAll();
				crafts.undeleteAll();
			}

		}

	}

	public void updateNoChargeMaterial() throws RemoteException, MXException
	{

		String[] attrs =
		{ "CALCMATERIALS", "CALCMATERIALSNS", "CALCMATERIALMAT", "CALCMATNSMUNP", "CALCMATMUNP", "CALCMATMU", "CALCMATNSMU", "ITEMPRICEBOOK" };
		// Every listed field takes READONLY equal to nochargematerial, so the same call sets it
		// when no-charge is on and clears it when off.
		setFieldFlag(attrs, MboConstants.READONLY, getBoolean("nochargematerial"));
		// With no-charge on, the three material totals become zero, the two MU flags become true
		// and the two NP flags false, and the item price book is made optional before being
		// cleared, so the emptied, locked field is no longer required.
		if (getBoolean("nochargematerial"))
		{
			setValue("CALCMATERIALS", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("CALCMATERIALSNS", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("CALCMATERIALMAT", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("CALCMATMU", true, 11L);
			setValue("CALCMATNSMU", true, 11L);
			setValue("CALCMATMUNP", false, 11L);
			setValue("CALCMATNSMUNP", false, 11L);
			setFieldFlag("ITEMPRICEBOOK", MboConstants.REQUIRED, false);
			setValueNull("ITEMPRICEBOOK", MboConstants.NOACCESSCHECK);
			if (getMboValue("nochargematerial").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPMATMU");
				marks.deleteAll();
			}

		}
		else
		{
			// Turning no-charge off only undeletes the markup rows; the zeroed totals and flag
			// values set by the other branch stay as they are.
			if (getMboValue("nochargematerial").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPMATMU");
				marks.undeleteAll();
			}

		}

	}

	public void updateNoChargeService() throws RemoteException, MXException
	{

		String[] attrs =
		{ "CALCSERVICES", "CALCSERVICESNS", "CALCSERVMUNP", "CALCSERVMU", "SERVICEPRICEBOOK" };
		// Follows the updateNoChargeMaterial pattern for the service fields, SERVICEPRICEBOOK and
		// the PLUSPSERVMU rows.
		setFieldFlag(attrs, MboConstants.READONLY, getBoolean("nochargeservice"));
		if (getBoolean("nochargeservice"))
		{
			setValue("CALCSERVICES", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("CALCSERVICESNS", 0.0D, MboConstants.NOACCESSCHECK);
			setFieldFlag("CALCSERVICES", MboConstants.READONLY, true);
			setValue("CALCSERVMU", true, 11L);
			setValue("CALCSERVMUNP", false, 11L);
			setFieldFlag("SERVICEPRICEBOOK", MboConstants.REQUIRED, false);
			setValueNull("SERVICEPRICEBOOK", MboConstants.NOACCESSCHECK);
			if (getMboValue("nochargeservice").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPSERVMU");
				marks.deleteAll();
			}

		}
		else
		{
			if (getMboValue("nochargeservice").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPSERVMU");
				marks.undeleteAll();
			}

		}

	}

	public void updateNoChargeTool() throws RemoteException, MXException
	{

		String[] attrs =
		{ "MUTOOLS", "CALCTOOLMU", "CALCTOOLMUNP", "TOOLPRICEBOOK" };
		// Same pattern for tools: MUTOOLS is zeroed, the tool MU flags are set, the price book is
		// cleared and the PLUSPTOOLSMU rows are deleted or restored when nochargetool changed.
		setFieldFlag(attrs, MboConstants.READONLY, getBoolean("nochargetool"));
		if (getBoolean("nochargetool"))
		{
			setValue("MUTOOLS", 0.0D, MboConstants.NOACCESSCHECK);
			setValue("CALCTOOLMU", true, 11L);
			setValue("CALCTOOLMUNP", false, 11L);
			setFieldFlag("TOOLPRICEBOOK", MboConstants.REQUIRED, false);
			setValueNull("TOOLPRICEBOOK", MboConstants.NOACCESSCHECK);
			if (getMboValue("nochargetool").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPTOOLSMU");
				marks.deleteAll();
			}

		}
		else
		{
			if (getMboValue("nochargetool").isModified())
			{
				MboSetRemote marks = getMboSet("PLUSPTOOLSMU");
				marks.undeleteAll();
			}

		}

	}

	public void modify() throws MXException, RemoteException
	{
		// Every modification stamps changeby with the current user's person id and changedate with
		// the session's date.
		super.modify();
		setValue("changeby", getUserInfo().getPersonId(), 11L);
		setValue("changedate", MXSession.getSession().getDate(), 11L);
	}

	public void canDelete()throws MXException, RemoteException{
		// After the superclass checks, an owning PlusPAgreement must allow editing; any exception
		// from canPerformEdit propagates and stops the deletion, while records with another owner
		// or none skip this check.
		super.canDelete();
		MboRemote mbr = getOwner();
		if (mbr instanceof PlusPAgreement)
		{
			PlusPAgreement agg = (PlusPAgreement) mbr;
				agg.canPerformEdit();
		}
		
	}

	public boolean isActive() throws MXException, RemoteException{
		// Delegates with isException false, so an owner error in the pluspservprov group comes
		// back as true rather than being thrown.
		return this.isActive(false);
	}

    public boolean isActive(boolean isException) throws MXException, RemoteException{
        // Returns true only when the owner is a PlusPAgreement whose canPerformEdit throws an
        // error of group pluspservprov and isException is false; other errors, or that error with
        // isException true, are rethrown. An owner that allows editing, or no PlusPAgreement
        // owner, gives false, so isActive(true) on a locked agreement throws instead of returning
        // true.
        MboRemote mbr = getOwner();
        if(mbr instanceof PlusPAgreement){
            PlusPAgreement agg = (PlusPAgreement)mbr;
            try{
                agg.canPerformEdit();
            } catch(MXException me) {
                if(!isException && "pluspservprov".equalsIgnoreCase(me.getErrorGroup())){
                    return true;
                } else {
                    throw me;
                }
            }
        }
        return false;
    }

	public MboRemote copy(MboSetRemote mst) throws MXException, RemoteException {
		// super.copy builds the new record first because every later line writes into it;
		// priceschedule is then set on the copy, and each of the thirteen child relations is
		// copied into the copy's relation of the same name.
		MboRemote callCopy = super.copy(mst);
		callCopy.setValue("priceschedule",this.getString("priceschedule"));
		this.getMboSet("PLUSPCRAFTMU").copy(callCopy.getMboSet("PLUSPCRAFTMU"));
		this.getMboSet("PLUSPCRAFTPRIC").copy(callCopy.getMboSet("PLUSPCRAFTPRIC"));
		this.getMboSet("PLUSPMATMU").copy(callCopy.getMboSet("PLUSPMATMU"));
		this.getMboSet("PLUSPSERVMU").copy(callCopy.getMboSet("PLUSPSERVMU"));
		this.getMboSet("PLUSPTOOLSMU").copy(callCopy.getMboSet("PLUSPTOOLSMU"));
		this.getMboSet("PLUSPPSASSETMGT").copy(callCopy.getMboSet("PLUSPPSASSETMGT"));
		this.getMboSet("PLUSPPSASSETPERF").copy(callCopy.getMboSet("PLUSPPSASSETPERF"));
		this.getMboSet("PLUSPPSASSETUSE").copy(callCopy.getMboSet("PLUSPPSASSETUSE"));
		this.getMboSet("PLUSPAPPLCOND").copy(callCopy.getMboSet("PLUSPAPPLCOND"));
		this.getMboSet("PLUSPAPPLSERV").copy(callCopy.getMboSet("PLUSPAPPLSERV"));
		this.getMboSet("PLUSPAPPLASSET").copy(callCopy.getMboSet("PLUSPAPPLASSET"));
		this.getMboSet("PLUSPAPPLLOC").copy(callCopy.getMboSet("PLUSPAPPLLOC"));
		this.getMboSet("PLUSPAPPLCI").copy(callCopy.getMboSet("PLUSPAPPLCI"));
		
		return callCopy;
		

	}

    protected void save() throws MXException, RemoteException {
        // Before the superclass save, a condition set holding exactly one row whose value,
        // descriptivename and evaluation are all null, and which is not marked for deletion, has
        // that row removed so no empty condition is stored. With two rows, or one row with any of
        // those fields set, nothing is removed.
        MboSetRemote condSet = this.getMboSet("PLUSPAPPLCOND");
        if(condSet.count() == 1){
            MboRemote cond = condSet.getMbo(0);
            if( cond.isNull("value") && cond.isNull("descriptivename") &&
                cond.isNull("evaluation") && !cond.toBeDeleted()){
                condSet.remove(cond);
            }
        }
        super.save();
    }

	public void changeStatus(String newStatus, Date newStatusDate, String memo, long int1) throws MXException,
		RemoteException
	{
		// The caller's setting of READONLY is saved, cleared while the superclass changes the
		// status, and put back afterwards, so a schedule locked before the change is locked again
		// after it.
		boolean flag = isFlagSet(MboConstants.READONLY);
		setFlag(MboConstants.READONLY, false);
		super.changeStatus(newStatus, newStatusDate, memo, int1);
		setFlag(MboConstants.READONLY, flag);
	}

	public void incrementTotalCost(double value) throws MXException, RemoteException
	{
		// A null total counts as zero: with PRETAXTOTAL null, adding 25.5 gives 25.5, and with
		// 100.0 it gives 125.5; a negative value lowers the total.
		double totalCost = isNull("PRETAXTOTAL") ? 0.0 : getDouble("PRETAXTOTAL");
		setValue("PRETAXTOTAL", totalCost + value, MboConstants.NOACCESSCHECK);
	}

	public void incrementTotalTax(double value) throws MXException, RemoteException
	{
		// Same null-as-zero rule, applied to TOTALTAX.
		double totalTax = isNull("TOTALTAX") ? 0.0 : getDouble("TOTALTAX");
		setValue("TOTALTAX", totalTax + value, MboConstants.NOACCESSCHECK);
	}


	/**
	 * The three calendar fields take READONLY false when isTicketOrWO is true and true otherwise.
	 */
	public void enableCalendarFields() throws RemoteException, MXException
	{

		// The fields start out locked and are unlocked only when isTicketOrWO reports true.
		boolean flag = true;
			
		if (this.isTicketOrWO())
		{
			flag = false;
		}
		setFieldFlag("calendarorgid", MboConstants.READONLY, flag);
		setFieldFlag("calendar", MboConstants.READONLY, flag);
		setFieldFlag("shift", MboConstants.READONLY, flag);
	}



}
