/*
 * Remote interface for WFInstanceSpec, adding nothing to SpecificationMboRemote.
 */
package com.ibm.ism.rba.app.wfadmin;

import psdi.app.assetcatalog.SpecificationMboRemote;

public interface WFInstanceSpecRemote extends SpecificationMboRemote {
}
