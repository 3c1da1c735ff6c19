/*
 * Takes on all constants of the shared tools interface, adding none.
 */
package com.ibm.ism.contentinstaller.tools;

public interface Constants extends com.ibm.ism.pmzhb.tools.Constants {
}
