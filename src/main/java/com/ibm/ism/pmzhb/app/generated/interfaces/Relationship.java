package com.ibm.ism.pmzhb.app.generated.interfaces;

// The `interface Relationship` as defined here has no real meaning for the
// system: it is just an empty marker interface to be implemented by other relationship
// types to make the type system resolve them in a more narrow way
// when used in the context of a `<REL extends Relationship>` constraint.
public interface Relationship {
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
}
