/*
 * Bit flags, each a distinct power of two up to 2^28, so several options can be OR-ed into one
 * long.
 */
package com.ibm.ism.cci.app.actualci;

public interface CCICIConstants {
	public long COPY_ATTRIBUTES = 1;
	public long OVERWRITE_ATTRIBUTES = 2;
	public long SYNC_RELATED_CIS = 4;
	public long CREATE_RELATIONSHIPS = 8;
	public long CREATE_RELATED_CIS = 16;
	public long COPY_ATTRIBUTES_FOR_NEW = 32;
	public long GET_AUTHORIZED_CISET = 64;
	public long ALLOW_DUP_DISGUID = 268435456;

}
