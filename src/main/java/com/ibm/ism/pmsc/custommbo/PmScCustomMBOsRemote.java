/*
 * Remote interface through which clients reach PmScCustomMBOs rows.
 */
package com.ibm.ism.pmsc.custommbo;

import psdi.mbo.MboRemote;

public interface PmScCustomMBOsRemote extends MboRemote
{

}
