/*
 * Declares an empty interface, so implementing it adds no methods or constants.
 */
package com.ibm.ism.pmzhb.app.generated;

public interface SOA_CLASSIFICATION {
}
