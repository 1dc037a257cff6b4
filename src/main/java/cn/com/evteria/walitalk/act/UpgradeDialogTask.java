/*
 * Runnable that shows a dialog with fixed title and message text on the CheckVersionTask's list
 * activity, so it must run on the UI thread. The positive button runs UpgradeConfirmListener, and
 * the negative button has no listener, so it only closes the dialog.
 */
package cn.com.evteria.walitalk.act;

class UpgradeDialogTask
  implements Runnable
{
  final CheckVersionTask owner;
  final String message;

  UpgradeDialogTask(CheckVersionTask checkversiontask, String s)
  {
    owner = checkversiontask;
    message = s;
  }

  @Override
  public void run()
  {
    android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(owner.list)).setMessage("\u793A\u4F8B\u5E94\u7528\u6709\u65B0\u7248\u672C\u5566!!");
    builder.setTitle("\u54C7!\u54C7!!\u54C7!!!");
    builder.setPositiveButton("\u5347\u7EA7", new UpgradeConfirmListener(this));
    builder.setNegativeButton("\u53D6\u6D88", null);
    builder.show();
  }
}
