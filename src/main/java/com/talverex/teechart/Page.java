package com.talverex.teechart;

import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.EventListenerList;

/*
 * This class is used to enable the chart Paging feature in order to display series values as a sequence of consecutive chart screens. Paging shows a smaller number of series values on the screen which makes easier to understand large data sets. 
 * Determines the page size in the chart with a MaxPointsperPage property or enter Next and Previous pages with the respective Next and Previous methods.
 */
public class Page extends TeeBase {

	private static final long serialVersionUID = 1L;

	private boolean autoScale;
	private int maxPoints = 0;
	private int current = 1;
	private boolean scaleLast = true;

	protected transient EventListenerList listenerList;
	protected transient ChangeEvent changeEvent;

	public Page(Chart c) {
		super(c);		
		// The listener list is created through readResolve, so construction and deserialization
		// share one initialization path.
		readResolve();
	}
	
	/**
	 * Java serialization calls readResolve after reading. The transient listener list is rebuilt
	 * empty, so listeners registered before serialization are not kept.
	 */
	protected Object readResolve() {		
		listenerList = new EventListenerList();
		return this;
	}

	/*
	 * Adds a change event listener for the chart page paging feature.
	 * When the current chart page changes a ChangeEvent is sent to all registered ChangeListeners. 
	 * @see #removeChangeListener removeChangeListener
	 * @see #getChangeListeners getChangeListeners
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/*
	 * Removes a change event listener for the chart page paging feature.
	 * @see #addChangeListener addChangeListener
	 * @see #getChangeListeners getChangeListeners
	 */
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/*
	 * Gets all the change listeners registered to handle the chart change event.
	 * Returns an array of all the change listeners.
	 * @see #addChangeListener addChangeListener
	 * @see #removeChangeListener removeChangeListener
	 */
	public ChangeListener[] getChangeListeners() {
		return (ChangeListener[]) listenerList
				.getListeners(ChangeListener.class);
	}

	/**
	 * EventListenerList keeps a flat array of (class, listener) pairs, so the loop steps by 2 from
	 * the end. Listeners are therefore notified in reverse registration order. One ChangeEvent is
	 * created on first use and reused afterwards.
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	/*
	 * Returns the total number of pages created for a chart series with points paging feature.
	 * Returns integer
	 * Read only property.
	 */
	public int getCount() {
		// Read from the chart on every call, so the bounds used by setCurrent and next follow the
		// chart's current data.
		return chart.getNumPages();
	}

	/*
	 * Returns the current page number in a chart series points paging feature.
	 * Default value: 1.
	 * Returns integer
	 * @see #setCurrent setCurrent
	 */
	public int getCurrent() {
		return current;
	}

	/*
	 * Sets the current page number in a chart's series points paging feature.
	 * Parameters:
	 * value integer
	 * Default: 1.
	 * Values outside 0 to the page count are ignored.
	 * This property works along with MaxPointsPerPage property.
	 * @see #getCurrent getCurrent
	 */
	public void setCurrent(int value) {
		// Accepts 0 through getCount() inclusive. Values outside that range leave current
		// unchanged and notify no one.
		if (value >= 0 && value <= getCount()) {
			current = setIntegerProperty(current, value);
			// Listeners are notified on every accepted call, even when the page number is the
			// same.
			fireStateChanged();
		}
	}

	/*
	 * Returns the maximum number of points to be displayed in each page.
	 * Default: 0.
	 * Returns integer
	 * @see #setMaxPointsPerPage setMaxPointsPerPage
	 * @see #getScaleLastPage getScaleLastPage
	 */
	public int getMaxPointsPerPage() {
		return maxPoints;
	}

	/*
	 * Sets the maximum number of points to be displayed in each page.
	 * Parameters:
	 * value integer
	 * Argument name: value
	 * Default: 0
	 * @see #getMaxPointsPerPage getMaxPointsPerPage
	 * @see #setScaleLastPage setScaleLastPage
	 */
	public void setMaxPointsPerPage(int value) {
		maxPoints = setIntegerProperty(maxPoints, value);
	}

	/*
	 * Specifies the scaling of the last page of a paged chart series.
	 * Default value: true
	 * @see #setScaleLastPage setScaleLastPage
	 * @see #setMaxPointsPerPage setMaxPointsPerPage
	 */
	public boolean getScaleLastPage() {
		return scaleLast;
	}

	/*
	 * Defines scaling of the last page of a paged chart series.
	 * Parameters:
	 * value boolean
	 * Argument name: value
	 * Default: true
	 * @see #getMaxPointsPerPage getMaxPointsPerPage
	 * @see #setMaxPointsPerPage setMaxPointsPerPage
	 */
	public void setScaleLastPage(boolean value) {
		scaleLast = setBooleanProperty(scaleLast, value);
	}

	/*
	 * Moves a paged chart's series to the next series page. 
	 * Does nothing when paging is off or the last page is shown.
	 * @see #previous previous
	 * @see #getMaxPointsPerPage getMaxPointsPerPage
	 * @see #setScaleLastPage setScaleLastPage
	 */
	public void next() {
		// maxPoints of 0 means paging is off. next then never moves, although setCurrent still
		// works directly.
		if ((maxPoints > 0) && (current < getCount())) {
			setCurrent(current + 1);
		}
	}

	/*
	 * Moves a paged chart's series to the preceding series page. 
	 * Does nothing when paging is off or the first page is shown.
	 * @see #next next
	 * @see #getMaxPointsPerPage getMaxPointsPerPage
	 * @see #setScaleLastPage setScaleLastPage
	 */
	public void previous() {
		// Stops at page 1, even though setCurrent itself accepts 0.
		if ((maxPoints > 0) && (current > 1)) {
			setCurrent(current - 1);
		}
	}
	
	/*
	 * This property defines automatic scaling of page series when changing pages in the Series Paging feature. 
	 * Parameters: 
	 * value property
	 * Argument name: value
	 * Default: False
	 */
	public void setAutoScale(boolean value) {
		// Assigned directly and always invalidates, even when the value is unchanged.
		autoScale = value;
		invalidate();
	}
	public boolean getAutoScale() {
		return autoScale;
	}
	
	/*
	 * Returns the first series value index in a chart page.
	 * Default value: 0
	 * Returns integer
	 * When using paged series, this property points to the first value in the the current series page.
	 */
	public int getFirstValueIndex() {return (current-1)*getMaxPointsPerPage();}
}
