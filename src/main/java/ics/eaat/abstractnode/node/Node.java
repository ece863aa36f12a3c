package ics.eaat.abstractnode.node;

import java.beans.PropertyChangeListener;

/**
 * An element of a model that reports its property changes to listeners.
 */
public interface Node {
	/**
	 * The listener receives java.beans PropertyChangeEvents for this node.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);
}
