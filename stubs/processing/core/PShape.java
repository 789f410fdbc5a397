// Stand-in for Processing's PShape (old Android core): only the type the sketch names.
package processing.core;

public class PShape {
}
