/*
 * Runnable that sets the cashier plugin's shared payStarted flag back to false when run.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.CashierPlugin;

public class ResetCashierFlagTask implements Runnable {
  public final CashierPlugin plugin;

  public ResetCashierFlagTask(CashierPlugin plugin) {
    this.plugin = plugin;
  }

  @Override public void run() {
    plugin.payStarted = false;
  }
}
