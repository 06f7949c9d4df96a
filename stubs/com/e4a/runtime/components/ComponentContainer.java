// Stand-in for the host app's runtime, which can't be had: the form a component is placed on.
package com.e4a.runtime.components;

import com.e4a.runtime.components.impl.android.ViewComponent;

public interface ComponentContainer {

	/** Puts the component's view on the form. */
	void addComponent(ViewComponent component);
}
