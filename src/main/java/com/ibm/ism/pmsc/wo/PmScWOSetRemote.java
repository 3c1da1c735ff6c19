package com.ibm.ism.pmsc.wo;

import psdi.app.workorder.WOActivitySetRemote;

public interface PmScWOSetRemote extends WOActivitySetRemote {

    public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
}
