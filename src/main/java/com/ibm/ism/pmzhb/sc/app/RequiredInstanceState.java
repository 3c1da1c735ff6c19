/*
 * Enumerates three named instance states: CREATION, SELFORMOD and SELFORDEL.
 */
package com.ibm.ism.pmzhb.sc.app;

public enum RequiredInstanceState {
    CREATION,
    SELFORMOD,
    SELFORDEL;
}
