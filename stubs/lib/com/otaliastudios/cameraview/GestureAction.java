// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

/**
 * What a mapped {@link Gesture} does. ZOOM and FOCUS_WITH_MARKER act on camera hardware, which this
 * stand-in has none of, so only CAPTURE has an effect.
 */
public enum GestureAction {
    ZOOM,
    FOCUS_WITH_MARKER,
    CAPTURE
}
