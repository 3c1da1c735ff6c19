/*
 * Remote interface for the release work order set, declaring nothing beyond the inherited set
 * operations.
 */
package com.ibm.ism.pmrel.app.release;

import psdi.plusp.app.workorder.PlusPWOSetRemote;

public interface PmRelWOReleaseSetRemote extends PlusPWOSetRemote {

}
