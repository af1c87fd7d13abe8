/*
 * Robolectric tests that drive the meter, bill, barcode and schedule screens through their views.
 * Each test logs in a Jamshedpur user first, then checks shown text, saved preferences or decoded
 * images. Small helpers pick spinner entries, fake camera results and press upload, and each one
 * waits on a view condition through TestSupport.until before it acts, because lists and text fill
 * in after a screen opens. The two reading tests share one flow: they open the screen, get past
 * the SOP dialog, then fill fields in the order the screen checks them.
 */
package com.pelvanix.zimmedaarnagrik;

import static com.pelvanix.zimmedaarnagrik.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.activities.ActivityBarCode;
import com.pelvanix.zimmedaarnagrik.activities.FogSchedule;
import com.pelvanix.zimmedaarnagrik.activities.HomeActivity;
import com.pelvanix.zimmedaarnagrik.activities.MeterActivity;
import com.pelvanix.zimmedaarnagrik.activities.MeterVideoReadingActivity;
import com.pelvanix.zimmedaarnagrik.activities.OTHActivity;
import com.pelvanix.zimmedaarnagrik.activities.UtilityBill;
import com.pelvanix.zimmedaarnagrik.others.Database;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/** Meter history, meter reading upload, utility bill, barcode, tank cleaning and fogging schedules (menus 7-10, 18, 20). */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as U1001; the meters, houses, names and numbers asserted
        // below are that user's seeded data.
        TestSupport.loginJamshedpur("U1001");
    }

    /**
     * Waits until the spinner's adapter holds more than position entries, so setSelection never
     * targets a missing row. It then idles the main looper so the posted selection callback runs
     * before the caller asserts anything.
     */
    private static void select(Activity a, int spinner, int position) {
        Spinner s = a.findViewById(spinner);
        TestSupport.until(() -> s.getAdapter() != null && s.getAdapter().getCount() > position);
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also works for Buttons and EditTexts, since both extend TextView.
     */
    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meterHistoryShowsReadingsAndStoresAlert() {
        // The home screen fills the readings cache that the meter screen shows.
        Database db = new Database(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The meter screen reads from the local database, so the test waits for this user's two
        // meters to be stored there.
        TestSupport.until(() -> db.meterNumberList().size() == 2);

        MeterActivity meter = open(MeterActivity.class, "My Meter");
        RecyclerView cards = meter.findViewById(R.id.rv_list);
        TestSupport.until(() -> cards.getChildCount() > 0);
        // Only the laid-out rows count as children, so the full count of twelve monthly cards is
        // taken from the adapter.
        assertEquals(12, cards.getAdapter().getItemCount());
        String text = TestSupport.text(meter);
        // Card fields in order are meter, month, date, current reading 6961, previous reading 6877
        // and consumed units 84, which is 6961 minus 6877.
        assertTrue(text, text.contains("EM-40232\nDec 2026\n05/12/2026\n6961\n6877\n84"));

        shadowOf(meter).clickMenuItem(R.id.action_alert);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.switch_alert).performClick();
        dialog.findViewById(R.id.rb_meter_1).performClick();
        EditText unit = dialog.findViewById(R.id.et_unit);
        // An empty limit must be refused: the dialog stays open and no alert is saved.
        unit.setText("");
        dialog.findViewById(R.id.btn_set).performClick();
        SharedPrefManager prefs = new SharedPrefManager(meter);
        assertTrue(dialog.isShowing());
        assertFalse(prefs.isMETER_ALERT());
        // Eleven digits exceed the int maximum of 2147483647, so this limit must be refused in the
        // same way.
        unit.setText("99999999999");
        dialog.findViewById(R.id.btn_set).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.isMETER_ALERT());
        // A valid limit closes the dialog and stores the alert for the meter chosen by rb_meter_1.
        unit.setText("140");
        dialog.findViewById(R.id.btn_set).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.isMETER_ALERT());
        assertEquals("EM-40231", prefs.getMETER_NUMBER());
        assertEquals(140, prefs.getMETER_UNIT());
        // The last month's 151 units of that meter are above the limit.
        assertEquals(View.VISIBLE, meter.findViewById(R.id.power_layout).getVisibility());
        // The excess shown is 151 units minus the limit of 140, which is 11.
        assertEquals(":  11", textOf(meter, R.id.tv_exceed_value));

        // Water: the houses are offered and picking one loads its readings.
        RecyclerView houses = meter.findViewById(R.id.rv_select);
        // Two houses are expected, and clicking the second one fills the pickup address.
        TestSupport.until(() -> houses.getChildCount() == 2);
        houses.getChildAt(1).performClick();
        assertEquals("7 River View, Kadma", textOf(meter, R.id.tv_pick_address));
    }

    /** Opens the reading screen past its SOP dialog, once the schedule has filled the type spinner. */
    private static MeterVideoReadingActivity reading() {
        MeterVideoReadingActivity a = open(MeterVideoReadingActivity.class, "Meter Reading Upload");
        DialogFragment sop = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SOP");
        sop.getDialog().findViewById(R.id.btn_next).performClick();
        // Returns only once the meter type spinner has an adapter, so callers can select from it
        // at once.
        TestSupport.until(() -> ((Spinner) a.findViewById(R.id.spin_meter_type)).getAdapter() != null);
        return a;
    }

    /** Takes a photo with the given button: the camera's result comes back as a content Uri of the picture. */
    private static void photo(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        // Each button gets its own Uri, so the kWh and kVA photos taken in one test do not
        // collide.
        Uri picture = Uri.parse("content://camera/pictures/" + button);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 black JPEG made with ImageIO gives the screen real image bytes to decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The stream is registered before the result is delivered, because the screen may open the
        // Uri as soon as it gets the result. The supplier builds a fresh stream on each open.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the camera intent that the click started, with RESULT_OK and the picture Uri as
        // its data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static void upload(Activity a, String message) {
        // Presses upload and checks that the given validation message is shown.
        a.findViewById(R.id.btn_upload).performClick();
        TestSupport.assertShows(a, message);
    }

    @Test
    public void readingIsRefusedUntilComplete() throws Exception {
        MeterVideoReadingActivity a = reading();
        EditText reading = a.findViewById(R.id.et_reading);
        // Position 1 is the type with kl readings, and its last reading is 845.
        select(a, R.id.spin_meter_type, 1);
        TestSupport.until(() -> textOf(a, R.id.tv_last_reading).equals("845"));
        // Calculating without a reading puts an error on the field instead of giving a result.
        a.findViewById(R.id.btn_calc).performClick();
        assertEquals("Please enter unit", reading.getError().toString());
        // From here on, one missing item is supplied at a time, so each upload shows the next
        // check in order: reading, then image.
        upload(a, "Please enter meter reading");
        reading.setText("900");
        upload(a, "Please upload image for kl reading");

        // Position 0 is the kWh type, which also asks for a kVA reading and a second image; its
        // last reading is 12880.
        select(a, R.id.spin_meter_type, 0);
        TestSupport.until(() -> textOf(a, R.id.tv_last_reading).equals("12880"));
        EditText kva = a.findViewById(R.id.et_reading_kva);
        kva.setText("");
        reading.setText("12000");
        upload(a, "Please upload image for kwh reading");
        photo(a, R.id.btn_image);
        upload(a, "Please enter kva reading");
        kva.setText("150");
        upload(a, "Please upload image for kva reading");
        photo(a, R.id.btn_image_kvah);
        // 12000 is below the last reading of 12880, so the value check fires once both images are
        // present.
        upload(a, "meter reading must be greater or equal than last reading");
        reading.setText("12990");
        upload(a, "Please select yes/no on consumed units");
        // Answering no on consumed units still blocks the upload.
        a.findViewById(R.id.rb_no).performClick();
        upload(a, "Please select yes on consumed units to continue");
        a.findViewById(R.id.btn_calc).performClick();
        // Consumed units are 12990 minus 12880, which is 110.
        assertEquals("110", textOf(a, R.id.tv_consume_unit));
    }

    @Test
    public void readingWithPhotosIsPostedAndComesBack() throws Exception {
        MeterVideoReadingActivity a = reading();
        TestSupport.until(() -> textOf(a, R.id.tv_last_reading).equals("12880"));
        // A random value from 12881 to 112880 is always above the last reading of 12880 and
        // differs between runs. The reopened screen can then only match it if it shows this
        // upload.
        String value = String.valueOf(12881 + new Random().nextInt(100000));
        ((EditText) a.findViewById(R.id.et_reading)).setText(value);
        ((EditText) a.findViewById(R.id.et_reading_kva)).setText("160");
        photo(a, R.id.btn_image);
        photo(a, R.id.btn_image_kvah);
        a.findViewById(R.id.rb_yes).performClick();
        a.findViewById(R.id.btn_upload).performClick();
        // The upload counts as finished once the button shows this label again.
        TestSupport.until(() -> textOf(a, R.id.btn_upload).equals("Upload Meter Reading"));

        // A fresh screen must show the posted reading, the kVA value and both image previews.
        MeterVideoReadingActivity next = reading();
        TestSupport.until(() -> textOf(next, R.id.et_reading).equals(value));
        assertEquals("160", textOf(next, R.id.et_reading_kva));
        assertEquals(View.VISIBLE, next.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.image_layout_kvah).getVisibility());
    }

    @Test
    public void utilityBillShowsSeededBill() {
        UtilityBill a = open(UtilityBill.class, "Utility Bill");
        // 12931 minus 12780 gives the 151 units named by the trend below.
        TestSupport.until(() -> TestSupport.text(a).contains("Nov 2026") && TestSupport.text(a).contains("12931"));
        String text = TestSupport.text(a);
        // Previous reading 12780, current reading 12931 and status Normal must appear in that
        // order, along with the other seeded figures.
        assertTrue(text, text.contains("12780\n12931\nNormal\n") && text.contains("906") && text.contains("450\n120\n35"));
        // Choosing the second bill date must show a trend that names 151 units.
        select(a, R.id.spin_bill_date, 1);
        assertTrue(textOf(a, R.id.tv_bill_trend).contains("151 units"));
    }

    @Test
    public void foggingSpinnersCascadeToSchedule() {
        FogSchedule a = open(FogSchedule.class, "Fogging Schedule");
        // Area comes first, then type; the schedule for that pair fills the date and frequency.
        select(a, R.id.spin_area, 1);
        select(a, R.id.spin_type, 1);
        TestSupport.until(() -> textOf(a, R.id.tv_sch_date).equals("20/12/2026"));
        assertEquals("Monthly", textOf(a, R.id.tv_feq_mon));
        assertTrue(TestSupport.text(a).contains("New Baradwari"));
        // Another area, same type: its sub-areas and schedule replace the first area's.
        select(a, R.id.spin_area, 0);
        // Only the area changed, so waiting on the frequency text confirms that the schedule
        // reloaded.
        TestSupport.until(() -> textOf(a, R.id.tv_feq_mon).equals("Fortnightly"));
        assertTrue(TestSupport.text(a).contains("Circuit House Area"));
    }

    @Test
    public void tankCleaningScheduleIsShown() {
        OTHActivity a = open(OTHActivity.class, "OHT Cleaning");
        // The tank cleaning schedule must show date 10/02/2027 with status Completed.
        TestSupport.until(() -> textOf(a, R.id.tv_sch_date).equals("10/02/2027"));
        assertEquals("Completed", textOf(a, R.id.tv_clean_stats));
    }

    @Test
    public void barcodeShowsNameAndBpNumber() throws Exception {
        ActivityBarCode a = open(ActivityBarCode.class, "Bar Code");
        // Idles the main looper so the name and BP number are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ravi Kumar", textOf(a, R.id.tv_name));
        assertEquals("2000001001", textOf(a, R.id.tv_bp_no));
        ImageView image = a.findViewById(R.id.image_bar);
        TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bars = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the barcode image's ARGB pixels row by row into the layout ZXing reads.
        int[] pixels = new int[bars.getWidth() * bars.getHeight()];
        bars.getPixels(pixels, 0, bars.getWidth(), 0, 0, bars.getWidth(), bars.getHeight());
        // HybridBinarizer reduces luminance to black and white. Decoding as Code 128 must give the
        // BP number, which proves the image really encodes it.
        BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bars.getWidth(), bars.getHeight(), pixels)));
        assertEquals("2000001001", new Code128Reader().decode(scan).getText());
    }
}
