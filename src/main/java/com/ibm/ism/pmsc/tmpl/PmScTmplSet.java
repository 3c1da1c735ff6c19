/*
 * Holds cart template rows, each created as a PmScTmpl. findAllTemplatesForUser narrows the set to
 * templates owned by the current user's person ID, sorted by template name in descending order,
 * then reloads it.
 */
package com.ibm.ism.pmsc.tmpl;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

/**
 * Set of cart templates; each row is created as a PmScTmpl.
 */
public class PmScTmplSet extends CustomMboSet implements PmScTmplSetRemote {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	public PmScTmplSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Every row this set fetches or adds is built here, so each row carries the PmScTmpl
     * template-to-cart methods.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmScTmpl(ms);
    }
    
    @Override
    public void findAllTemplatesForUser() throws MXException, RemoteException {
    	// bind the person id instead of concatenating it into the where clause
    	SqlFormat sqlFormat = new SqlFormat(getUserInfo(), "owner = :1");
    	sqlFormat.setObject(1, getName(), "owner", getUserInfo().getPersonId());
    	setWhere(sqlFormat.format());
    	setOrderBy("carttmplname desc");
    	// Reloads the set so the new where clause and ordering take effect.
    	reset();
    }
}
