/*
 * Remote interface for a service notice scope entry; it declares no methods beyond MboRemote, so
 * remote callers use only the inherited record operations.
 */
package com.ibm.tsd.app.bulletinboard;

import psdi.mbo.MboRemote;

/**
 * PmtcoSrvNotice Remote Interface
 * 
 * 
 */
public interface PmtcoSrvNoticeRemote extends MboRemote
{
    static final String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

     //no custom methods here
}
