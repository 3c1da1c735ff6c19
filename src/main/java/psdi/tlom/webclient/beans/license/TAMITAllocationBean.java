/*
 * A dialog bean for allocating license capacity to a work order, with one row per work-order
 * license in its set. It refuses to open unless the parent work order's internal status is APPR,
 * INPRG or WMATL. While it is open, each license found by getAllLicenses uses the work-order
 * capacity calculator, and this is applied again after every table fetch. allocok confirms any
 * over-allocation with the user, populates the distribution transactions, restores the regular
 * calculator and sends dialogok to close the dialog.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseDistributionRemote;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class TAMITAllocationBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TAMITAllocationBean.class;

	public TAMITAllocationBean()
	{
	}

	public void initialize() throws MXException, RemoteException
	{
		final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// The status is compared by its internal value, so any translated synonym of an allowed
		// status passes.
		final Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
		final MboRemote wo = getParent().getMbo();
		String status = wo.getString("status");
		String intSt = tr.toInternalString("wostatus", status);

		if ((!intSt.equalsIgnoreCase("APPR")) && (!intSt.equalsIgnoreCase("INPRG")) && (!intSt.equalsIgnoreCase("WMATL"))) // only APPR, INPRG, WMATL statuses are allowed
		{
			// The error message lists the external values of the three allowed statuses, joined by
			// commas. When bidi is enabled, that text is wrapped for the user's language.
			String sts = tr.toExternalList("wostatus", "APPR");
			sts += ",";
			sts += tr.toExternalList("wostatus", "INPRG");
			sts += ",";
			sts += tr.toExternalList("wostatus", "WMATL");

			Object params[] =
			{ sts };
			if (BidiUtils.isBidiEnabled())
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], wo.getUserInfo().getLangCode());
			throw new MXApplicationException("license", "cannotAllocateWOStatus", params);
		}

		// The bean's set has to exist before useWOCalculator can read licenses from it.
		super.initialize();
		useWOCalculator();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public int fetchTableData() throws MXException, RemoteException
	{
		// A fetch can load license rows that have not been switched yet, so the work-order
		// calculator is applied again after each one.
		final int ret = super.fetchTableData();
		useWOCalculator();
		return ret;
	}

	public synchronized int allocok() throws MXException, RemoteException
	{
		final String METHOD = "allocok";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// Confirmation takes a round trip. On the first call getMessageReturn is negative, so the
		// yes/no/cancel exception shows the message. When the event is resubmitted, only a reply
		// of 2 continues; any other reply returns 1 and leaves the dialog open with licenses still
		// on the work-order calculator.
		if (isOverAllocated())
		{
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			if (msgRet < 0)
				throw new MXApplicationYesNoCancelException("totalIntCapGreaterLicCap",
						"license", "totalIntCapGreaterLicCap");
			if (msgRet != 2)
				return 1;
		}

		// Transactions are populated while the work-order calculator is still active, and the
		// regular calculator is restored before the dialog closes.
		populateTrans();
		useRegularCalculator();

		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));

		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	/**
	 * A null relationship set is skipped. Each row is cast to LicenseDistributionRemote and
	 * populates its own transactions.
	 */
	protected void populateTrans(MboRemote license, String relationship) throws MXException, RemoteException
	{
		final MboSetRemote allocations = license.getMboSet(relationship);
		if (allocations != null)
		{
			LicenseDistributionRemote allocation = null;
			for (int n = 0; (allocation = (LicenseDistributionRemote) allocations.getMbo(n)) != null; n++)
				allocation.populateTrans();
		}
	}

	protected void useWOCalculator() throws MXException, RemoteException
	{
		final List allLicenses = getAllLicenses();
		for (int n = 0; n < allLicenses.size(); n++)
		{
			final LicenseRemote license = (LicenseRemote) allLicenses.get(n);
			if (license != null)
				license.useWOCapacityCalculator();
		}
	}

	protected void useRegularCalculator() throws MXException, RemoteException
	{
		final List allLicenses = getAllLicenses();
		for (int n = 0; n < allLicenses.size(); n++)
		{
			final LicenseRemote license = (LicenseRemote) allLicenses.get(n);
			if (license != null)
				license.useRegularCapacityCalculator();
		}
	}

	protected boolean isOverAllocated() throws MXException, RemoteException
	{
		final List allLicenses = getAllLicenses();
		for (int n = 0; n < allLicenses.size(); n++)
		{
			final LicenseRemote license = (LicenseRemote) allLicenses.get(n);
			// A license counts as over-allocated only when its available capacity changed and its
			// total internal capacity exceeds its license capacity. The first such license ends
			// the search.
			if ((license != null) && license.isChangeAvailableCapacity() && license.isTotalIntCapGreaterLicCap())
				return true;
		}
		return false;
	}

	/**
	 * Covers six work-order distribution relationships for each license: location, asset,
	 * partition, person, and two more named GL and FF.
	 */
	protected void populateTrans() throws MXException, RemoteException
	{
		final List allLicenses = getAllLicenses();
		for (int n = 0; n < allLicenses.size(); n++)
		{
			final LicenseRemote license = (LicenseRemote) allLicenses.get(n);
			populateTrans(license, "TLOAMLICINTDISTLOCWO");
			populateTrans(license, "TLOAMLICINTDISTASSETWO");
			populateTrans(license, "TLOAMLICINTDISTPARWO");
			populateTrans(license, "TLOAMLICINTDISTPERWO");
			populateTrans(license, "TLOAMLICINTDISTGLWO");
			populateTrans(license, "TLOAMLICINTDISTFFWO");
		}
	}

	/**
	 * Takes only the first license in each row's tloamlicense relationship and skips rows that
	 * have none. The list can therefore be shorter than the row count, and it never holds null.
	 */
	protected List<LicenseRemote> getAllLicenses() throws MXException, RemoteException
	{
		final String METHOD = "getAllLicenses";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		final List<LicenseRemote> allLicenses = new ArrayList<LicenseRemote>();
		final MboSetRemote wps = getMboSet();
		MboRemote wp = null;
		for (int n = 0; (wp = wps.getMbo(n)) != null; n++)
		{
			final MboSetRemote licenses = wp.getMboSet("tloamlicense");
			final LicenseRemote license = (LicenseRemote) licenses.getMbo(0);
			if (license != null)
				allLicenses.add(license);
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return allLicenses;
	}
}
