/*
 * Adds no members to ProgressListener; it only gives that contract another name.
 */
package unnamed;

public interface ParserListener extends ProgressListener {}
