package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.activity.Preferences;
import com.galvivo.adapters.AssistantListHolderPhoneStats;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.StatsActivity;
import com.galvivo.ui.StatsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J9AssistantTest {
    @Test
    public void feedCardOpensItsScreen() {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AssistantFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView feed = host.findViewById(R.id.assistant_rv);
        RecyclerView.Adapter adapter = feed.getAdapter();
        assertTrue(adapter.getItemCount() > 0);
        RecyclerView.ViewHolder phoneCard = null;
        for (int i = 0; i < adapter.getItemCount() && phoneCard == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder instanceof AssistantListHolderPhoneStats) phoneCard = holder;
        }
        assertNotNull("phone stats card in the feed", phoneCard);
        TextView screenOn = phoneCard.itemView.findViewById(R.id.phone_stats_screen_on_row_text_right);
        assertTrue(screenOn.getText().toString(), screenOn.getText().toString().matches("\\d+ times"));

        phoneCard.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("INTENT_ASSISTANT_PHONE", false));

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, opened).setup().get();
        assertTrue(stats.getSupportFragmentManager().getFragments().get(0) instanceof StatsFragment);
    }
}
