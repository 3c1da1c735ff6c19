/*
 * Lookup for a shift field, bound to SHIFT by organization and shift number. The organization
 * attribute is orgid on price schedules and calendarorgid otherwise. getList requires a calendar
 * and lists only shifts that have work periods in that calendar.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldShift extends MAXTableDomain {

	private String calendar;
	private String orgid;

	public PlusPFldShift(MboValue mbv) throws RemoteException {
		super(mbv);
		String name = getMboValue().getMboValueInfo().getAttributeName();
		calendar = "calendar";
		if (!mbv.getMbo().isBasedOn("PLUSPPRICESCHED")) {
			orgid = "calendarorgid";
		} else {
			orgid = "orgid";
		}
		// name is this field's own attribute, so the shift number is matched against the value
		// being edited.
		setRelationship("SHIFT", "orgid = :" + orgid
				+ " and shiftnum = :" + name);
		String[] constValues = { "orgid", "shiftnum" };
		setLookupKeyMapInOrder(new String[]{orgid, name },
				constValues);

	}

	public MboSetRemote getList() throws MXException, RemoteException {

		calendar = "calendar";
		checkCalendar();
		if (!getMboValue().getMbo().isNull(calendar)) {

			setListCriteria("orgid=:" + orgid
					+ " and shiftnum in ( select distinct shiftnum from workperiod where calnum = :" + calendar
					+ " )");
		}
		return super.getList();
	}

	private void checkCalendar() throws MXException, RemoteException {

		if (getMboValue().getMbo().isNull(calendar)) {

			// Without a calendar, the shift is cleared and the lookup fails with calendarEmpty.
			getMboValue().setValueNull(11L);
			throw new MXApplicationException("pluspservprov", "calendarEmpty");

		}
	}

}
