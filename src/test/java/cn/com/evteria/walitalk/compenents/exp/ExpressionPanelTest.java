package cn.com.evteria.walitalk.compenents.exp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.evteria.walitalk.R;

@RunWith(RobolectricTestRunner.class)
public class ExpressionPanelTest {
    /** Item i of page p is expressionStr[pageSize * p + i], the index the chat screen sends. */
    @Test
    public void pagesSplitTheExpressionsInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        String[] items = context.getResources().getStringArray(R.array.expressionStr);
        ExpressionPanel panel = new ExpressionPanel(context);
        int seen = 0;
        for (int p = 0; p < panel.getPageCount(); p++) {
            for (int i = 0; i < panel.getPageAdapter(p).getCount(); i++, seen++) {
                assertEquals(items[panel.getPageSize() * p + i], panel.getPage(p).getAdapter().getItem(i));
            }
        }
        assertEquals(items.length, seen);
    }
}
