// Stand-in for the ProperRatingBar library (io.techery.properratingbar), written from the app's callers.
package io.techery.properratingbar;

/**
 * Told when the user taps a tick of a ProperRatingBar.
 */
public interface RatingListener {

    void onRatePicked(ProperRatingBar ratingBar);
}
