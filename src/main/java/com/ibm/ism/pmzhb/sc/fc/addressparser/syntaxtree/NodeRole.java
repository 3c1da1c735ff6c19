/*
 * Roles a role reference can resolve to; UNDEFINED until parsing sets one.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree;

public enum NodeRole {
	TARGET,
	NODE,
	UNDEFINED;
}
