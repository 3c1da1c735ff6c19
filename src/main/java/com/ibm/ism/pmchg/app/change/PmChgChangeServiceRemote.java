/*
 * Remote interface of the change service, adding no methods of its own, so callers see only what
 * WOServiceRemote declares plus one string constant.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.app.workorder.WOServiceRemote;

/*
 * Remote interface of the change service.
 */
public interface PmChgChangeServiceRemote extends WOServiceRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
