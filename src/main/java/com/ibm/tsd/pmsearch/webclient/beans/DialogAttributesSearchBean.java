/*
 * Runs when the search-attributes dialog opens: after base initialization, it finds the
 * ObjectSearchBean registered in the application map under that key and has it rebuild its list of
 * searchable attributes.
 */
package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class DialogAttributesSearchBean extends AppBean {

	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	protected void initialize()
			throws MXException, RemoteException
	        {


				final String METHOD="initialize";
				comLogger.debugNote(SearchLogHelper.class,METHOD,"Start");
				super.initialize();
			    ObjectSearchBean offeringsBean = (ObjectSearchBean)this.app.get("ObjectSearchBean");
			    offeringsBean.refresh();

				comLogger.debugNote(SearchLogHelper.class,METHOD,"End");

	        }

}
