/*
 * A mutable holder with public fields describing one workflow parameter: its name, its index,
 * whether it is input, output, an array or encrypted.
 */
package com.ibm.ism.pmzhb.tpm;

public class TpmWorkflowParamInfo {

    public static final String IBM_COPYRIGHT =

    "Licensed Materials - Property of IBM\n" + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    public boolean isArray;
    public boolean isInput;
    /**
     * isInput and isOutput are separate flags, so both may be set.
     */
    public boolean isOutput;
    public boolean isEncrypted;
    public String paramName;              
    public int paramIndex;       
    
}
