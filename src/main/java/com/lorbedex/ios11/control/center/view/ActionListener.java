/*
 * Callback with no arguments; ControlViewAnimationListener invokes it when a ControlView animation
 * starts.
 */
package com.lorbedex.ios11.control.center.view;

public interface ActionListener {

    void onTriggered();
}
