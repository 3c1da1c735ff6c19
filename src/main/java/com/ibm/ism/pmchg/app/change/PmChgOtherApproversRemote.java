/*
 * Remote interface for extra approver rows; it adds no methods of its own.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboRemote;

public interface PmChgOtherApproversRemote extends MboRemote {

}
