// Stand-in for the report server: the report file asked for does not exist.
package obvatia.newprintingengine.exceptions;

public class PathIncorrectException extends Exception {
}
