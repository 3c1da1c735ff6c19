/*
 * Remote set interface that adds nothing beyond CdmCiTypeSetRemote.
 */
package com.ibm.ism.cci.app.citype;

import psdi.app.citype.CdmCiTypeSetRemote;

public interface CCICdmCiTypeSetRemote extends CdmCiTypeSetRemote
{

}
