/*
 * Builds a BookStoreTabAdapter for the "精选" channel straight from the JSON rows in ROWS, shows it
 * in a plain RecyclerView inside a bare activity, and inspects rows by adapter position. Each
 * row's modelType chooses its layout. The tests read book names, authors and heat numbers, tap a
 * book row and a MarqueeView entry to see which BookDetailActivity they start, and check where the
 * VIP-free label appears. The last test gives VBookItemSquareView a cell whose cover is a local
 * PNG and waits for its image to change. No server is used; all data comes from ROWS.
 */
package com.tortemex.fread.bookstore.view.adapter;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.widget.VBookItemSquareView;
import com.tortemex.fread.commonlib.view.widget.MarqueeView;
import com.tortemex.fread.framework.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BookStoreTabAdapterTest {

    /** A channel as HomeTabPresenter keeps it: book modules flattened to one row per cell. */
    private static final String ROWS = "["
            + "{'modelType':1,'list':[{'title':'Banner','scheme':'fread://fyreader?type=bookDetail&id=1003'}]},"
            + "{'modelType':2,'list':[{'title':'头条','scheme':'fread://fyreader?type=bookDetail&id=1005'}]},"
            + "{'modelType':3,'list':[{'title':'Fantasy','scheme':'fread://fyreader?type=bookClassify&id=Fantasy'}]},"
            + "{'modelType':5,'title':'猜你喜欢'},"
            + "{'modelType':9,'localBookStoreCellBean':{'title':'The Lantern Road','author':'Mira Hale','bookType':'4','scheme':'fread://fyreader?type=bookDetail&id=1001'}},"
            + "{'modelType':6,'localBookStoreCellBean':{'title':'Salt and Circuit','bookType':'2','scheme':'fread://fyreader?type=bookDetail&id=1002'}},"
            + "{'modelType':11,'localBookStoreCellBean':{'title':'The Glass Orchard','heatNum':'25000'}},"
            + "{'modelType':11,'localPosition':1,'localBookStoreCellBean':{'title':'Neon Ledger','heatNum':'9999.9'}},"
            + "{'modelType':7,'localBookStoreCellBean':{'title':'Crown of Ash','bookType':'4'}},"
            + "{'modelType':8},"
            + "{'modelType':12,'localBookStoreCellBean':{'title':'Iron Steppe'}},"
            + "{'modelType':13,'list':[{'title':'Bedtime Stars','scheme':'fread://fyreader?type=audioBookDetail&id=2004'}]}"
            + "]";

    private Activity activity;
    private RecyclerView list;

    @Before
    public void showChannel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain RecyclerView with a LinearLayoutManager is used, so the adapter is exercised
        // without any channel fragment around it.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BookStoreTabAdapter adapter = new BookStoreTabAdapter(activity, "精选");
        // ROWS uses single quotes so it fits in a Java string, and they are turned into double
        // quotes here, before Gson parses it.
        adapter.setItems(GsonUtils.parseList(ROWS.replace('\'', '"'), BookStoreTypeIBean.class));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the first layout pass bind every row before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Only rows that are laid out have a holder; the assertion names the missing position
        // instead of failing later on a null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** The book whose detail page a tap opened: a cell's fread:// scheme opens the native page. */
    private String openedBook() {
        // getNextStartedActivity removes the intent it returns, so each call reads the result of
        // the latest tap.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("intent_key_book_id");
    }

    @Test
    public void cellsShowTheirBooksAndATapOpensTheCellsScheme() {
        assertEquals("The Lantern Road", text(4, R.id.tv_book_name));
        assertEquals("Mira Hale", text(4, R.id.tv_book_author));
        row(9); // the two-column row whose cell is missing is shown empty

        row(4).performClick();
        assertEquals("1001", openedBook());

        ((MarqueeView) row(1)).getChildAt(0).performClick();
        assertEquals("1005", openedBook());
    }

    @Test
    public void heatFromTenThousandIsShownInWanAndOnlyBookType4IsMarkedVipFree() {
        // 25000 is at least 10000, so it is divided by 10000 and shown as "2.5万". 9999.9 is below
        // that, so it is shown as "9999" with the fraction dropped.
        assertEquals("2.5万", text(6, R.id.tv_heat_num));
        assertEquals("9999", text(7, R.id.tv_heat_num));

        // Rows 4 and 8 have bookType '4' and show the label; row 5 has bookType '2' and its label
        // is GONE.
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.iv_vipfree_label).getVisibility());
        assertEquals(View.GONE, row(5).findViewById(R.id.iv_vipfree_label).getVisibility());
        assertEquals(View.VISIBLE, row(8).findViewById(R.id.iv_vipfree_label).getVisibility());
    }

    @Test
    public void aSquareCellWithoutTheHomeStatisticsStillLoadsItsCover() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        // A 40x30 PNG written to a temp file gives the cell a real image to decode through a file
        // Uri.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cover);
        VBookItemSquareView cell = new VBookItemSquareView(activity);
        ImageView image = cell.findViewById(R.id.iv_book_image);
        // The drawable is captured before the cell is set, so await notices any new drawable by
        // comparing references.
        Drawable before = image.getDrawable();
        // The bean sets only title and imageUrl; none of the other fields that the home page fills
        // in are present.
        cell.setBookStoreCellBean(activity, GsonUtils.fromJson(
                "{\"title\":\"Iron Steppe\",\"imageUrl\":\"" + Uri.fromFile(cover) + "\"}", BookStoreCellBean.class));
        await(() -> image.getDrawable() != before);
    }
}
