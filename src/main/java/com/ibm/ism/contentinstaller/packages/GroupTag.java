/*
 * A tag of the group type that adds nothing to BaseTag beyond its type.
 */
package com.ibm.ism.contentinstaller.packages;

public class GroupTag extends BaseTag {

	public GroupTag(BaseTag baseTag, String name) {
		super(baseTag, name);
	}

	@Override
	public int getType() {
		return ITag.TYPE_GROUP;
	}
}
