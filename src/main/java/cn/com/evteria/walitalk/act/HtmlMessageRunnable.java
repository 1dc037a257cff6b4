/*
 * Sets the speech screen's top bar title to the given text, wrapped in HTML font tags for white,
 * twice-enlarged text, with no second title.
 */
package cn.com.evteria.walitalk.act;

class HtmlMessageRunnable implements Runnable {

	final SpeechMessageCallback htmlSender;

	final String htmlText;

	HtmlMessageRunnable(SpeechMessageCallback sender, String text) {
		this.htmlSender = sender;
		this.htmlText = text;
	}

	@Override
	public void run() {
		htmlSender.speech.topMessageBar.setTitles("<font color=#FFFFFF><big><big>"
				+ htmlText + "</big></big></font>", null);
	}
}
