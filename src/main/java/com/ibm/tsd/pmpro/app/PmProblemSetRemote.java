/*
 * Remote marker interface for PmProblemSet that adds nothing to ProblemSetRemote.
 */
package com.ibm.tsd.pmpro.app;

import psdi.app.ticket.ProblemSetRemote;

public interface PmProblemSetRemote extends ProblemSetRemote {

}
