/*
 * Holds a CI number with its description; equality and hashing use only the CI number, so helpers
 * with the same number but different descriptions count as one in sets and maps.
 */
package com.ibm.ism.pmcom.webclient.topology.beans;

import java.io.Serializable;

/**
 * Helper holding a target CI number and its description;
 * targets are compared by CI number.
 *
 */
public class TargetHelper implements Serializable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	private static final long serialVersionUID = 1L;
	private String cinum;
	private String description;
	
	public TargetHelper(String cinum, String description){
		this.cinum = cinum;
		this.description = description;
	}

	public String getCinum() {
		return cinum;
	}

	public void setCinum(String cinum) {
		this.cinum = cinum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TargetHelper)) return false;

        TargetHelper h = (TargetHelper) o;
        
        // The argument's cinum must not be null or this throws NullPointerException; for example
        // ("CI1","a") equals ("CI1","b").
        return h.cinum.equals(this.cinum);
   }

   @Override
   public int hashCode() {
	   // Agrees with equals by hashing cinum alone; a null cinum throws NullPointerException here.
	   return this.cinum.hashCode();
   }

}
