/*
 * Remote interface for CI class specs, declaring no members beyond the inherited class spec
 * interface.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import psdi.plusp.app.assetcatalog.PlusPClassSpecRemote;

public interface CIClassSpecRemote extends PlusPClassSpecRemote {

}
