/*
 * Tests ReBarOrderScreen under Robolectric: page changes in its ViewFlipper, opening the settings
 * screen from the toolbar menu, and printing. print() presses BtnDone, checks that a viewer was
 * asked to show MyOrders/Sample.pdf from the app's external files, and reads that PDF back with
 * PdfReader. It returns the first page's text and image count. The settings are driven with the
 * static helpers of ReBarOrderSettingScreenTest.
 */
package com.test.lakedawn.civilenghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReBarOrderScreenTest {
    private static final String FOOTER = "This bar order was produced by";
    private ReBarOrderScreen rebar;

    @Before
    public void open() {
        // Each test starts with storage mounted. The second test switches it to removed only for
        // its second activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rebar = Robolectric.setupActivity(ReBarOrderScreen.class);
    }

    private void click(int id) {
        rebar.findViewById(id).performClick();
    }

    private int page() {
        // Returns the id of the child the flipper currently shows.
        return ((ViewFlipper) rebar.findViewById(R.id.viewFlipper)).getCurrentView().getId();
    }

    /** Presses Print; returns the first page's text and image count of the PDF the viewer is asked to show. */
    private String[] print() throws Exception {
        click(R.id.BtnDone);
        Intent view = shadowOf(rebar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer intent's data is a file path, compared with the expected file.
        File pdf = new File(view.getData().getPath());
        assertEquals(new File(rebar.getExternalFilesDir("MyOrders"), "Sample.pdf"), pdf);
        PdfReader reader = new PdfReader(pdf.getPath());
        // Images are counted as entries of page 1's XObject resources. A page without that
        // dictionary counts 0.
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        return new String[]{new PdfTextExtractor(reader).getTextFromPage(1), "" + (images == null ? 0 : images.size())};
    }

    @Test
    public void pagesSettingsMenuAndPrint() throws Exception {
        assertFalse(rebar.isFinishing());                  // the gesture library loaded
        assertEquals("0 items ordered", ((TextView) rebar.findViewById(R.id.TVorder)).getText().toString());
        assertEquals(R.id.LLMain, page());
        click(R.id.BtnBar);
        assertEquals(R.id.LLReBar, page());
        click(R.id.Img1);
        click(R.id.BtnBarBack);
        assertEquals(R.id.LLMain, page());

        // The menu comes from the toolbar serving as action bar. Its first item must start
        // ReBarOrderSettingScreen.
        Menu menu = ((Toolbar) rebar.getWindow().getDecorView().findViewById(R.id.action_bar)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent settingsIntent = shadowOf(rebar).getNextStartedActivity();
        assertEquals(ReBarOrderSettingScreen.class.getName(), settingsIntent.getComponent().getClassName());
        // The settings screen is built from the started intent, then given a project name and a
        // logo. Finishing it leaves the saved values for print to read.
        Activity settings = Robolectric.buildActivity(ReBarOrderSettingScreen.class, settingsIntent).setup().get();
        ReBarOrderSettingScreenTest.enter(settings, R.id.ProjectName, DialogInterface.BUTTON_POSITIVE, "Tower 7");
        ReBarOrderSettingScreenTest.pickLogo(settings, Activity.RESULT_OK);
        settings.finish();

        String[] pdf = print();
        assertTrue(pdf[0], pdf[0].contains("Project Name: Tower 7"));
        assertTrue(pdf[0], pdf[0].contains(FOOTER));
        assertEquals("1", pdf[1]);                          // the logo

        click(R.id.BtnColumn);
        assertEquals(R.id.LLColumn, page());
    }

    @Test
    public void printWithoutSettingsOrStorage() throws Exception {
        String[] pdf = print();                            // nothing saved: placeholder name, no logo
        assertTrue(pdf[0], pdf[0].contains("Project Name: Change project name"));
        assertTrue(pdf[0], pdf[0].contains(FOOTER));
        assertEquals("0", pdf[1]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity noStorage = Robolectric.setupActivity(ReBarOrderScreen.class);
        noStorage.findViewById(R.id.BtnDone).performClick();   // no file to write: no viewer asked
        assertNull(shadowOf(noStorage).getNextStartedActivity());
    }
}
