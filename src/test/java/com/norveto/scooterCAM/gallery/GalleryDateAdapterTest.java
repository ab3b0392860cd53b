/*
 * Checks how GalleryDateAdapter turns a flat, name-ordered bean list into date rows, using only
 * each bean's path. Robolectric supplies the Context.
 */
package com.norveto.scooterCAM.gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GalleryDateAdapterTest {

    /** Neighbouring files of one date (the name's first 10 characters) share a row; shorter names get none. */
    @Test
    public void groupsNeighbouringFilesByTheDateInTheirName() {
        List<PitureBean> beans = new ArrayList<>();
        // IMG_1.JPG is shorter than the 10-character date prefix and gets no row. The two
        // 2023_06_12 files still share a row even though it sits between them.
        for (String n : new String[] {"2023_06_13_100000.JPG", "2023_06_12_110000.JPG", "IMG_1.JPG",
                "2023_06_12_100000.JPG", "2023_06_11_100000.JPG"}) {
            PitureBean b = new PitureBean();
            b.setPath("sd/photo/" + n);
            beans.add(b);
        }
        GalleryDateAdapter adapter = new GalleryDateAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(beans);
        // This gives three rows, 13, 12 and 11, and the middle row holds two files.
        assertEquals(3, adapter.getItemCount());
        // mHashMap holds the rows as lists of beans; they are mapped to file names for the
        // comparison.
        List<List<String>> rows = adapter.mHashMap.stream()
                .map(r -> r.stream().map(PitureBean::getFileName).collect(Collectors.toList()))
                .collect(Collectors.toList());
        assertEquals(List.of(List.of("2023_06_13_100000.JPG"),
                List.of("2023_06_12_110000.JPG", "2023_06_12_100000.JPG"),
                List.of("2023_06_11_100000.JPG")), rows);
    }
}
