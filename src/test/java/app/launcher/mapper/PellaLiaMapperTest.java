/*
 * mapToMediaItems is checked to turn PellaLiaInfo records into launcher items in the same order.
 * Both a source it does not recognize and a null source become UNKNOWN.
 */
package app.launcher.mapper;

import static org.junit.Assert.assertEquals;

import java.util.List;

import launcher.LauncherPellaLia;
import model.PellaLia;

import org.junit.Test;

public class PellaLiaMapperTest {

    @Test
    public void infos_becomeLauncherItemsInOrder() {
        // The input order is 2 then 1, which shows that the output keeps input order rather than
        // sorting by id.
        List<LauncherPellaLia> items = PellaLiaMapperKt.mapToMediaItems(List.of(
                new PellaLiaInfo("2", "Two", "img2", "d2", "link2", "unknown"),
                new PellaLiaInfo("1", "One", "img1", "d1", "link1", null)));
        assertEquals(2, items.size());
        PellaLia first = ((LauncherPellaLia.MediaItemLook) items.get(0)).getItem();
        assertEquals("2", first.getId());
        assertEquals("link2", first.getClpLink());
        assertEquals(PellaLia.Source.UNKNOWN, first.getSource());
        assertEquals("1", items.get(1).getItem().getId());
        assertEquals(PellaLia.Source.UNKNOWN, items.get(1).getItem().getSource());
    }
}
