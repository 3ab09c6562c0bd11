/*
 * Robolectric tests of the section views built on their own, outside the adapter. They cover the
 * header's starting state, colour switch and click callback, the ad cell's image, and how wide row
 * cells come out in each orientation. The tests read child views by id and compare them against
 * Theme and resources, so changes to those keys or dimensions show up here.
 */
package ir.jallavan.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.services.domain.model.AdsData;
import ir.jallavan.services.ui.main.view.CollectionView;
import ir.jallavan.services.ui.main.view.HeaderSectionView;
import ir.jallavan.services.ui.main.view.MovieCategoryItemView;
import ir.jallavan.services.ui.main.view.homePageCells.ads.AdsView;
import ir.rubx.bapp.R;

import java.util.Arrays;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void headerIsStyledHiddenSwitchesColoursAndReportsClicks() {
        // Both constructor paths, null attrs and an empty attribute set, must give the same
        // starting state.
        for (HeaderSectionView header : new HeaderSectionView[]{
                new HeaderSectionView(app, null, 0),
                new HeaderSectionView(app, Robolectric.buildAttributeSet().build(), 0)}) {
            TextView title = header.findViewById(R.id.header_title);
            TextView subtitle = header.findViewById(R.id.header_subtitle);
            Button button = header.findViewById(R.id.btnGet);
            // Title, subtitle, button and both images start GONE; ServiceAdapter's binding makes
            // the title visible.
            for (int id : new int[]{R.id.header_title, R.id.header_subtitle, R.id.btnGet, R.id.ivImageBottom, R.id.ivImageTop})
                assertEquals(View.GONE, header.findViewById(id).getVisibility());
            assertEquals(app.getResources().getDimension(R.dimen.svc_header_font_size), title.getTextSize(), 0f);
            assertEquals(Theme.INSTANCE.getMediumTypeface(), title.getTypeface());
            assertEquals(Theme.INSTANCE.getColor("services_btn_txt_color"), button.getCurrentTextColor());

            // true switches title and subtitle to white; false restores the Theme colours.
            header.setColors(true);
            assertEquals(Color.WHITE, title.getCurrentTextColor());
            assertEquals(Color.WHITE, subtitle.getCurrentTextColor());
            header.setColors(false);
            assertEquals(Theme.INSTANCE.getColor("services_title_color"), title.getCurrentTextColor());
            assertEquals(Theme.INSTANCE.getColor("services_sub_title_color"), subtitle.getCurrentTextColor());

            // A click before any callback is set must not throw, and must not be counted later.
            button.performClick();
            int[] clicks = {0};
            // The callback is a Kotlin () -> Unit, so the Java lambda returns Unit.INSTANCE. The
            // counter sits in an array because lambdas capture only effectively final locals.
            header.setClickOnButton(() -> {
                clicks[0]++;
                return Unit.INSTANCE;
            });
            button.performClick();
            // Exactly one: only the click made after setClickOnButton counts.
            assertEquals(1, clicks[0]);
        }
    }

    @Test
    public void adsViewShowsTheAdsImage() {
        AdsView ads = (AdsView) LayoutInflater.from(app).inflate(R.layout.svc_ads_cell, null);
        ImageView image = ads.findViewById(R.id.ivAdsImage);
        // The image string names a drawable, so svc_ad resolves to that resource.
        ads.setData(new AdsData("svc_ad"));
        assertEquals(R.drawable.svc_ad, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Null data leaves the last image in place.
        ads.setData(null);
        assertEquals(R.drawable.svc_ad, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static int firstItemWidth(RecyclerView row, int width) {
        // Exact measure specs fix the row's size as a parent would, and layout then creates the
        // visible cells.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, width, 200);
        return row.getChildAt(0).getWidth();
    }

    @Test
    public void rowItemsFitThreeAndABitInPortraitAndSevenInLandscape() {
        // Nine items are more than fit on either width, so the first cell's width shows the
        // per-cell share.
        java.util.List<String> items = Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i");
        CollectionView collections = new CollectionView(app, null);
        collections.setItems(items);
        MovieCategoryItemView categories = new MovieCategoryItemView(app, null);
        categories.setItems(items);
        // Portrait shows 3.4 cells: 1080 / 3.4 is about 317.65, truncated to 317.
        assertEquals((int) (1080 / 3.4f), firstItemWidth(collections, 1080));
        assertEquals((int) (1080 / 3.4f), firstItemWidth(categories, 1080));

        // The views are rebuilt after the qualifier change so their layout managers see landscape.
        // There 1920 / 7.4 is about 259.46, which gives 259.
        RuntimeEnvironment.setQualifiers("+land");
        collections = new CollectionView(app, null);
        collections.setItems(items);
        categories = new MovieCategoryItemView(app, null);
        categories.setItems(items);
        assertEquals((int) (1920 / 7.4f), firstItemWidth(collections, 1920));
        assertEquals((int) (1920 / 7.4f), firstItemWidth(categories, 1920));
    }
}
