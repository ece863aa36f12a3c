/*
 * Joins a source box to a target box and keeps both boxes' connection lists and listeners in step
 * with that link. connect and disconnect both update the two lists and then fire a connections
 * event on each box.
 */
package ics.eaat.abstractcanvas.example;

import ics.eaat.abstractnode.node.Node;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A directed connection between two boxes; its bend points are kept by its edit part.
 */
public class Connection implements Node {
	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private Box source;
	private Box target;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public Box getSource() {
		return source;
	}

	public Box getTarget() {
		return target;
	}

	/**
	 * The ends are stored before the lists change. disconnect reuses them, so it works only after
	 * connect, and a later connect with the same boxes restores the link.
	 */
	public void connect(Box source, Box target) {
		this.source = source;
		this.target = target;
		source.sourceConnections.add(this);
		target.targetConnections.add(this);
		source.fireConnectionsChanged();
		target.fireConnectionsChanged();
	}

	/**
	 * The ends stay set, so a redo can call connect again with the same boxes.
	 */
	public void disconnect() {
		source.sourceConnections.remove(this);
		target.targetConnections.remove(this);
		source.fireConnectionsChanged();
		target.fireConnectionsChanged();
	}
}
