/*
 * Declares an empty interface with no methods, constants or nested types.
 */
package com.ibm.ism.pmzhb.app.generated;

public interface SCCLASSIFICATION {
}
