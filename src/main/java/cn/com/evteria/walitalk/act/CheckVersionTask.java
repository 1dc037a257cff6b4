/*
 * Runnable that sends a version query to the server through ApiCall. When the reply has status 0
 * and code 5170, it reads the ClientVersion element and hands the DownloadFile path to an upgrade
 * dialog posted on the UI thread.
 */
package cn.com.evteria.walitalk.act;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

class CheckVersionTask implements Runnable {
	final SActTalkList list;

	CheckVersionTask(SActTalkList list) {
		this.list = list;
	}
	public void run() {
		try {
			UserPrefs prefs = UserPrefs.getInstance();
			MessageRequest ver = new MessageRequest(list, prefs, 14);
			ApiCall call = new ApiCall(list, null, ver);
			ApiResponse resp = call.execute();
			if (resp != null && resp.getStatus() == 0
					&& 5170 == resp.getCode()) {
				RequestParam element = resp.getElement(null, "ClientVersion");
				if (element != null) {
					String ver_num = element.getString("VersionNumber");
					String ver_size = element.getString("VersionSize");
					String ver_desc = element.getString("VersionDesc");
					RequestParam download = element.getChild("DownloadFile");
					// No dialog appears if the reply lacks the ClientVersion element or its
					// DownloadFile child.
					if (download != null) {
						String ver_path = download.getString("DownloadPath");
						list.runOnUiThread(new UpgradeDialogTask(this,ver_path));
					}
				}
			}
		} catch (Exception ex) {
		}
	}}
