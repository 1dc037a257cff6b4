/*
 * Click handler that closes the image preview and returns result -1 (Activity.RESULT_OK) to the
 * activity that started it.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class ImagePreviewCloseListener
  implements android.view.View.OnClickListener
{
  final SActImagePreview preview;

  ImagePreviewCloseListener(SActImagePreview sactimagepreview)
  {
    preview = sactimagepreview;
  }

  @Override
  public void onClick(View view)
  {
    preview.setResult(-1);
    preview.finish();
  }
}
