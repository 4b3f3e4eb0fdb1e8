/*
 * Checks the drawer pages of home and the pages they open, each test starting at home as a new
 * named user. giveARide builds a completed, paid trip through the backend so the finance and
 * notification screens have data to list. External actions such as web links and calls are checked
 * as recorded intents rather than run.
 */
package com.bratetix.udio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.bratetix.udio.activities.AboutUsActivity;
import com.bratetix.udio.activities.HelpActivity;
import com.bratetix.udio.activities.HomeActivity;
import com.bratetix.udio.activities.MyFinanceActivity;
import com.bratetix.udio.activities.NotificationActivity;
import com.bratetix.udio.activities.RankDescriptionActivity;
import com.bratetix.udio.activities.TermsAndConditionActivity;

import org.junit.Test;

/** My finance, notifications, About, Help, Terms and Rank pages. */
public class PagesTest extends DeviceRun {

    @Test
    public void myFinanceShowsTheRideEarned() {
        HomeActivity home = home("Nimal Perera");
        // The ride is created after home has opened, so finance must load it when its screen
        // starts.
        giveARide();
        tap(home, R.id.ll_my_finances);
        MyFinanceActivity finance = next(MyFinanceActivity.class);
        // The list may fill after the screen opens, so the balance is polled before the full text
        // is checked.
        waitFor("the balance", () -> texts(finance.getWindow().getDecorView()).contains("Rs.1500.0"));
        String shown = texts(finance.getWindow().getDecorView());
        assertEquals(shown, true, shown.contains("Ride Colombo - Kandy with Kamal Silva\n1500.0"));
    }

    /** Home's drawer item only announces the screen; the screen itself, once started, lists the user's notifications. */
    @Test
    public void notificationsAreListedWhenTheScreenIsStarted() {
        HomeActivity home = home("Sunil Silva");
        giveARide();
        tap(home, R.id.ll_notifications);
        // Tapping the drawer item only shows this message, which is why the screen is opened
        // directly next.
        close(home.getString(R.string.exciting_coming_soon));
        NotificationActivity notifications = open(NotificationActivity.class, new Intent(app(), NotificationActivity.class));
        RecyclerView list = notifications.findViewById(R.id.rv_notifications);
        // The driver was told of the request to join and of the payment.
        waitFor("two rows", () -> rows(list) == 2);
        String shown = texts(list);
        assertEquals(shown, true, shown.contains("Colombo - Kandy\nKamal Silva paid for the ride from Colombo to Kandy."));
    }

    @Test
    public void aboutHelpRankAndTermsPagesShow() {
        HomeActivity home = home("Anil Perera");
        tap(home, R.id.ll_about_us);
        AboutUsActivity about = next(AboutUsActivity.class);
        tap(about, R.id.btnWeb);
        // getNextStartedActivity consumes the intent it returns, so each check reads the one just
        // started.
        assertEquals(Uri.parse("http://www.rideshare.example"), shadowOf(app()).getNextStartedActivity().getData());
        tap(about, R.id.btnCall);
        Intent call = shadowOf(app()).getNextStartedActivity();
        // Action and number are joined into one string so a single assertion checks both.
        assertEquals(Intent.ACTION_CALL + " tel:+15550100000", call.getAction() + " " + call.getData());

        // Home is still driven directly after the about screen opened over it.
        tap(home, R.id.ll_help);
        WebView help = next(HelpActivity.class).findViewById(R.id.main_web_view);
        assertEquals("https://api.rideapp.example/docs/help", shadowOf(help).getLastLoadedUrl());
        tap(home, R.id.rankIcon);
        assertEquals(true, texts(next(RankDescriptionActivity.class).getWindow().getDecorView()).contains("Newbie\nIntermediate"));
        // The trip detail screens open the terms.
        WebView terms = open(TermsAndConditionActivity.class, new Intent(app(), TermsAndConditionActivity.class)).findViewById(R.id.main_web_view);
        assertEquals("https://api.rides.example/docs/toc", shadowOf(terms).getLastLoadedUrl());
    }

    /** The signed-in driver gives Kamal a paid ride from Colombo to Kandy, through the backend, from offer to the trip's end. */
    private void giveARide() {
        // One seat at 1500, the amount the finance test looks for, with a fresh account as the
        // passenger.
        driven(token, newAccount("Kamal Silva"), trip(token, car(token), 1, 1500, "Colombo", "Kandy"));
    }

    /**
     * Counts only children that hold a notification layout. RecyclerView children are just the
     * attached row views, so other views do not add to the count.
     */
    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.rl_notification) != null) n++;
        return n;
    }
}
