/*
 * Kinds of object one side of a comparison can be.
 */
package com.ibm.ism.cci.app.ccibaseline;

public enum CCIComparedObjectClassEnum
{
  BASELINE,
  AUTHORIZED_CI_SPACE,
  ACTUAL_CI_SPACE
}
