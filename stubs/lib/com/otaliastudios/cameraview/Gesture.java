// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

/**
 * Touch gestures that {@link CameraView#mapGesture(Gesture, GestureAction)} can bind to an action.
 */
public enum Gesture {
    PINCH,
    TAP,
    LONG_TAP
}
