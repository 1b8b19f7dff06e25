// Stand-in for CameraView 1.x (com.otaliastudios.cameraview), written from the app's callers.
package com.otaliastudios.cameraview;

/**
 * Receives camera events from a {@link CameraView}; override the ones of interest.
 */
public abstract class CameraListener {

    /**
     * Called on the main thread with the JPEG bytes of a picture taken by
     * {@link CameraView#capturePicture()}.
     */
    public void onPictureTaken(byte[] jpeg) {
    }
}
