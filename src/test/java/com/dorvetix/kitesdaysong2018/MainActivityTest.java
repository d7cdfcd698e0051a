package com.dorvetix.kitesdaysong2018;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensItsScreenWithThePlayersHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((ListView) activity.findViewById(R.id.list_song));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_player).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_small_player).getVisibility());
    }
}
