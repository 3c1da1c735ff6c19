/*
 * Remote type for CCIBLCompAttr; it adds nothing to MboRemote.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboRemote;

public interface CCIBLCompAttrRemote 
extends MboRemote 
{

}
