/*
 * Remote interface for RBAWFInstanceSet, adding nothing to WFInstanceSetRemote.
 */
package com.ibm.ism.rba.app.wfadmin;

import psdi.workflow.WFInstanceSetRemote;

public interface RBAWFInstanceSetRemote extends WFInstanceSetRemote {
}
