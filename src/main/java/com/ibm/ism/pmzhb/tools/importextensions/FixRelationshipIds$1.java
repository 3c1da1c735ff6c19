/*
 * Declares an empty package-private class whose only member is a no-argument constructor.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

class FixRelationshipIds$1 {
    FixRelationshipIds$1() {
    }
}
