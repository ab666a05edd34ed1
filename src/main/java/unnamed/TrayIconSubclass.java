/*
 * Final subclass of SystemTrayIcon that adds no members and changes none of its behaviour.
 */
package unnamed;

public final class TrayIconSubclass extends SystemTrayIcon {
}
