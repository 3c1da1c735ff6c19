/*
 * Package-private class with no fields or methods.
 */
package com.ibm.ism.pmrdp.app.generated;

class RDP_CLASSIFICATION$1 {
}
