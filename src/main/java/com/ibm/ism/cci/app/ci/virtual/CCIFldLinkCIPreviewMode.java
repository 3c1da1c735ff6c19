/*
 * Field class adding no behaviour; both constructors only delegate to MboValueAdapter.
 */
package com.ibm.ism.cci.app.ci.virtual;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class CCIFldLinkCIPreviewMode extends MboValueAdapter
{	
	public CCIFldLinkCIPreviewMode()
	{
		super();
	}
	
	public CCIFldLinkCIPreviewMode(MboValue mbv)
	{
		super(mbv);
	}
}
