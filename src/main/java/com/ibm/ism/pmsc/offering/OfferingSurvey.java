/*
 * Maximo business object for offering survey rows, adding no behaviour beyond Mbo.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class OfferingSurvey extends Mbo implements OfferingSurveyRemote
{

	public OfferingSurvey(MboSet ms) throws RemoteException
	{
		super(ms);
	}

}
