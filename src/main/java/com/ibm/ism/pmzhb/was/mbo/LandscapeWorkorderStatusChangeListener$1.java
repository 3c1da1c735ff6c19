/*
 * An empty package-private class with no members or behaviour.
 */
package com.ibm.ism.pmzhb.was.mbo;

class LandscapeWorkorderStatusChangeListener$1 {
}
