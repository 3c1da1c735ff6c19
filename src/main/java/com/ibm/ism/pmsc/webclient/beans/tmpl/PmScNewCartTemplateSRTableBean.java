/*
 * Backs a table of the template's service requests and tracks which ticket ids the user has
 * selected. Rows come from the ALLSRS set of the parent bean's current record. select, unselect
 * and toggleselectallrows each let the base class change the table selection first, then add or
 * remove each affected row's TICKETID in one shared list. getSelected hands that list to the
 * new-template bean, which reads it when building a template.
 */
package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The Class PmScNewCartTemplateSRTableBean.
 */
public class PmScNewCartTemplateSRTableBean extends DataBean {

	Class<PmScNewCartTemplateSRTableBean> CLASSNAME = PmScNewCartTemplateSRTableBean.class;

	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Ticket ids in the order they were first selected; the contains checks keep each id only
	 * once.
	 */
	ArrayList selected = new ArrayList();

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {

		final String METHOD = "getMboSetRemote";
		log.debugEntry(CLASSNAME, METHOD);
		final MboRemote tmpl = getParent().getMbo();
		final MboSetRemote srs = tmpl.getMboSet("ALLSRS");
		log.debugExit(CLASSNAME, METHOD);
		return srs;
	}

	/**
	 * Gets the selected.
	 * 
	 * @return the selected
	 */
	public ArrayList getSelected() {
		// Returns the live list, so a caller that holds it sees later selections too.
		return selected;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#select(int)
	 */
	public void select(int row) throws MXException {

		final String METHOD = "select";
		super.select(row);
		try {
			MboRemote mbo = (MboRemote) getMbo(row);
			String ticketid = mbo.getString("TICKETID");
			if (!selected.contains(ticketid)) {
				selected.add(ticketid);
			}
		} catch (Exception e) {
			// A row whose ticket id can't be read is only logged here, so it stays out of the list
			// even though the table shows it as selected.
			log.debugEntry(CLASSNAME, METHOD, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#unselect(int)
	 */
	public void unselect(int row) throws MXException {

		final String METHOD = "unselect";
		super.unselect(row);
		try {
			MboRemote mbo = (MboRemote) getMbo(row);
			String ticketid = mbo.getString("TICKETID");
			if (selected.contains(ticketid)) {
				selected.remove(ticketid);
			}
		} catch (Exception e) {
			log.debugEntry(CLASSNAME, METHOD, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#toggleselectallrows()
	 */
	public int toggleselectallrows() throws MXException {

		final String METHOD = "toggleselectallrows";
		super.toggleselectallrows();
		if (fetchData) {
			// After the base toggle, table state flag 4096 decides the direction: when set, the
			// page's ids are removed, otherwise they are added.
			if (tableStateFlags.isFlagSet(4096L)) {
				// Only the visible page is walked; with startrow 20 and rowsperpage 10 that is
				// rows 20 to 29, so ids on other pages stay as they were.
				for (int i = startrow; i < startrow + rowsperpage; i++) {
					try {
						MboRemote mbo = (MboRemote) getMbo(i);
						if (mbo != null) { // possible curRow extends past
												// recordlist
							String ticketid = mbo.getString("TICKETID");
							if (selected.contains(ticketid)) {
								selected.remove(ticketid);
							}
						}
					} catch (Exception e) {
						log.debugEntry(CLASSNAME, METHOD, e);
					}
				}
			} else {
				for (int i = startrow; i < startrow + rowsperpage; i++) {
					try {
						MboRemote mbo = (MboRemote) getMbo(i);
						if (mbo != null) { // possible curRow extends past
												// recordlist
							String ticketid = mbo.getString("TICKETID");
							if (!selected.contains(ticketid)) {
								selected.add(ticketid);
							}
						}
					} catch (Exception e) {
						log.debugEntry(CLASSNAME, METHOD, e);
					}
				}
			}
		}
		return 1;
	}
}
