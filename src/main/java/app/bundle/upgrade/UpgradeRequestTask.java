package app.bundle.upgrade;

/**
 * Empty class in the upgrade package, with no members at all.
 */
public class UpgradeRequestTask {
}
