/*
 * Recomputes a downtime record's downtime when its start date changes, after first checking that
 * the new start date does not fall before the same asset's previous status change. Status rows for
 * the owning ticket's assets are loaded in asset then change-date order and walked to the record's
 * start status row; the record's asset then computes the hours.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldModDowntimeHistStartDate extends MboValueAdapter{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmFldModDowntimeHistStartDate.class;
	/**
	 * Constructor.
	 * 
	 * @param mbv
	 *            <code>MboValue</code>
	 * @throws MXException
	 */
	public PmFldModDowntimeHistStartDate(MboValue mbv) throws MXException {
		super(mbv);
		}

	/**
	 * Checks the start date against the previous asset status record and recalculates the downtime.
	 * @throws MXException, RemoteException
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		comLogger.debugEntry(CLASS, "action", "");
		MboValue startDateValue = getMboValue("startdate");
		MboValue endDateValue = getMboValue("enddate");
		PmModDowntimeHist mbo = (PmModDowntimeHist)startDateValue.getMbo();
		MboRemote owner = mbo.getOwner();
		MboRemote tempMbo;
		// Without both dates there is no span, so the downtime is cleared rather than left stale.
		if(startDateValue.isNull()||endDateValue.isNull()){
			mbo.setValueNull("downtime");
			return;
		}
		MboSetRemote assetStatusSet = null;
		// The query binds :ticketid and :siteid from the owner, so any owner not based on TICKET
		// is rejected.
		if (owner.isBasedOn("TICKET")) {
			assetStatusSet = owner
			.getMboSet(
					"$WOASSETSTATUS",
					"ASSETSTATUS",
					"assetnum in (select assetnum from assetstatus where recordkey =:ticketid" +
							" and siteid=:siteid)" +
							" and siteid=:siteid");
			assetStatusSet.setOrderBy("assetnum asc, changedate asc");
		}else{
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00029E_assetStatusNoAdd);
		}
		int i = 0;
		tempMbo = assetStatusSet.getMbo(i);
		while(tempMbo != null){
			// Matching uses object identity against the row held as start status, and the row
			// before it is checked only when it belongs to the same asset. Example: one asset's
			// rows at 08:00, 12:00 and 16:00 with the start status at 12:00; a new start date of
			// 07:00 is before 08:00 and throws.
			if(tempMbo == mbo.getStartAssetStatus()){
				tempMbo = assetStatusSet.getMbo(i-1);
				// The start date may not be before the change date of the previous status row of the
				// same asset, or the two periods would overlap.
				if((tempMbo != null)&&tempMbo.getString("assetnum").equals(assetStatusSet.getMbo(i).getString("assetnum"))
						&&(startDateValue.getDate().before(tempMbo.getDate("changedate")))){
					throw new TSDApplicationException(TSDCommonMessage.CTGRD00030E_assetStatusOverlap);
				}
				break;
			}else{	
				i++;
				tempMbo = assetStatusSet.getMbo(i);
			}
		}
		AssetRemote asset = mbo.getAssetMbo();
		double downTime = asset.calculateDownTime(startDateValue.getDate(), endDateValue.getDate());
		mbo.setValue("downtime",downTime,11L);
		comLogger.debugNote(CLASS, "action", "downTime =" + downTime);
	}
}
