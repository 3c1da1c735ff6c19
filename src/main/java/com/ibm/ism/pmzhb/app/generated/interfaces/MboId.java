package com.ibm.ism.pmzhb.app.generated.interfaces;

// The `interface MboId` as defined here has no real meaning for the
// system: it is just an empty marker interface to be implemented by other mbo-identifier
// types to make the type system resolve them in a more narrow way
// when an mbo identifier is expected.
public interface MboId {
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
}
