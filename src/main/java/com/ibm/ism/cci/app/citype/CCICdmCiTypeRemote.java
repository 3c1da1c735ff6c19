/*
 * Remote interface for CCICdmCiType that adds no methods to CdmCiTypeRemote.
 */
package com.ibm.ism.cci.app.citype;

import psdi.app.citype.CdmCiTypeRemote;

public interface CCICdmCiTypeRemote extends CdmCiTypeRemote
{
	
}
