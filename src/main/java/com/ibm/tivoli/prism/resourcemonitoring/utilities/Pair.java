/*
 * Mutable holder for two objects, read and replaced through a getter and setter for each slot.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

public class Pair {

	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Package-private, so classes in this package can reach them without the accessors.
	 */
	Object object1;
	Object object2;
	
	public Pair() {
		// Both slots get distinct new Objects, so the getters return non-null until a slot is set.
		object1 = new Object();
		object2 = new Object();
	}
	
	public Pair(Object object1, Object object2) {
		this.object1 = object1;
		this.object2 = object2;
	}
	
	public Object getObject1() {
		return object1;
	}
	
	public Object getObject2() {
		return object2;	
	}
	
	public void setObject1(Object object1) {
		this.object1 = object1;		
	}
	
	public void setObject2(Object object2) {
		this.object2 = object2;		
	}
}
