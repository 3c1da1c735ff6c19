package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The users' ratings of an offering (PMSCOFFERINGSURVEY): its rows are OfferingSurvey records.
 */
public class OfferingSurveySet extends MboSet implements OfferingSurveySetRemote
{
	public OfferingSurveySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new OfferingSurvey(ms);
	}
}
