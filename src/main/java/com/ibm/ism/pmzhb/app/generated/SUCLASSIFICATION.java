/*
 * Names three classifications, each a one-constant enum implementing Classification and paired
 * with an A_ enum implementing ClassificationAttribute. All three attribute enums include
 * PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID, and the SD and SI variants each add further names.
 */
package com.ibm.ism.pmzhb.app.generated;

/**
 * 
 * 
 * GENERATED - DO NOT MODIFY
 */
public interface SUCLASSIFICATION {

	public enum PMZHBUSUPDC implements com.ibm.ism.pmzhb.app.generated.interfaces.Classification {
		/**
		 * Because the constant has a body, it is an instance of an anonymous subclass: getClass()
		 * differs from PMZHBUSUPDC.class, while getDeclaringClass() still returns the enum.
		 */
		PMZHBUSUPDC() {

			/* (non-Javadoc)
			 * @see java.lang.Enum#toString()
			 */
			@Override
			public String toString() {
				// This literal must be edited together with the constant, since renaming only the
				// constant would leave toString returning the old text.
				return "PMZHBUSUPDC";
				
			}},
		;
	}

    public enum A_PMZHBUSUPDC implements com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute {
    	PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID,
    }

	public enum PMZHBUSUPDCSD implements com.ibm.ism.pmzhb.app.generated.interfaces.Classification {
		PMZHBUSUPDCSD() {

			/* (non-Javadoc)
			 * @see java.lang.Enum#toString()
			 */
			@Override
			public String toString() {
				return "PMZHBUSUPDCSD";
				
			}},
		;
	}

    public enum A_PMZHBUSUPDCSD implements com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute {
    	PMZHBUSUPDC_SERVICEDEFINITIONNUM,
    	PMZHBUSUPDC_SERVICEDEFINITIONREVISION,
    	PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID,
    }

	public enum PMZHBUSUPDCSI implements com.ibm.ism.pmzhb.app.generated.interfaces.Classification {
		PMZHBUSUPDCSI() {

			/* (non-Javadoc)
			 * @see java.lang.Enum#toString()
			 */
			@Override
			public String toString() {
				return "PMZHBUSUPDCSI";
				
			}},
		;
	}

    public enum A_PMZHBUSUPDCSI implements com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute {
    	PMZHBUSUPDC_SERVICEINSTANCEID,
    	PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID,
    }

}
