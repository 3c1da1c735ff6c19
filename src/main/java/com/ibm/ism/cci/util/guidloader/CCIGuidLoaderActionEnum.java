package com.ibm.ism.cci.util.guidloader;

/**
 * This is an enum that defines the possible actions that the loader can perform.
 *
 */
public enum CCIGuidLoaderActionEnum {
    /*
     * This action populates the GUID in the appropriate object for the rows that have a
     * NULL for the GUID.
     */
    LOAD(CCIGuidLoaderConstants.LOAD_LABEL),
    /*
     * This action populates the GUID in the appropriate object for all rows whether or not it
     * currently has a value in the GUID field.
     */
    RELOAD(CCIGuidLoaderConstants.RELOAD_LABEL);

    // This is the label as entered by the user.
    private String label;

    /**
     * Each constant carries one of the lowercase labels from the constants class, so the text a
     * user types maps to exactly one action.
     */
    private CCIGuidLoaderActionEnum(String aLabel){
        label = aLabel;
    }

    /**
     * This returns the executable label as entered by the user.
     * 
     * @return
     */
    public String getLabel(){
        // The value is fixed when the constant is built and never changes afterwards.
        return label;
    }
}
