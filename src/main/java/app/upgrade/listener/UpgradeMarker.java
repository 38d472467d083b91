/*
 * Empty marker interface: it declares no methods and only tags the classes that implement it.
 */
package app.upgrade.listener;

public interface UpgradeMarker {
}
