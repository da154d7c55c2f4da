// Stand-in for the com.github.angads25 toggle library (not served to this build).
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

/**
 * Stand-in: told when the user flips a switch.
 */
public interface OnToggledListener {

    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
