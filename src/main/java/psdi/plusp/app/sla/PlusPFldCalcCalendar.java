/*
 * Field class for the calculation calendar: it checks the value against CALENDAR rows for the
 * record's calcorgid and calccalendar, and lists only calendars of that organization. A value
 * needs an organization first, and setting one clears calcshift.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCalcCalendar extends MAXTableDomain {

	/**
	 * Attribute names on the owning record that the relationship, lookup map and shift reset refer
	 * to.
	 */
	private String shift = "calcshift";
	private String orgid = "calcorgid";
	private String calendar = "calccalendar";

	public PlusPFldCalcCalendar(MboValue mbv) throws MXException {
		super(mbv);
		// The bind variables take their values from the owning record, so the calendar is matched
		// within its own organization.
		setRelationship("CALENDAR", "orgid=:" + orgid + " and calnum = :"
				+ calendar);
		setErrorMessage("calendar", "NotValidCalendar");
		// The lookup copies orgid into calcorgid and calnum into calccalendar, in that order.
		setLookupKeyMapInOrder(new String[] { orgid, calendar },
				new String[] { "orgid", "calnum" });
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// Without an organization the criteria are emptied, so the list is not limited to one
		// organization.
		if (!(getMboValue().getMbo().isNull(orgid))) {
			setListCriteria("orgid = :" + orgid);
		} else {
			setListCriteria("");
		}
		return super.getList();
	}

	@Override
	public void validate() throws MXException, RemoteException {
		// An empty field skips the organization check, so the calendar can be cleared without an
		// organization.
		if (!getMboValue().isNull()) {
			checkCalcOrg();
		}
		super.validate();
	}

	/**
	 * 计算日历需要先填写组织
	 */
	private void checkCalcOrg() throws MXException, RemoteException {
		if (getMboValue().getMbo().isNull(orgid)) {
			throw new MXApplicationException("sla", "orgEmpty");
		}
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// Runs after the base action, so any shift chosen under the previous calendar is cleared
		// whenever a calendar is set.
		getMboValue().getMbo().setValueNull(shift, 11L);
	}
}
