/*
 * Final class with no members; it carries no state or behavior.
 */
package at.apa.pdfwlclient;

public final class EmptyHolder4 {
}
