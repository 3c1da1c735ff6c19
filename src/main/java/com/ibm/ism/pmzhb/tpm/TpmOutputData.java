package com.ibm.ism.pmzhb.tpm;

/**
 * TpmOutputData is a bean wrapper for a workflow output parameter, holding
 * its key, value and encrypted value.
 */
public class TpmOutputData {

	public static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Track the current class */
	@SuppressWarnings("unused")
	private static final Class CLASS = TpmOutputData.class;
	
	/** The logger to use */
	private static final String LOGGER = "maximo.application.pmzhb";
	

	/**
	 * Key and value are stored as given; null is accepted for any of them.
	 */
	private String key;
	private String value;
    private String encValue;
    /**
     * When isEncrypted is set, encValue holds the encrypted form and callers should not rely on
     * value alone.
     */
    private boolean isEncrypted = false;
	
	/** ctor with input parameters */
	public TpmOutputData(String key, String value, String encValue, boolean isEncrypted) {
		this.key = key;
		this.value = value;
		this.encValue = encValue;
		this.isEncrypted = isEncrypted;
	}

	public String getEncValue() {
        return this.encValue;
    }

    public void setEncValue(String encValue) {
        this.encValue = encValue;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
