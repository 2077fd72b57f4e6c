package tablayout;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.activity.GroupActivity;
import com.jalvotec.groupshoppingmall.server.Store;
import com.obvotra.glib.adapter.MyPageAdapter;

import org.junit.Test;

import java.util.List;

/** The zone tabs of GroupActivity: a MyPageAdapter of list fragments under a SlidingTabLayout. */
public class SlidingTabLayoutTest extends AppTestBase {

    @Test
    public void tabsAreTitledFromThePagerAndFollowIt() {
        GroupActivity activity = start(GroupActivity.class, new Intent().putExtra("index", 2));
        ViewPager vp = activity.findViewById(R.id.vp);
        waitFor("zone tabs", () -> vp.getAdapter() != null);
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.tab)).getChildAt(0);
        List<Store.Cate> cates = store.cates("1", "");
        assertEquals(cates.size(), tabs.getChildCount());
        for (int i = 0; i < cates.size(); i++) {
            assertEquals(cates.get(i).name, ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertSelected(vp, tabs, 2);

        tabs.getChildAt(0).performClick();
        assertSelected(vp, tabs, 0);
        vp.setCurrentItem(1);
        assertSelected(vp, tabs, 1);
    }

    /** The page is shown, only its tab is red, and only its fragment is told it is visible. */
    private void assertSelected(ViewPager vp, ViewGroup tabs, int position) {
        assertEquals(position, vp.getCurrentItem());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int color = ((TextView) tabs.getChildAt(i)).getCurrentTextColor();
            assertEquals(i == position ? Color.parseColor("#E8443A") : Color.parseColor("#666666"), color);
        }
        // pages not yet made are not asked; those made hear whether they are the one shown
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            Fragment page = ((MyPageAdapter) vp.getAdapter()).getItem(i);
            if (page.isAdded()) {
                assertEquals(i == position, page.getUserVisibleHint());
            }
        }
    }
}
