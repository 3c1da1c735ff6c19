/*
 * Kinds of attribute mismatch that CCIAttributeComparator passes to comparison handlers.
 */
package com.ibm.ism.cci.app.ccibaseline;

public enum CCIAttributeDifferenceEnum
{
	SOURCE_ATTR_NOT_AVAILABLE_IN_TARGET, 
	TARGET_ATTR_NOT_AVAILABLE_IN_SOURCE,
	ATTR_VALUE_DIFFERENT;
}
