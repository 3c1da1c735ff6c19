package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import psdi.app.contract.software.SFWView;
import psdi.app.contract.software.SFWViewLine;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseSoftwareSet;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Contract line of a software view contract that keeps the line's software licensed value and the
 * contract's fully licensed state in step with its associated contract licenses.
 */
public class TLOAMSFWViewLine extends SFWViewLine implements TLOAMSFWViewLineRemote
{
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private final static Class CLASS = TLOAMSFWViewLine.class;
	
	/**
	 * Constructor for the MboSet object
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public TLOAMSFWViewLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Deletes the associated contract licenses before deleting the line.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		final String METHOD = "delete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		MboRemote owner = getContract();
		if (owner instanceof TLOAMSFWView)
		{
			// Associated licenses are removed before the line itself so none stay linked to a
			// deleted line; the contract's fully licensed state is then recomputed from the line
			// set.
			MboSetRemote contractlicense = getMboSet("TLOAMCONTSFWLIC");
			if (!contractlicense.isEmpty())
			{
				//delete license
				contractlicense.deleteAll(MboConstants.NOACCESSCHECK);
			}
			((TLOAMSFWView) owner).setFullyLic(getThisMboSet());
		}
		// The superclass delete runs for every owner, also when the owner is not a TLOAMSFWView.
		super.delete(accessModifier);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	//===========================================================================
	// associateLicenses
	//===========================================================================
	/**
	 * Based on the licenses selected, associates the corresponding licenses to
	 * the contract line.
	 * <p>
	 * Before adding a license to the contract, it is checked whether it has not
	 * been associated already with the contract line. If the license has
	 * already been associated, it is skipped.
	 * 
	 * @param   MboSetRemote licenseSet
	 * @exception   MXException
	 * @exception   RemoteException
	 */
	/*
	 * Method overrides the method in superclass
	 *  - add checking for null on "licenseid" field
	 */
	public void associateLicenses(MboSetRemote licenseSet)
			throws MXException, RemoteException
	{
		final String METHOD = "associateLicenses";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		// An empty selection changes nothing, so the licensed value and the contract state are
		// left as they are.
		if (licenseSet.getSelection().isEmpty())
			return;
		else if (licenseSet instanceof LicenseSoftwareSet)
		{
			// Rows picked from a license software set are matched by license number and org rather
			// than by license id.
			associateLicensesBySoftware(licenseSet);
			return;
		}

		Vector lcs = licenseSet.getSelection();
		MboRemote lc = null;
		MboRemote newLc;
		MboRemote curMbo = null;

		MboSetRemote newLcs = getMboSet("TLOAMCONTSFWLIC");
		// The total starts from the licenses already linked and not marked for deletion, so new
		// ones add to it; for example 10 existing plus a selected capacity of 5 gives 15.
		int totalCapacity = getTotalLicenseCapacity(newLcs);
		for (Enumeration enumit = lcs.elements() ; enumit.hasMoreElements() ;)
		{
			lc = (MboRemote) enumit.nextElement();

			boolean isAssociated = false;
			curMbo = null;
			for (int i=0; (curMbo = newLcs.getMbo(i)) != null; i++)
			{
				// A license id that is null on either side never counts as a match, so such a
				// selection is always added as a new association.
				if ( !curMbo.isNull("licenseid")
						&& !lc.isNull("tloamlicenseid") 
						&& curMbo.getLong("licenseid") == lc.getLong("tloamlicenseid") )
				{
					isAssociated = true;
					break;
				}
			}
			if (isAssociated == false)
			{
				newLc = newLcs.add(MboConstants.NOACCESSCHECK);
				newLc.setValue("licenseid", lc.getLong("tloamlicenseid"), 11L);
				newLc.setValue("licensenum", lc.getString("licensenum"), 11L);
				newLc.setValue("orgid", lc.getString("orgid"), 11L);
				newLc.setValue("contractid", getContract().getLong("contractid"), 11L);
				newLc.setValue("contractlineid", getLong("contractlineid"), 11L);
				totalCapacity += lc.getInt("capacity"); 
			}
		}
		// Status is recomputed once after the loop, from the running total, and not once per
		// license.
		setSFWLicensed(totalCapacity, true);
		getContract().setFullyLic(getThisMboSet());
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public void associateLicensesBySoftware(MboSetRemote licenseSoftwareSet)
			throws MXException, RemoteException
	{
		final String METHOD = "associateLicensesBySoftware";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		Vector lcs = licenseSoftwareSet.getSelection();
		MboRemote lc = null;
		MboRemote newLc;
		MboRemote curMbo = null;

		MboSetRemote newLcs = getMboSet("TLOAMCONTSFWLIC");
		int totalCapacity = getTotalLicenseCapacity(newLcs);
		// Keys of license number plus org already added in this call, so duplicate rows in the
		// selection link only once.
		HashSet<String> processedLicenses = new HashSet<String>();
		for (Enumeration enumit = lcs.elements() ; enumit.hasMoreElements() ;)
		{
			lc = (MboRemote) enumit.nextElement();
			
			// the same licensenum+orgid is associated only once per selection
			String selLicenseNum = lc.getString("licensenum");
			String selOrgiId = lc.getString("orgid");
			// The key is a plain concatenation with no separator, and the comparison here is case
			// sensitive while the check against existing links ignores case.
			String selLicenseKey = selLicenseNum + selOrgiId;
			if (processedLicenses.contains(selLicenseKey))
				continue;

			boolean isAssociated = false;
			curMbo = null;
			for (int i=0; (curMbo = newLcs.getMbo(i)) != null; i++)
			{
				String curLicenseNum = curMbo.getString("licensenum");
				String curOrgiId = curMbo.getString("orgid");
				if (curLicenseNum.equalsIgnoreCase(selLicenseNum) && curOrgiId.equalsIgnoreCase(selOrgiId))
				{
					isAssociated = true;
					break;
				}
			}
			if (isAssociated == false)
			{
				// The license record is taken from the first row of the TLOAMLICENSE relation, and
				// its id and capacity are used.
				MboRemote licenseMbo = lc.getMboSet("TLOAMLICENSE").getMbo(0);
				newLc = newLcs.add(MboConstants.NOACCESSCHECK);
				newLc.setValue("licenseid", licenseMbo.getLong("tloamlicenseid"), 11L);
				newLc.setValue("licensenum", selLicenseNum, 11L);
				newLc.setValue("orgid", selOrgiId, 11L);
				newLc.setValue("contractid", getContract().getLong("contractid"), 11L);
				newLc.setValue("contractlineid", getLong("contractlineid"), 11L);
				totalCapacity += licenseMbo.getInt("capacity");
				processedLicenses.add(selLicenseKey);
			}
		}
		
		setSFWLicensed(totalCapacity, true);
		getContract().setFullyLic(getThisMboSet());
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	//===========================================================================
	// getContract
	//===========================================================================
	/**
	 * Return the contract for this contract line, if there is one.
	 * 
	 * @return The contract for this line.
	 * @exception RemoteException
	 *                A communications error occurred.
	 * @exception MXException
	 *                An error occurred.
	 */
	/*
	 * Method overrides the method in superclass
	 * @returns TLOAMSFWViewRemote
	 */
	public TLOAMSFWViewRemote getContract() throws RemoteException, MXException
	{
		final String METHOD = "getContract";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		MboRemote mbo = getOwner();
		// An owner based on SFWVIEW is returned directly; otherwise the contract is looked up
		// through the SFWVIEW relation.
		if (mbo != null && mbo.isBasedOn("SFWVIEW"))
			return (TLOAMSFWViewRemote) mbo;

		MboSetRemote contractSet = getMboSet("SFWVIEW");
		// When no contract is found, the error reports contract number, org and revision, pushed
		// through bidi handling when that is enabled.
		if ((contractSet == null) || contractSet.isEmpty())
		{

			Object[] params ={
					getString("contractnum"),
					getString("orgid"),
					getString("revisionnum")
			};
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush(getName(), "contractnum",
						(String) params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(getName(), "orgid",
						(String) params[1], getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush(getName(), "revisionnum",
						(String) params[2], getUserInfo().getLangCode());
			}
			throw new MXApplicationException("license", "contractNoOwner",
					params);
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return (TLOAMSFWViewRemote) contractSet.getMbo(0);
	}

	//===========================================================================
	// save
	//===========================================================================
	/**
	 * Updates the Software Licensed value of the line and the fully licensed
	 * state of the contract when the line is added, deleted, or its order
	 * quantity or maintenance flag changes.
	 */
	public void save() throws MXException, RemoteException
	{
		final String METHOD = "save";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// The licensed value and contract state only change when quantity, maintenance or the
		// line's existence changes, so they are recomputed only then.
		if( toBeAdded() || isModified( "orderqty" ) || isModified( "maint" ) || toBeDeleted())
		{
			MboRemote ownerMbo = getContract();
			if (getOwner() instanceof SFWView)
				setSFWLicensed(getMboSet("TLOAMCONTSFWLIC"));
			((TLOAMSFWView) ownerMbo).setFullyLic(getThisMboSet());
		}
		// Under any other owner the superclass save is skipped, and a payment schedule with no
		// lines left is deleted and the flag cleared.
		if (getOwner() != null && getOwner().isBasedOn("SFWVIEW"))
		{
			super.save();
		} else
		{
			MboSetRemote schPurchViewSet = getMboSet("SCHPURCHVIEW");
			if (!schPurchViewSet.isEmpty())
			{
				MboRemote schedule = schPurchViewSet.getMbo(0);
				MboSetRemote schLineSet = schedule.getMboSet("SCHEDULELINE");
				if (schLineSet.count(16) == 0)
				{
					schedule.delete(MboConstants.NOACCESSCHECK); // no lines
					setValue("haspaymentsched", false, 11L);
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	//===========================================================================
	// initRelationship
	//===========================================================================
	public void initRelationship(String relationName, MboSetRemote mboset)
			throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Relationships are set up only when the owner is a StatefulMbo; otherwise the set is left
		// as passed in.
		if (owner != null && owner instanceof StatefulMbo)
			super.initRelationship(relationName, mboset);
	}

	//===========================================================================
	// setSfwlicensed (MboSetRemote contSfwLicenseSet)
	//===========================================================================
	/**
	 * Set the value of the Software Licensed field based on the licenses
	 * associated with this line
	 * 
	 * @parameters contSfwLicenseSet TLOAMCONTSFWLICset
	 * 
	 * @throws MXException there was a problem accessing a field
	 * @throws RemoteException there was a problem with the server connection
	 */
	/*
	 * Method overrides the method in superclass
	 */
	public void setSFWLicensed(MboSetRemote contSfwLicenseSet) throws MXException, RemoteException
	{
		final String METHOD = "setSFWLicensed";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		int totalLicensesCapacity = 0;
		boolean licensed = true;

		if (contSfwLicenseSet == null)
			contSfwLicenseSet = getMboSet("TLOAMCONTSFWLIC");

		// With no associated licenses the line is NOTLICENSED whatever the order quantity.
		if (contSfwLicenseSet.count(16) == 0)
			licensed = false;
		else
			totalLicensesCapacity = getTotalLicenseCapacity(contSfwLicenseSet);

		setSFWLicensed(totalLicensesCapacity, licensed);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	private int getTotalLicenseCapacity(MboSetRemote contSfwLicenseSet)
			throws RemoteException, MXException
	{
		final String METHOD = "getTotalLicenseCapacity";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		int totalLicensesCapacity = 0;
		MboRemote contSfwLicMbo;
		for (int i = 0; (contSfwLicMbo = contSfwLicenseSet.getMbo(i)) != null; i++)
		{
			// Licenses marked for deletion do not count, so a pending delete already lowers the
			// total before it is saved.
			if (contSfwLicMbo.toBeDeleted())
				continue;
			MboSetRemote sfwLicenseSet = contSfwLicMbo.getMboSet("TLOAMLICENSE");
			if (sfwLicenseSet != null && !sfwLicenseSet.isEmpty())
			{
				int cap = sfwLicenseSet.getMbo(0).getInt("capacity");
				totalLicensesCapacity += cap;
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return totalLicensesCapacity;
	}

	/**
	 * Maps capacity against order quantity: with an order of 10, a capacity of 8 is BELOWCAPACITY,
	 * 10 is ATCAPACITY and 12 is ABOVECAPACITY.
	 */
	private void setSFWLicensed(int totalLicensesCapacity, boolean licensed) throws RemoteException, MXException
	{
		final String METHOD = "setSFWLicensed";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (getBoolean("maint"))
			return; // maintenance lines need no license

		int orderqty = getInt("orderqty");
		String calcSWLicensed = null;
		if (licensed == false)
			calcSWLicensed = "NOTLICENSED";
		else if (totalLicensesCapacity < orderqty)
			calcSWLicensed = "BELOWCAPACITY";
		else if (totalLicensesCapacity == orderqty)
			calcSWLicensed = "ATCAPACITY";
		else if (totalLicensesCapacity > orderqty)
			calcSWLicensed = "ABOVECAPACITY";

		// The internal value is translated to the external value of the SFWLICENSED domain before
		// it is stored.
		setValue("sfwlicensed", getTranslator().toExternalDefaultValue("SFWLICENSED", calcSWLicensed, this),
				11L);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	// Configure the line's fields as read-only or read/write,
	// depending on the contract line status and type.
	public void init() throws MXException
	{
		final String METHOD = "init";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		super.init();
		// New lines keep the flags set by add().
		if (toBeAdded())
			return;
		try
		{
			String internalStatus = getInternalLineStatus();
			// The contract is in draft mode, let the line's fields be read/write.
			if (internalStatus.equalsIgnoreCase("WAPPR") || internalStatus.equalsIgnoreCase("PNDREV") || internalStatus.equalsIgnoreCase("DRAFT"))
			{
				String lineType = getInternalLineType();
				// In a draft state only item and service lines can change maintenance, and their
				// maintenance fields open only when maint is checked.
				if (lineType.equalsIgnoreCase("ITEM") || lineType.equalsIgnoreCase("SERVICE") || lineType.equalsIgnoreCase("STDSERVICE"))
				{
					if (getBoolean("maint"))
					{
						setMaintenanceFlags(false);
					} else
					{
						setMaintenanceFlags(true);
					}
				} else
				{
					setFieldFlag("maint", MboConstants.READONLY, true);
					setMaintenanceFlags(true);
				}
			} else // the contract is active, completed, canceled.
			{
				setFieldFlag("maint", MboConstants.READONLY, true);
				setMaintenanceFlags(true);
			}
		} catch (RemoteException ignoreRX)
		{
			// A remote failure is logged and swallowed, so init still completes with whatever
			// flags were set before it.
			tamitLogHelper.errorNote(CLASS, METHOD, ignoreRX.getLocalizedMessage());
			tamitLogHelper.logException(CLASS, METHOD, ignoreRX);
			ignoreRX.printStackTrace();
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Adds a new line to the set
	 * 
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();

		// maintenance fields are read-only until maintenance is checked
		setMaintenanceFlags(true);
	}

	/**
	 * Passing true makes the maintenance term, unit and renewal date read-only.
	 */
	protected void setMaintenanceFlags(boolean flag) throws MXException, RemoteException
	{
		String[] maintenanceFields =
		{ "maintterm", "termunit", "renewaldate" };
		setFieldFlag(maintenanceFields, MboConstants.READONLY, flag);
	}

	// Relationship to the contract software licenses of this line
	protected String getCONTSFWLICRelName()
	{
		return "TLOAMCONTSFWLIC";
	}
}
