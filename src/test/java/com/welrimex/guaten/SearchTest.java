/*
 * Drives the search flow through Robolectric, starting from the main screen. Each test opens the
 * home tab and taps its search box to get SearchActivity. Typing a word and tapping search then
 * starts SearchingGoodsListActivity, with the word in its "keyword" extra. The results load from
 * the shop server in the background, so the tests poll with TestSupport.waitUntil before reading
 * the results' views.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.SearchActivity;
import com.welrimex.guaten.activity.SearchingGoodsListActivity;
import com.welrimex.guaten.tagview.TagListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search from the home screen: results, the history tags, and a word that matches nothing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;

    @Before
    public void setUp() {
        // Blocks until the server accepts connections, failing the test after 30 seconds, so the
        // home screen's first requests do not fail.
        TestSupport.awaitServer();
        MainActivity main = TestSupport.home();
        main.findViewById(R.id.main_search).performClick();
        search = TestSupport.next(main, SearchActivity.class);
    }

    /**
     * Types the word and taps search, then builds whatever activity the click started; next fails
     * the test if that is another screen.
     */
    private SearchingGoodsListActivity search(String word) {
        ((TextView) search.findViewById(R.id.auto_edit)).setText(word);
        search.findViewById(R.id.search_button).performClick();
        return TestSupport.next(search, SearchingGoodsListActivity.class);
    }

    @Test
    public void aWordFindsItsGoodsAndStaysInTheHistory() {
        SearchingGoodsListActivity results = search("普洱");
        TestSupport.waitUntil("both goods", () -> {
            RecyclerView shown = (RecyclerView) results.findViewById(R.id.recycler_view);
            // Polls until the adapter holds exactly two items, so a partial load keeps waiting
            // instead of asserting early.
            return shown != null && shown.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = (RecyclerView) results.findViewById(R.id.recycler_view);
        Set<String> names = new HashSet<>();
        // Reads names from the laid-out child views and compares them as a set, so their order
        // does not matter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(TestSupport.text(list.getChildAt(i), R.id.goods_name));
        }
        assertEquals(Set.of("云南普洱茶", "普洱茶饼礼盒"), names);

        // Finishing the results brings the search screen back, whose history tags now show the
        // word just searched first.
        results.finish();
        TagListView tags = (TagListView) search.findViewById(R.id.tagview);
        assertEquals("普洱", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping the tag starts a new search with that word without typing it.
        tags.getChildAt(0).performClick();
        SearchingGoodsListActivity again = TestSupport.next(search, SearchingGoodsListActivity.class);
        assertEquals("普洱", again.getIntent().getStringExtra("keyword"));
    }

    @Test
    public void aWordThatMatchesNothingShowsTheEmptyState() {
        SearchingGoodsListActivity results = search("没有这种东西");
        TestSupport.waitUntil("the empty state", () -> {
            View text = results.findViewById(R.id.no_data_text);
            return text != null && text.getVisibility() == View.VISIBLE;
        });
        assertEquals("未搜索到相关产品...", TestSupport.text(results, R.id.no_data_text));
    }

    @Test
    public void anEmptyWordSearchesNothing() {
        ((TextView) search.findViewById(R.id.auto_edit)).setText("  ");
        search.findViewById(R.id.search_button).performClick();
        // Text of only spaces counts as empty: the click starts no activity at all.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
