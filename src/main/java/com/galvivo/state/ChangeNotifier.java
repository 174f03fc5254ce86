/*
 * Wraps a java.beans PropertyChangeSupport whose event source is this object, so subclasses can
 * register listeners and publish int, boolean or object changes under a property name. Listeners
 * run synchronously on the thread that fires. The support skips an event when the old and new
 * values are equal and non-null.
 */
package com.galvivo.state;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ChangeNotifier {

    private PropertyChangeSupport changeSupport;

    public void addListener(PropertyChangeListener pcl) {
        changeSupport.addPropertyChangeListener(pcl);
    }


    public ChangeNotifier() {
        changeSupport = new PropertyChangeSupport(this);
    }

    public void fireIntChange(String propertyName, int oldV, int newV) {
        changeSupport.firePropertyChange(propertyName, oldV, newV);
    }

    public synchronized void fireObjectChange(String propertyName, Object oldV, Object newV) {
        changeSupport.firePropertyChange(propertyName, oldV, newV);
    }

    public void fireBooleanChange(String propertyName, boolean oldV, boolean newV) {
        changeSupport.firePropertyChange(propertyName, oldV, newV);
    }

    public void removeListener(PropertyChangeListener mainActivity) {
        changeSupport.removePropertyChangeListener(mainActivity);
    }

}
