/*
 * Remote interface for CCIBLCompRelDel objects, adding nothing to MboRemote.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboRemote;

public interface CCIBLCompRelDelRemote extends MboRemote {
}
