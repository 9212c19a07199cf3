/*
 * Stand-in for TourGuide's pointer, which no registry serves. It draws nothing.
 */
package tourguide.tourguide;

public class Pointer {
}
