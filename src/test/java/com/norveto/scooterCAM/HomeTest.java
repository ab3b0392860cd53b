/*
 * Checks MainActivity's guide pager. On a first launch (freshStart sets the flag to true), the
 * three-page ViewPager opens on page 0 with the connect and gallery buttons hidden. Turning to the
 * last page shows both buttons and clears AppSettings' first-open flag. With the flag false, later
 * launches open straight on page 2, and the gallery button starts GalleryActivty.
 */
package com.norveto.scooterCAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norveto.scooterCAM.gallery.GalleryActivty;
import com.norveto.scooterCAM.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void launcherShowsGuidePagesThenTheButtonsOnTheLast() {
        // The test runs with the app's own Application class, AirPixApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AirPixApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        View connect = activity.findViewById(R.id.bt_home_select);
        View gallery = activity.findViewById(R.id.bt_home_grallry);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, connect.getVisibility());
        assertEquals(View.GONE, gallery.getVisibility());

        pager.setCurrentItem(2);
        // The looper is idled so posted work from the page change runs before the visibilities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Reaching the last page clears the flag, so the next launch skips the guide.
        assertFalse(AppSettings.getInstance(activity).isFirst_openApp);
    }

    @Test
    public void laterLaunchesOpenOnTheLastPage() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).isFirst_openApp = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 2 is the last of the three pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_home_select).getVisibility());
    }

    @Test
    public void galleryButtonOpensTheGallery() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).isFirst_openApp = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bt_home_grallry).performClick();
        // The start is read only after idling, so the posted click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GalleryActivty.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
