/*
 * Serializable bean with no fields or methods, so it holds no state.
 */
package com.ibm.tsd.pmcom.survey;

import java.io.Serializable;

public class EvalBean implements Serializable{
}
