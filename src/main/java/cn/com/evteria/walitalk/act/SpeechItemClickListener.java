package cn.com.evteria.walitalk.act;

import android.view.View;
import android.widget.AdapterView;

/**
 * One listener per expression page. pageIndex is fixed at construction.
 */
class SpeechItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{
  final int pageIndex;
  final SActSpeech speech;

  SpeechItemClickListener(SActSpeech sactspeech, int i)
  {
    speech = sactspeech;
    pageIndex = i;
  }

  @Override
  public void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    // Passes the position within the page, the item count of that page and the page.
    speech.sendExpression(i, speech.expressionPanel.getPageAdapter(pageIndex).getCount(), pageIndex);
  }
}
