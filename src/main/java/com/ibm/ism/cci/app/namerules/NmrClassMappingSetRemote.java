/*
 * Remote marker type for the class-mapping set; it adds no methods.
 */
package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboSetRemote;

public interface NmrClassMappingSetRemote extends MboSetRemote
{
}
