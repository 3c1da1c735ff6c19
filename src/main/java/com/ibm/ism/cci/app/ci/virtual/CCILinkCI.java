/*
 * Non-persistent record whose getLinkOptions turns its previewmode boolean into a bit mask: 1 when
 * set, 0 otherwise.
 */
package com.ibm.ism.cci.app.ci.virtual;

import com.ibm.ism.cci.app.actualci.CCICIConstants;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class CCILinkCI extends NonPersistentMbo implements CCILinkCIRemote, CCICIConstants
{
	
	
	private static final long	serialVersionUID	= 3991349013997308581L;
	private static final String	CLASSNAME			= "CCILinkCI";
	
	public CCILinkCI(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	public long getLinkOptions() throws MXException, RemoteException
	{
		long linkOptions = 0L;
		// Bit 1 marks preview mode
		if (getBoolean("previewmode"))
		{
			linkOptions |= 1L;
		}

		// No other bits are defined here, so the result is only 0 or 1.
		return linkOptions;
	}
}
