/*
 * Validates a new asset status change date against the asset's existing status history. The asset
 * comes from the owning asset, the report, or the owner's ASSET relationship. Status records dated
 * at or after the new date are loaded in ascending order. For plain status changes, any such
 * record rejects the date. For downtime reporting, checkDates compares those records and the
 * report set's first two records with the asset's downtime upper date limit, and may move that
 * limit.
 */
package com.ibm.tsd.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.app.asset.PmAsset;
import com.ibm.tsd.app.asset.PmAssetRemote;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetStatus;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmFldAssetStatusChangeDate extends MboValueAdapter {

	protected PmAsset theAsset = null;

	/**
	 * Instance initializers run after super(mbv), so the field's Mbo and its owner are captured
	 * once per adapter.
	 */
	protected Mbo theMbo = getMboValue().getMbo();

	protected MboRemote theOwner = theMbo.getOwner();
	
	MboSetRemote laterAssetStatusSet = null;

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	private static final Class CLASS = PmFldAssetStatusChangeDate.class;

	/**
	 * Extended MboValueAdapter Constructor
	 */
	public PmFldAssetStatusChangeDate(MboValue mbv) throws MXException {

		super(mbv);

	}

	@Override
	public void validate() throws MXException, RemoteException {

		String METHOD = "validate";
		comLogger.debugEntry(CLASS, METHOD);

		if (this.theOwner instanceof PmAssetRemote
				&& (this.theMbo instanceof AssetStatus || this.theMbo instanceof PmDowntimeReport)) {

			theAsset = (PmAsset) this.theOwner;

		} else if (this.theOwner instanceof WORemote
				&& (this.theMbo instanceof PmDowntimeReport)) {

			theAsset = (PmAsset) ((PmDowntimeReport) theMbo).getAssetMbo();

			if (theAsset == null) {

				MboSetRemote msr = this.theOwner.getMboSet("ASSET");

				if (!msr.isEmpty()) {

					theAsset = (PmAsset) msr.getMbo(0);
				}
			}

		} else {
			theAsset = (PmAsset) ((PmDowntimeReport) theMbo).getAssetMbo();

			if (theAsset == null) {

				MboSetRemote msr = this.theOwner.getMboSet("ASSET");

				if (!msr.isEmpty()) {

					theAsset = (PmAsset) msr.getMbo(0);
				}
			}

		}

		// For a PmDowntimeReport this lookup runs for every owner and overrides the asset chosen
		// above.
		if (theMbo instanceof PmDowntimeReport) {
			theAsset = (PmAsset) ((PmDowntimeReport) theMbo).getAssetMbo();
		}

		// If no asset has been found yet, this falls back to the first record of the owner's ASSET
		// relationship, if there is one.
		if (theAsset == null) {

			MboSetRemote msr = this.theOwner.getMboSet("ASSET");

			if (!msr.isEmpty()) {

				theAsset = (PmAsset) msr.getMbo(0);
			}
		}

		if (this.theAsset != null) {
			
			boolean downTimeReporting = this.theAsset.isReportingDownTime();

			// The asset's downtime reporting state decides the mode: when it is not reporting
			// downtime, the change is a plain status change.
			boolean assetStatusChange = !downTimeReporting;
			
			// asset status records at or after the new change date
			SqlFormat sqf = new SqlFormat(theAsset, "assetnum = :assetnum and changedate >= :1");

			sqf.setTimestamp(1, getMboValue().getDate());

			laterAssetStatusSet = theAsset.getMboSet("$fldassetstatuschange",
					"ASSETSTATUS", sqf.format());
			
			// Ascending order makes record 0 the status closest to the new date, which checkDates
			// relies on.
			laterAssetStatusSet.setOrderBy("changedate asc");
								
			if (assetStatusChange) {
				if (!laterAssetStatusSet.isEmpty()) {
					throw new TSDApplicationException(
							TSDCommonMessage.CTGRD00038E_LaterAssetStatusSetNotNew);
				}
				return;
			} else {
				checkDates();
			}
			
			
		}

		comLogger.debugExit(CLASS, METHOD);

	}
	
	private void checkDates() throws MXException, RemoteException {
		String METHOD = "checkDates";
		comLogger.debugEntry(CLASS, METHOD);	
		
		// The limit is read once here, so the later check uses its value from before any update
		// made in this call.
		Date dateUL = this.theAsset.getDowntimeReportUpperDateLimit();
				
		// There is nothing to check when no later status exists and either this record's isrunning
		// is false or no upper limit is set.
		if ((laterAssetStatusSet.isEmpty()) && ((getMboValue("isrunning").getBoolean()==false) || ((getMboValue("isrunning").getBoolean()==true) && (dateUL==null)))) {
			return;			
		}		

		MboRemote closerToNowThanNewAssetStat = laterAssetStatusSet.getMbo(0);

		MboSetRemote dtReportSet = getMboValue().getMbo().getThisMboSet();
									
		// When the set's second record is saved and unchanged while the first is new or changed,
		// the nearest later status decides: a running one rejects the split with the asset number,
		// and a stopped one becomes the new upper limit.
		if (dtReportSet.getMbo(1) != null
				&& !(dtReportSet.getMbo(1).toBeAdded())
				&& !(dtReportSet.getMbo(1).toBeUpdated())
				&& (dtReportSet.getMbo(0) != null)
				&& ((dtReportSet.getMbo(0).toBeAdded())||(dtReportSet.getMbo(0).toBeUpdated()))
				&& (closerToNowThanNewAssetStat != null)) {
			
			if (closerToNowThanNewAssetStat.getBoolean("isrunning")) {						
				Object[] dtErr = {this.theAsset.getString("assetnum")};
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD00039W_splitcompdtreport, dtErr);					
			} else {
				this.theAsset.setDowntimeReportUpperDateLimit(closerToNowThanNewAssetStat.getDate("changedate"));										
			}
		}
		
					
		// When a limit exists and the second record is new or changed, its change date must not
		// equal the limit, and the first record's change date must be before it. Example: a limit
		// of 12:00 and a first record at 12:00 fail, with both dates in the message.
		if	(dateUL != null && (dtReportSet.getMbo(1) != null) &&
				((dtReportSet.getMbo(1).toBeAdded())||(dtReportSet.getMbo(1).toBeUpdated()))) {
			
			if (dtReportSet.getMbo(1).getDate("changedate").equals(dateUL)) {
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD00041E_dtstartdatealreadyreported);				
			} else if (!dtReportSet.getMbo(0).getDate("changedate").before(dateUL)) {	
				Object[] dtErr = {dtReportSet.getMbo(1).getDate("changedate"), dateUL};
				throw new TSDApplicationException(
						TSDCommonMessage.CTGRD00040E_spancompdtreport, dtErr);		
			}
		}				
		comLogger.debugExit(CLASS, METHOD);
	}

}
