/*
 * Makes two pairs of filter boxes mutually exclusive, choosing the pair by the name of the
 * attribute that changed: isshowactiveglobal with isshowopeninc, and isshowactiveknown with
 * isshowopenprob.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmSearchFilterAttrs extends MboValueAdapter {
	
	public PmSearchFilterAttrs() {
	}
	
	public PmSearchFilterAttrs(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo objMbo = getMboValue().getMbo();
		String attrName = getMboValue().getMboValueInfo().getAttributeName();
	
		// Names match case-insensitively. Checking a box clears its partner, clearing a box leaves
		// the partner alone, and any other attribute does nothing; for example, setting
		// isshowopeninc true clears isshowactiveglobal.
		if (attrName.equalsIgnoreCase("isshowactiveglobal")) {
			if (objMbo.getBoolean("isshowactiveglobal") ==  true) {
				PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isshowopeninc");
			}
		}else
			if (attrName.equalsIgnoreCase("isshowopeninc")) {
				if (objMbo.getBoolean("isshowopeninc") ==  true) {
					PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isshowactiveglobal");
				}
			}else
				if (attrName.equalsIgnoreCase("isshowactiveknown")) {
					if (objMbo.getBoolean("isshowactiveknown") ==  true) {
						PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isshowopenprob");
					}
				}else
					if (attrName.equalsIgnoreCase("isshowopenprob")) {
						if (objMbo.getBoolean("isshowopenprob") ==  true) {
							PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isshowactiveknown");
						}
					}
	}
}
