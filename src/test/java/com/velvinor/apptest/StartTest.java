package com.velvinor.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miverel.sunshinereader.logo.logo;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The app's start, from the launcher: registration, bundled books, the first screen. */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        AppHarness.mountStorage();
    }

    @Test
    public void firstStartRegistersImportsAndOpensTheBundledBooksInfo() {
        Intent next = AppHarness.startApp();
        assertEquals(bookinfo.class.getName(), next.getComponent().getClassName());
        assertEquals("46729", next.getStringExtra("bookid"));
        assertEquals("logo", next.getStringExtra("wheretobookinfo"));
        assertEquals(BookCityHelper.booksPath + "46729.iyd/book.iyd2", next.getStringExtra("bookinfojson"));
        assertTrue(UserSettings.getUserName().length() > 0);

        bookinfo screen = Robolectric.buildActivity(bookinfo.class, next).setup().get();
        AppHarness.idleUntil(() -> AppHarness.visibleTexts(screen).contains("阳光下的小城"), 10000);
        List<String> texts = AppHarness.visibleTexts(screen);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("林晓")));
    }

    @Test
    public void laterStartOpensTheBookOnTheShelfInTheReader() {
        AppHarness.startApp();
        Intent next = AppHarness.startApp();
        assertEquals(ReaderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BookCityHelper.booksPath + "46729.iyd/", next.getData().toString());
    }

    @Test
    public void refusedRegistrationShowsTheFailureAndGoesOn() {
        StandInServer.setRegistrationOpen(false);
        Intent next = AppHarness.startApp();
        assertEquals("注册失败!!", ShadowToast.getTextOfLatestToast());
        assertNotNull(next);
        assertEquals(bookinfo.class.getName(), next.getComponent().getClassName());
    }
}
