/*
 * Self-service variant of the cart template bean, whose one action adds a template to the cart
 * shown in the parent bean.
 */
package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * This class implements the cart template application actions for the
 * selfservice User interface.
 */

public class PmScSSCartTemplateBean extends PmScCartTemplateBean {

	Class<PmScCRTemplateAppBean> CLASSNAME = PmScCRTemplateAppBean.class;

	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public int addtemplatetocart() throws MXException, RemoteException {
		final String METHOD = "addtemplatetocart";
		log.debugEntry(CLASSNAME, METHOD);
		// The parent bean's current record is taken as the cart and must be a PmScCRRemote; the
		// inherited overload does the actual adding.
		PmScCRRemote cart = (PmScCRRemote) getParent().getMbo();
		addtemplatetocart(cart);
		log.debugExit(CLASSNAME, METHOD);
		return 1;
	}
}
