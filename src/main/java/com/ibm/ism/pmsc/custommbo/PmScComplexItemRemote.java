/*
 * Remote interface through which clients reach PmScComplexItem rows.
 */
package com.ibm.ism.pmsc.custommbo;

import psdi.mbo.MboRemote;

public interface PmScComplexItemRemote extends MboRemote
{
	
}
