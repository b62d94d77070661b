/*
 * Declares GCMManager as a public class with no members.
 */
package ch.selnorix.medactamore.core;

public class GCMManager {
}
