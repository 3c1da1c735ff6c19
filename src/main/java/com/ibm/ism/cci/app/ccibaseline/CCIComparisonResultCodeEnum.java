/*
 * Outcome codes for comparing a source with its target, covering authorization, linking, existence
 * and differences.
 */
package com.ibm.ism.cci.app.ccibaseline;

public enum CCIComparisonResultCodeEnum
{

	TARGET_RESOLVED,
	NOT_AUTHORIZED_FOR_SOURCE,
	NOT_AUTHORIZED_FOR_TARGET,
	TARGET_NOT_LINKED,
	TARGET_LINKED_BUT_DOES_NOT_EXIST,
	SOURCE_AND_TARGET_HAVE_NO_DIFFERENCES,
	SOURCE_AND_TARGET_HAVE_DIFFERENCES,
	SOURCE_DOES_NOT_EXIST;
}
