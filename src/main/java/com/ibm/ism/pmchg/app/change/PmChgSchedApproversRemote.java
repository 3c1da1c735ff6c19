/*
 * Remote interface for the scheduled approver record; it adds nothing to MboRemote.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboRemote;

public interface PmChgSchedApproversRemote extends MboRemote {

}
