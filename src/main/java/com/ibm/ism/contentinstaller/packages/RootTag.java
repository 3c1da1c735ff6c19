/*
 * The top of a tag tree, named ROOT and without a parent, which also holds the package's path URI,
 * the key-column concatenation map and a list of user-defined key columns, all created empty
 * except the URI.
 */
package com.ibm.ism.contentinstaller.packages;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RootTag extends BaseTag {
	
	private URI pathUri = null;
	//The table to automatically concatenate key column values.
	private KeyColumnConcatenationsMap keyColumnConcatenations = new KeyColumnConcatenationsMap();
	
	private List<KeyColumn> userDefinedKeyColumns = new ArrayList<KeyColumn>();
	
	public RootTag() {
		super(null, "ROOT");
	}

	@Override
	public int getType() {
		return ITag.TYPE_ROOT;
	}
	
	public URI getPathUri() {
		return pathUri;
	}
	
	public void setPathUri(URI pathUri) {
		this.pathUri = pathUri;
	}
	
	public KeyColumnConcatenationsMap getKeyColumnConcatenationsMap() {
		return keyColumnConcatenations;
	}
	
	public List<KeyColumn> getUserDefinedKeyColumns() {
		return userDefinedKeyColumns;
	}
}
