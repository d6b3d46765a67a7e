package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void eventsTabShowsUpcomingEvents() {
        Main main = AppHost.startMain("1", null);
        System.out.println(AppHost.texts(main.getWindow().getDecorView()));
        assertEquals("Events", main.getTitle().toString());
        assertTrue(AppHost.texts(main.findViewById(R.id.layoutNewsEventsItemsContainer)).contains("Youth hike"));
    }
}
