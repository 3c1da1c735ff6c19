/*
 * Non-persistent MBO that adds nothing beyond its inherited constructor and remote interface.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class RichText
	extends NonPersistentMbo
	implements RichTextRemote {

	public RichText(MboSet ms) throws RemoteException 
	{
		super(ms);
	}
	
}
