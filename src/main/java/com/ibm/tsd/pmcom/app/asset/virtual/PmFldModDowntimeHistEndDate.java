/*
 * Recomputes a downtime record's downtime when its end date changes, after first checking that the
 * new end date does not pass the same asset's next status change. Status rows for the owning
 * ticket's assets are loaded in asset then change-date order and walked to the record's end status
 * row; the record's asset then computes the hours.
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

public class PmFldModDowntimeHistEndDate extends MboValueAdapter{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmFldModDowntimeHistEndDate.class;
	/**
	 * Constructor.
	 * 
	 * @param mbv
	 *            <code>MboValue</code>
	 * @throws MXException
	 */
	public PmFldModDowntimeHistEndDate(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * Checks the end date against the next asset status record and recalculates the downtime.
	 * @throws MXException, RemoteException
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		comLogger.debugNote(CLASS, "action", "");
		MboValue startDateValue = getMboValue("startdate");
		MboValue endDateValue = getMboValue("enddate");
		PmModDowntimeHist mbo = (PmModDowntimeHist)endDateValue.getMbo();
		MboRemote owner = mbo.getOwner();
		MboRemote tempMbo;
		// Without both dates there is no span, so the old downtime is cleared rather than left
		// stale.
		if(startDateValue.isNull()||endDateValue.isNull()){
			getMboValue().getMbo().setValueNull("downtime");
			return;
		}
		MboSetRemote assetStatusSet = null;
		// The query binds :ticketid and :siteid from the owner, so only ticket-based owners are
		// accepted.
		if (owner.isBasedOn("TICKET")) {
			assetStatusSet = owner
			.getMboSet(
					"$WOASSETSTATUS",
					"ASSETSTATUS",
					"assetnum in (select assetnum from assetstatus where recordkey =:ticketid and siteid=:siteid)" +
							" and siteid=:siteid");
			assetStatusSet.setOrderBy("assetnum asc, changedate asc");
		}else{
			throw new TSDApplicationException(TSDCommonMessage.CTGRD00029E_assetStatusNoAdd);
		}
		int i = 0;
		tempMbo = assetStatusSet.getMbo(i);
		while(tempMbo != null){
			// Matching uses object identity, so only the exact row held as end status counts; if
			// none matches, the walk ends on null and the downtime is still recomputed. Example:
			// one asset's rows at 08:00, 12:00 and 16:00 with the end status at 12:00; a new end
			// date of 17:00 is after 16:00 and throws.
			if(tempMbo == mbo.getEndAssetStatus()){
				tempMbo = assetStatusSet.getMbo(i+1);
				// The end date may not pass the change date of the next status row of the same
				// asset, or the two periods would overlap.
				if((tempMbo != null)&&tempMbo.getString("assetnum").equals(assetStatusSet.getMbo(i).getString("assetnum"))
						&&(endDateValue.getDate().after(tempMbo.getDate("changedate")))){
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
