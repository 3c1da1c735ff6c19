/*
 * Remote marker type for a class-mapping row; it adds no methods.
 */
package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboRemote;

public interface NmrClassMappingRemote extends MboRemote
{
}
