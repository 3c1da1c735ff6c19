/*
 * Remote interface for RelatedSolution; adds nothing to MboRemote.
 */
package com.ibm.tsd.pmsol.app;

import psdi.mbo.MboRemote;

public interface RelatedSolutionRemote extends MboRemote {

}
