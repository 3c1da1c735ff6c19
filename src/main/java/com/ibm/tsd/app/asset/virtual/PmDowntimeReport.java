/*
 * Builds a non-persistent downtime report for an asset reached from the report's owner, and fills
 * the report itself when that owner is neither an asset nor a work order. add() stores the owner
 * and the asset in fields that setDownTimeRptValues, setDownTimeRptFlags and getPmAssetMbo read
 * later, so add() must run before any of them. For other owners, add() copies the asset's
 * attributes, the start date source from the DOWNTIMEDFLTS setting and the current UP or DOWN
 * status. It then derives the dates and downtime and sets read-only and required flags from
 * ISDOWNTIMEREPORT. Asset and work order owners are left to the inherited logic.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.virtual.DowntimeReport;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmDowntimeReport extends DowntimeReport
		implements NonPersistentMboRemote {
	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	/**
	 * Asset the report is about. Only add() sets it, and the set's execute and the date field
	 * class read it through getPmAssetMbo.
	 */
	private AssetRemote pmAssetMbo = null;

	private MboRemote lastStat = null;

	private MboRemote owningTicket = null;

	/**
	 * Running state cached by getCurrentAssetStatus during add(). setDownTimeRptValues reads it to
	 * decide whether to copy the last status code, so later recalculations still see the value
	 * read at add time.
	 */
	private boolean isRunning = false;
	

	public PmDowntimeReport(MboSet ms) throws MXException, RemoteException {
		super(ms);
		comLogger.debugNote(PmDowntimeReport.class, "PmDowntimeReport",
				"\n comming from PmDowntimeReport.PmDowntimeReport()--=");
	}

	@Override
	public void init() throws MXException {
		super.init();
		comLogger.debugNote(PmDowntimeReport.class, "init",
				"\n comming from PmDowntimeReport.init()--=");
	}

	/**
	 * Resolves the asset from the owner. For owners other than ASSET and
	 * WORKORDER the asset attributes and report defaults are filled in here.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		comLogger.debugNote(PmDowntimeReport.class, "add",
				"\n entered add() PmDowntimeReport.add()--=");
		// The owner is stored before super.add() is called, so any overridden method of this class
		// that runs during the inherited add sees it rather than null.
		owningTicket = this.getOwner();
		if (owningTicket.getName().equals("ASSET")) {
			pmAssetMbo = (AssetRemote) this.owningTicket;
			super.add();
			return;
		}
		
		if (owningTicket.getName().equals("WORKORDER")) {
			pmAssetMbo = (AssetRemote)this.owningTicket.getMboSet("ASSET").getMbo(0);
			super.add();	return;				
		}

		// Any other owner must expose an ASSET relationship; the first asset found is used, and an
		// owner without one cannot report downtime.
		pmAssetMbo = (AssetRemote) this.owningTicket.getMboSet("ASSET")
				.getMbo(0);
		if (pmAssetMbo == null) {
			throw new TSDApplicationException(
					TSDCommonMessage.CTGRD00024E_cannotreportDowntime);
		}
		comLogger.debugNote(PmDowntimeReport.class, "add",
				"\n---comming from .add()--assetMbo.getName() ="
						+ pmAssetMbo.getName());
		// We need to set the asset attributes in the downtime report mbo
		// assetnum
		setValue("assetnum", pmAssetMbo.getString("assetnum"),
				11L);
		// siteid
		setValue("siteid", pmAssetMbo.getString("siteid"),
				11L);
		// description
		setValue("description", pmAssetMbo.getString("description"),
				11L);
		// description_longdescription
		setValue("description_longdescription", pmAssetMbo
				.getString("description_longdescription"),
				11L);
		// isrunning
		setValue("isrunning", pmAssetMbo.getBoolean("isrunning"),
				11L);
		// startdatesource
		setValue("startdatesource", getMaxVarDOWNTIMEDFLTS(),
				11L);
		// currentstatus
		setValue("currentstatus", getCurrentAssetStatus(),
				11L);
		// disable fields
		setDownTimeRptValues();
		// Flags are applied after the values so that they match the ISDOWNTIMEREPORT value now in
		// place. The values step depends on the currentstatus assignment above, because its call
		// to getCurrentAssetStatus is what fills isRunning.
		setDownTimeRptFlags();

	}

	/**
	 * As a side effect, this stores the asset's IsRunning flag in isRunning. It turns that flag
	 * into the internal ASSETSTATUS value UP or DOWN and returns the domain's external default
	 * value for it, so a running asset yields whatever external value maps to UP.
	 */
	private String getCurrentAssetStatus() throws MXException, RemoteException {
		String status = "DOWN";
		this.isRunning = pmAssetMbo.getBoolean("IsRunning");
		if (this.isRunning) {
			status = "UP";
		}
		return getTranslator().toExternalDefaultValue("ASSETSTATUS", status,
				this);
	}

	/**
	 * Converts the DOWNTIMEDFLTS setting into a start date source: START gives a work order's
	 * ACTSTART and a ticket's ACTUALSTART, REPORTED gives REPORTDATE, anything else gives NONE.
	 */
	private String getMaxVarDOWNTIMEDFLTS() throws MXException, RemoteException {

		String dateDefault = getMboServer().getMaxVar().getString(
				"DOWNTIMEDFLTS", getOrgSiteForMaxvar("DOWNTIMEDFLTS"));
		comLogger.debugNote(PmDowntimeReport.class, "getMaxVarDOWNTIMEDFLTS",
				"\n --comming from PmDowntimeReport.getMaxVarDOWNTIMEDFLTS()---dateDefault = "
						+ dateDefault);
		// Matching is case-insensitive. A setting of start under a MULTIASSETLOCCI record owned by
		// a work order also gives ACTSTART, while the same setting under an incident gives
		// ACTUALSTART.
		if (dateDefault.equalsIgnoreCase("START")) {
			if (owningTicket.getName().equals("WORKORDER")
					|| (owningTicket.isBasedOn("MULTIASSETLOCCI") && owningTicket
							.getOwner().getName().equalsIgnoreCase("WORKORDER"))) {

				return "ACTSTART";

			} else {

				return "ACTUALSTART";

			}
		} else if (dateDefault.equalsIgnoreCase("REPORTED")) {
			return "REPORTDATE";
		} else {
			return "NONE";
		}
	}

	/**
	 * For owners other than WORKORDER and ASSET the start and end dates are
	 * taken from the owning ticket, or from the ticket that owns a
	 * MULTIASSETLOCCI record. The end date defaults to now.
	 */
	@Override
	protected void setDownTimeRptValues() throws MXException, RemoteException {
		if (owningTicket.getName().equals("WORKORDER")
				|| owningTicket.getName().equals("ASSET")) {
			super.setDownTimeRptValues();
		}

		else {

			// In downtime mode the status change fields are cleared, and the start date, end date
			// and downtime are derived from the owner's dates.
			if (getInt("isdowntimereport") == 1) {

				getMboValue("STATUSCHANGEDATE").setValueNull(
						11L);
				getMboValue("statuschangecode").setValueNull(
						11L);
				// The end date defaults to the current server time and is replaced by the owner's
				// finish date only when one is set.
				Date end = MXServer.getMXServer().getDate();
				if (owningTicket.getName().equals("WORKORDER")) {

					if (getString("STARTDATESOURCE").equalsIgnoreCase(
							"ACTSTART")
							&& !owningTicket.isNull("ACTSTART")) {
						setValue("startdate",
								owningTicket.getDate("ACTSTART"),
								11L);
					} else if (getString("STARTDATESOURCE").equalsIgnoreCase(
							"REPORTDATE")
							&& !owningTicket.isNull("REPORTDATE")) {
						setValue("startdate",
								owningTicket.getDate("REPORTDATE"),
								11L);
					} else {
						setValueNull("startdate", 11L);
					}

					if (!owningTicket.isNull("actfinish")) {
						end = owningTicket.getDate("actfinish");
					}
				} else if (owningTicket.getName().equalsIgnoreCase("INCIDENT")
						|| owningTicket.getName().equalsIgnoreCase("SR")
						|| owningTicket.getName()
								.equalsIgnoreCase("PROBLEM")) {

					// Incidents, service requests and problems use ACTUALSTART and actualfinish. A
					// start date source that does not match, or whose date is null, clears
					// startdate.
					if (getString("STARTDATESOURCE").equalsIgnoreCase(
							"ACTUALSTART")
							&& !owningTicket.isNull("ACTUALSTART")) {
						setValue("startdate",
								owningTicket.getDate("ACTUALSTART"),
								11L);
					} else if (getString("STARTDATESOURCE").equalsIgnoreCase(
							"REPORTDATE")
							&& !owningTicket.isNull("REPORTDATE")) {
						setValue("startdate",
								owningTicket.getDate("REPORTDATE"),
								11L);
					} else {
						setValueNull("startdate", 11L);
					}

					if (!owningTicket.isNull("actualfinish")) {
						end = owningTicket.getDate("actualfinish");
					}
				} else if (owningTicket.isBasedOn("MULTIASSETLOCCI")) {
					// A MULTIASSETLOCCI record takes its dates from its own owner, following the
					// work order or ticket rules. For any other owner, startdate keeps its current
					// value and end stays the server time.
					if (owningTicket.getOwner().getName().equalsIgnoreCase(
							"WORKORDER")) {

						if (getString("STARTDATESOURCE").equalsIgnoreCase(
								"ACTSTART")
								&& !owningTicket.getOwner().isNull("ACTSTART")) {
							setValue("startdate",
									owningTicket.getOwner().getDate("ACTSTART"),
									11L);
						} else if (getString("STARTDATESOURCE")
								.equalsIgnoreCase("REPORTDATE")
								&& !owningTicket.getOwner().isNull("REPORTDATE")) {
							setValue("startdate", owningTicket.getOwner()
									.getDate("REPORTDATE"),
									11L);
						} else {
							setValueNull("startdate",
									11L);
						}

						if (!owningTicket.getOwner().isNull("actfinish")) {
							end = owningTicket.getOwner().getDate("actfinish");
						}
					} else if (owningTicket.getOwner().getName()
							.equalsIgnoreCase("INCIDENT")
							|| owningTicket.getOwner().getName()
									.equalsIgnoreCase("SR")
							|| owningTicket.getOwner().getName()
									.equalsIgnoreCase("PROBLEM")) {

						if (getString("STARTDATESOURCE").equalsIgnoreCase(
								"ACTUALSTART")
								&& !owningTicket.getOwner().isNull(
										"ACTUALSTART")) {
							setValue("startdate", owningTicket.getOwner()
									.getDate("ACTUALSTART"),
									11L);
						} else if (getString("STARTDATESOURCE")
								.equalsIgnoreCase("REPORTDATE")
								&& !owningTicket.getOwner().isNull("REPORTDATE")) {
							setValue("startdate", owningTicket.getOwner()
									.getDate("REPORTDATE"),
									11L);
						} else {
							setValueNull("startdate",
									11L);
						}

						if (!owningTicket.getOwner().isNull("actualfinish")) {
							end = owningTicket.getOwner().getDate(
									"actualfinish");
						}
					}
				}

				// enddate is set only when there is no start date or the end is not before it.
				// Example: start tomorrow 09:00 with no finish date gives end = now, which is
				// before start, so enddate is cleared.
				if (end != null
						&& (isNull("startdate") || (!end.before(getDate("startdate"))))) {
					setValue("enddate", end, 11L);
				} else {
					setValueNull("enddate", 11L);
				}
				// The asset computes downtime only when start is strictly before end. Equal dates,
				// such as start and end both at 10:00, leave it null.
				if (isNull("startdate") || isNull("enddate")
						|| (!getDate("startdate").before(getDate("enddate")))) {
					setValueNull("downtime", 11L);
				} else {

					setValue("downtime", pmAssetMbo.calculateDownTime(this
							.getDate("startdate"), this.getDate("enddate")),
							11L);

				}

			} else {
				comLogger
						.debugNote(PmDowntimeReport.class,
								"setDownTimeRptValues",
								"\n---comming from PmDowntimeReport.setDownTimeRptValues()--MXServer.getMXServer().getDate ="
										+ MXServer.getMXServer().getDate());
				// In status change mode the start date source is recomputed from DOWNTIMEDFLTS,
				// the change date defaults to now, and the downtime fields are cleared.
				setValue("STARTDATESOURCE", getMaxVarDOWNTIMEDFLTS(),
						11L);
				setValue("STATUSCHANGEDATE", MXServer.getMXServer().getDate(),
						11L);
				setValueNull("startdate", 11L);
				setValueNull("enddate", 11L);
				setValueNull("code", 11L);
				setValueNull("downtime", 11L);
				comLogger
						.debugNote(PmDowntimeReport.class,
								"setDownTimeRptValues",
								"\n---before !isRunning PmDowntimeReport.setDownTimeRptValues()--  =");
				// For a stopped asset, the status change code defaults to the code of the asset's
				// last status record, if one is returned. A running asset gets no default code.
				if (!this.isRunning) {
					lastStat = pmAssetMbo.lastAssetStatusForAssetnum();
					comLogger
							.debugNote(PmDowntimeReport.class,
									"setDownTimeRptValues",
									"\n---comming from PmDowntimeReport.setDownTimeRptValues()--lastStat ="
											+ lastStat);
					if (lastStat != null) {
						comLogger
								.debugNote(
										PmDowntimeReport.class,
										"setDownTimeRptValues",
										"\n---comming from PmDowntimeReport.setDownTimeRptValues()-lastStat.getString(\"code\") ="
												+ lastStat.getString("code"));
						setValue("STATUSCHANGECODE", lastStat
								.getString("code"), 11L);
					}
				}
			}
		}

	}

	@Override
	protected void setDownTimeRptFlags() throws MXException, RemoteException {
		if (owningTicket.getName().equals("WORKORDER")
				|| owningTicket.getName().equals("ASSET")) {
			super.setDownTimeRptFlags();
		}

		else {
			// fields become editable and rfields required only for a downtime report, while
			// fields2 and rfields2 get the opposite, so only one group can be edited at a time.
			// Example: ISDOWNTIMEREPORT 0 makes STARTDATE read-only and STATUSCHANGEDATE required.
			String fields[] = { "STARTDATE", "ENDDATE", "CODE", "DOWNTIME",
					"STARTDATESOURCE" };
			String rfields[] = { "STARTDATE", "ENDDATE", "DOWNTIME" };
			boolean isDTReport = getInt("ISDOWNTIMEREPORT") == 1;
			setFieldFlag(fields, MboConstants.READONLY, !isDTReport);
			setFieldFlag(rfields, MboConstants.REQUIRED, isDTReport);

			String fields2[] = { "STATUSCHANGECODE", "STATUSCHANGEDATE" };
			String rfields2[] = { "STATUSCHANGEDATE" };
			setFieldFlag(fields2, MboConstants.READONLY, isDTReport);
			setFieldFlag(rfields2, MboConstants.REQUIRED, !isDTReport);
		}
	}

	/**
	 * Returns the asset chosen in add(), or null before add() has run.
	 */
	public AssetRemote getPmAssetMbo() throws MXException, RemoteException {
		return pmAssetMbo;
	}
}
