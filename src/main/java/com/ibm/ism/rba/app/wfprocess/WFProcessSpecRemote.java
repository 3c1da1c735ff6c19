/*
 * Remote interface for workflow process specification records, declaring nothing beyond its
 * parent.
 */
package com.ibm.ism.rba.app.wfprocess;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface WFProcessSpecRemote extends SpecificationMboRemote {

}
