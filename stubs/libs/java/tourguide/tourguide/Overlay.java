/*
 * Stand-in for TourGuide's overlay, which no registry serves. It draws nothing.
 */
package tourguide.tourguide;

public class Overlay {
}
