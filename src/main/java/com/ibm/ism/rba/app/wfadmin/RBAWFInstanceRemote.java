/*
 * Remote interface for RBAWFInstance, adding nothing to WFInstanceRemote.
 */
package com.ibm.ism.rba.app.wfadmin;

import psdi.workflow.WFInstanceRemote;

public interface RBAWFInstanceRemote extends WFInstanceRemote {
}
