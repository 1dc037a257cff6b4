/*
 * Click handler tied to an SActBlock whose onClick body is empty, so clicks on it have no effect.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class ShieldListClickListener
  implements android.view.View.OnClickListener
{
  final SActBlock list;

  ShieldListClickListener(SActBlock sactshieldlist)
  {
    list = sactshieldlist;
  }

  @Override
  public void onClick(View view)
  {
  }
}
