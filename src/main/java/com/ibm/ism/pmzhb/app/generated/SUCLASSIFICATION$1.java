/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.ism.pmzhb.app.generated;

    class SUCLASSIFICATION$1 {
    }
