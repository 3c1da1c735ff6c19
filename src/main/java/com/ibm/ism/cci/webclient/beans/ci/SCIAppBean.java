/*
 * Handles the lookup return for the SCI_CIRELATION_CSTOOS.SOURCECI.CINAME field by making the
 * chosen CI the source of an INSTALLEDON relation whose target is the current CI, and saves it at
 * once. Any other lookup goes to the parent bean.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRelation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;

public class SCIAppBean extends CCICIAppBean {

	private static final String CINUM = "CINUM";
	private static final String SOURCECI = "SOURCECI";
	
	public synchronized int returnLookupValue(MboRemote lookupMbo) throws MXException {
		final BoundComponentInstance component = (BoundComponentInstance) getReturnComponent();
		if (component != null) {
			final String dataAttribute = component.getProperty("dataattribute");
			if (dataAttribute != null && dataAttribute.equals("SCI_CIRELATION_CSTOOS.SOURCECI.CINAME")) {
				try {
					final MboRemote current = app.getAppBean().getMbo();
					final MboSetRemote relations = current.getMboSet("SCI_CIRELATION_CSTOOS");
					if (!relations.isEmpty()) {
						final MboRemote oldRelation = relations.getMbo(0);
						// Picking the CI that is already the source changes nothing.
						if (oldRelation.getString(SOURCECI).equals(lookupMbo.getString(CINUM))) {
							return 1;
						} else {
							// Only the first existing relation is deleted before the new one is
							// added.
							relations.getMbo(0).delete();
						}
					}
					final CCICIRelation cirelation = (CCICIRelation) relations.addAtEnd();
					cirelation.setValue(SOURCECI, lookupMbo.getString(CINUM));
					cirelation.setValue("targetci", current.getString(CINUM));
					cirelation.setValue("relationnum", "RELATION.INSTALLEDON");
					// The relation set is saved right away, and a child-changed event lets
					// dependent beans refresh.
					relations.save();
					fireChildChangedEvent();
					return 1;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return super.returnLookupValue(lookupMbo);
	}
	
	

}
