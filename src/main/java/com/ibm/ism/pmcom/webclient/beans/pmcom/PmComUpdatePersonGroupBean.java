package com.ibm.ism.pmcom.webclient.beans.pmcom;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * DataBean class associated with the mass update popup window available on the
 * Persongroups selection results table.
 */
public class PmComUpdatePersonGroupBean extends DataBean {
	/**
	 * Process the personGroups selected in the results table, but if no records
	 * are selected, process all of the records in the personGroup table.
	 * 
	 * @return always 1
	 */
	public int processPersonGroups() throws RemoteException, MXException {
		// Validation runs first so a failed check stops before any person group is changed.
		validate();
		MboRemote inputMbo = getMbo(); // current record in UpdatePersonGroups
										// dialog
		MboSetRemote personGroupSet = app.getResultsBean().getMboSet(); // PersonGroups
																		// results
		Vector<MboRemote> selected = personGroupSet.getSelection();
		int groupCount = 0;
		int totalAttrCount = 0;
		// With no selection every record of the results set is updated.
		if (selected.size() > 0) {
			for (MboRemote personGroup : selected) {
				int attrCount = updatePersonGroup(personGroup, inputMbo);
				// A group counts only when at least one value was set on it, so the totals in the
				// message reflect real changes.
				if (attrCount > 0) {
					groupCount += 1;
					totalAttrCount += attrCount;
				}
			}
		} else {
			MboSetEnumeration iter = new MboSetEnumeration(personGroupSet);
			while (iter.hasMoreElements()) {
				MboRemote personGroup = iter.nextMbo();
				int attrCount = updatePersonGroup(personGroup, inputMbo);
				if (attrCount > 0) {
					groupCount += 1;
					totalAttrCount += attrCount;
				}
			}
		}
		// Warnings from single values are passed on even when nothing was saved.
		clientSession.addMXWarnings(personGroupSet.getWarnings());
		// Save, message and reload only happen when some group changed, e.g. 3 values on 2 groups
		// gives params "3" and "2".
		if (groupCount > 0) {
			personGroupSet.save();
			String[] params = { "" + totalAttrCount, "" + groupCount };
			clientSession.addWarning(new MXApplicationException("pmpcommon", "UpdatedPersonGroups", params));
			app.getResultsBean().reloadTable();
		}
		return 1;
	}

	/**
	 * Method used to process a single personGroup MBO and the current MBO for the
	 * DataBean containing the mass update values, by testing the current MBOSet
	 * names and updating the matching MboValues if the input values are not
	 * null. Errors on single values are added as warnings to the personGroup set.
	 * 
	 * @param personGroup
	 *            PersonGroup MBO to be updated
	 * @param inputMbo
	 *            MBO that holds the update values
	 * @return count of attributes updated in the person group record
	 */
	protected int updatePersonGroup(MboRemote personGroup, MboRemote inputMbo) throws RemoteException {
		int attrCount = 0;
		Iterator<?> attrIter = inputMbo.getThisMboSet().getMboSetInfo().getAttributes();
		while (attrIter.hasNext()) {
			MboValueInfo mvi = (MboValueInfo) attrIter.next();
			String attrName = mvi.getAttributeName();
			// Only attributes that also exist on the person group are copied.
			if (personGroup.getThisMboSet().getMboSetInfo().getAttribute(attrName) != null) {
				try {
					MboValueData mvd = inputMbo.getMboValueData(attrName);
					// Null input values are skipped, so an empty field in the dialog leaves the
					// group's value as it is.
					if (!mvd.isNull()) {
						personGroup.setValue(attrName, mvd.getData());
						attrCount += 1;
					}
				} catch (MXException e) {
					// A failed set is kept as a warning on the set and the loop goes on with the
					// next attribute.
					personGroup.getThisMboSet().addWarning(e);
				}
			}
		}
		return attrCount;
	}
}
