/*
 * Loads a solution's linked keywords into the bound field as one sorted text line, and flags the
 * record as changed when that field is edited.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmSolutionKeywordAdapter extends MboValueAdapter {

	public PmSolutionKeywordAdapter() {
		super();
	}
	
	public PmSolutionKeywordAdapter(MboValue mbov) {
		super(mbov);
	}
	
	public void initValue() throws MXException, RemoteException {
		final MboValue keywordField = getMboValue();
		Mbo solution = keywordField.getMbo();
		MboSetRemote keys = solution.getMboSet("ALLKEYWORDS");
		// Sorting before reading keeps the joined text in the same order on every load.
		keys.setOrderBy("keyworddesc asc");
		
		StringBuffer keyBuf = new StringBuffer();
		MboRemote key = null;
		int i =0;
		while( (key = keys.getMbo(i))!=null) 	{
			// The separator goes only between words, so two keywords alpha and beta give "alpha,
			// beta".
			if( i > 0 ) {
				keyBuf.append(", ");
			}
			String word = key.getString("KEYWORDDESC");
			keyBuf.append(word);
			++i;
		}
		
		// With no linked keywords the field is left as it was.
		if(keyBuf != null && !keyBuf.toString().isEmpty()) {
			keywordField.setValue(keyBuf.toString(), MboConstants.NOVALIDATION_AND_NOACTION);
		}
		
		super.initValue();
	}
	
	public  void  action() {
		if(getMboValue().isModified()) {
			// The whole record is marked changed, so an edit that touches only this field still
			// counts as a change.
			getMboValue().getMbo().setModified(true);
		}
	}
	
}
