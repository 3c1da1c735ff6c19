/*
 * Tracks, for one tag, the replacement values defined on it and which value ids are marked, either
 * on the tag itself or inherited from above. Every non-root instance observes the root's instance,
 * so when the root marks an id, each observer receives a Markable and copies the mark down.
 * getCalculatedReplacementsForImport merges inherited and own marks into a map keyed by column
 * name.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class ReplacementsInfo extends Observable implements Observer {
	
	/**
	 * Event sent to observers. operation starts at -1, so a new Markable is neither marked nor
	 * unmarked until one of the two methods is called.
	 */
	public class Markable {
		
		private static final int MARK = 0;
		private static final int UNMARK = 1;
		private int operation = -1;
		
		public String id = null;
		public String value = null;
		public boolean shouldEnforce = false;
		
		public Markable(String idNotColumn, String value, boolean shouldEnforce) {
			this.id = idNotColumn;
			this.value = value;
			this.shouldEnforce = shouldEnforce;
		}
		
		public boolean isMarkedForReplacement() {
			return operation == MARK;
		}
		
		public boolean isUnmarkedReplacement() {
			return operation == UNMARK;
		}
		
		public void markForReplacement() {
			operation = MARK;
		}
		
		public void unmarkReplacement() {
			operation = UNMARK;
		}
	}
	
	protected BaseTag owner = null;
	
	private Map<String, String> inheritedMarkedReplacements = null;
	private Map<String, String> markedForReplacements = null;
	private Map<String, AbstractReplacementValue> replacementValues = null;
	
	public ReplacementsInfo(BaseTag owner) {
		this.owner = owner;
		
		initialize();
	}
	
	private void initialize() {
		this.inheritedMarkedReplacements = new TreeMap<String, String>();
		this.markedForReplacements = new TreeMap<String, String>();
		this.replacementValues = new TreeMap<String, AbstractReplacementValue>();
		
		// This runs inside the owner's BaseTag constructor, so the owner's parent must already be
		// set for the root lookup to succeed.
		if(!owner.isRootTag()) {
			owner.getRootTag().getReplacementsInfo().addObserver(this);
		}
	}
	
	@Override
	public void update(Observable observable, Object argObj) {
		if (owner.isRootTag()) {
			return;
		}
		
		if(argObj instanceof Markable) {
			Markable m = (Markable) argObj;
			
			if(m.isMarkedForReplacement()) {
				//lets try to cascade the marked replacements down to the children
				if(m.shouldEnforce) {
					//enforced replacements are inherited as they are
					getInheritedMarkedReplacements().put(m.id, m.value);
				} else {
					//otherwise inherit the specific replacement values that are at the group or file level
					AbstractReplacementValue replace = getReplacementValueById(m.id);
				
					// A non-enforced mark reaches only tags that define the same id themselves.
					if(replace != null) {
						markForReplacement(m.id, m.value);
					}
				}
			}
		}
	}
	
	public Map<String, String> getMarkedReplacements() {
		return markedForReplacements;
	}
	
	public void markForReplacement(final String idNotColumn, final String value) {
		// A root records the mark only if it defines the id, then notifies observers. A group
		// records it on itself and each descendant, as an own mark where the tag defines the id
		// and as an inherited mark otherwise. Only TYPE_FILE counts as a file tag here, so export
		// and import file tags record nothing.
		if(owner.isRootTag()) {
			AbstractReplacementValue replace = getReplacementValueById(idNotColumn);
			if(replace != null) {
				markedForReplacements.put(idNotColumn, value);
				Markable m = new Markable(idNotColumn, value, replace.shouldEnforce());
				m.markForReplacement();
				
				// Observable sends nothing unless setChanged is called first.
				setChanged();
				notifyObservers(m);
			}
		} else if (owner.isGroupTag()) {
			owner.accept(new BaseTagVisitor() {
				@Override
				public void visit(BaseTag baseTag) {
					AbstractReplacementValue replace = baseTag.getReplacementsInfo().getReplacementValueById(idNotColumn);
					
					if(replace != null) {
						baseTag.getReplacementsInfo().getMarkedReplacements().put(idNotColumn, value);
					} else {
						baseTag.getReplacementsInfo().getInheritedMarkedReplacements().put(idNotColumn, value);
					}
				}
			});
		} else if (owner.isFileTag()) {
			getMarkedReplacements().put(idNotColumn, value);
		}
	}
	
	public void unmarkReplacement(String idNotColumn) {
		if(replacementValues.containsKey(idNotColumn)) {
			markedForReplacements.remove(idNotColumn);
		}
	}
	
	public void putReplacementValue(AbstractReplacementValue newReplacementValue) {
		String id = newReplacementValue.getId();
		replacementValues.put(id, newReplacementValue);
		// A definition with exactly one value is marked with it, e.g. values ["A"] marks "A". Zero
		// or several values mark the id with null.
		if(newReplacementValue.getValues().size() == 1) {
			markForReplacement(id, newReplacementValue.getValues().get(0));
		} else {
			markForReplacement(id, null);
		}
	}
	
	public Map<String, String> getInheritedMarkedReplacements() {
		return inheritedMarkedReplacements;
	}
	
	public Map<String, AbstractReplacementValue> getReplacementValues() {
		return replacementValues;
	}
	
	public AbstractReplacementValue getReplacementValueById(String id) {
		return replacementValues.get(id);
	}
	
	public Map<String, String> getCalculatedReplacementsForImport() {
		Map<String, String> map = new HashMap<String, String>();
		
		RootTag root = owner.getRootTag();
		for (String key : getInheritedMarkedReplacements().keySet()) {
			// Inherited marks go in first, so an own mark for the same column overwrites them.
			// Each id must be defined on the root, since its column name is looked up there.
			map.put(root.getReplacementsInfo().getReplacementValueById(key).getColumnName(), getInheritedMarkedReplacements().get(key));
		}
		
		for (String key : getMarkedReplacements().keySet()) {
			map.put(root.getReplacementsInfo().getReplacementValueById(key).getColumnName(), getMarkedReplacements().get(key));
		}
		
		return map;
	}
}
