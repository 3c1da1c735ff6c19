/*
 * Package-private class with no fields or methods.
 */
package com.ibm.ism.pmrdp.app.generated;

class SRM72_CLASSIFICATION$1 {
}
