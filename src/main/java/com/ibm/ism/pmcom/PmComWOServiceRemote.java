/*
 * Remote interface implemented by PmComWOService, adding no methods beyond WOServiceRemote.
 */
package com.ibm.ism.pmcom;

import psdi.app.workorder.WOServiceRemote;

public interface PmComWOServiceRemote extends WOServiceRemote
{
}
