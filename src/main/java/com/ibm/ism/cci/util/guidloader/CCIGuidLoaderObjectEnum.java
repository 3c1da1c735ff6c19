package com.ibm.ism.cci.util.guidloader;

/**
 * This is an enum that defines the possible objects that the loader can operate on. In
 * addition there is an object that we call ALL that will cover everthing in the Asset module
 * and Configuration Item module.
 *
 */
public enum CCIGuidLoaderObjectEnum {
    /*
     * This ALL label covers every object type.
     */
    ALL(CCIGuidLoaderConstants.ALL_LABEL, null, null),
    /*
     * Actual CI labe
     */
    ACTCI(CCIGuidLoaderConstants.ACTCI_LABEL,CCIGuidLoaderConstants.NRSGUID_ATTR_NAME, new String[]{"actcinum"}),
    /*
     * Asset Label
     */
    ASSET(CCIGuidLoaderConstants.ASSET_LABEL,CCIGuidLoaderConstants.NRSGUID_ATTR_NAME, new String[]{"assetnum","siteid"}),
    /*
     * Deployed Asset Label
     */
    DEPLOYEDASSET(CCIGuidLoaderConstants.DEPLOYEDASSET_LABEL,CCIGuidLoaderConstants.NRSGUID_ATTR_NAME_DEPLOYEDASSET, new String[]{"nodeid"}),
    /*
     * Configuration Item Label
     */
    CI(CCIGuidLoaderConstants.CI_LABEL,CCIGuidLoaderConstants.NRSGUID_ATTR_NAME, new String[]{"cinum"});

    // This is the label as entered by the user.
    private String label;
    
    // This is the Attribute name to store the guid in the mbo
    private String nrsGUIDAttribute;

    // The attributes that together uniquely identify a row of the specified mbo
    private String[] uniqueMboAttrNames = null;
    
    /**
     * ALL passes null for both the attribute and the key names, so code that calls the getters on
     * ALL must handle null.
     */
    private CCIGuidLoaderObjectEnum(String aLabel, String anNrsGUIDAttribute, String[] anUniqueMboAttrNames){
        label = aLabel;
        nrsGUIDAttribute = anNrsGUIDAttribute;
        uniqueMboAttrNames = anUniqueMboAttrNames; 
    }

    /**
     * Returns the object label as entered by the user.
     */
    public String getLabel(){
        return label;
    }

	/**
	 * Returns the NRS GUID Attribute name associated to the ENUM Value
	 *
	 * @return
	 */
	public String getNRSGUIDAttribute(){
		return nrsGUIDAttribute;
	}
	
	// Returns the attribute names that represent the uniqueness for the MBO, as given in the constructor
	public String[] getUniqueMboAttrNames() {
		// The same array is returned without a copy, so a change made by a caller affects every
		// user of the constant.
		return uniqueMboAttrNames;
	}

}
