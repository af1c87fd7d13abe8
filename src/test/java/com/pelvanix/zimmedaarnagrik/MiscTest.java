/*
 * Robolectric tests that use the misuse report, voice of customer, service guide, office finder
 * and profile screens as a user would, logged in as U1001 for each test. Tests that post add a
 * random suffix to their text, then look that text up on the matching status screen, so a match
 * can only come from this run's post. Screens started from another screen are reached through
 * TestSupport.next. List rows are clicked only once they are laid out.
 */
package com.pelvanix.zimmedaarnagrik;

import static com.pelvanix.zimmedaarnagrik.TestSupport.next;
import static com.pelvanix.zimmedaarnagrik.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.pelvanix.zimmedaarnagrik.activities.HomeActivity;
import com.pelvanix.zimmedaarnagrik.activities.OfficeFinderActivity;
import com.pelvanix.zimmedaarnagrik.activities.ReportMisuse;
import com.pelvanix.zimmedaarnagrik.activities.ServiceCategory;
import com.pelvanix.zimmedaarnagrik.activities.VoiceOfCustomer;
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Misuse reports, voice of customer, service guides, office finder and the profile (menus 5, 6, 15, 24 and profile). */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.loginJamshedpur("U1001");
    }

    /**
     * RecyclerView children are only the laid-out rows, so the helper waits until a child exists
     * at that position before clicking it.
     */
    private static void click(RecyclerView list, int position) {
        TestSupport.until(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
    }

    /**
     * Appends the first 8 characters of a random UUID, for example "Meter bypassed 1a2b3c4d", so
     * text posted by earlier runs cannot satisfy a later search.
     */
    private static String unique(String text) {
        return text + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void misuseReportGetsIdWhoseStatusIsFound() {
        ReportMisuse report = open(ReportMisuse.class, "Report Misuse");
        Spinner area = report.findViewById(R.id.spin_area_report);
        TestSupport.until(() -> area.getAdapter() != null && ((Spinner) report.findViewById(R.id.spin_type_report)).getAdapter() != null);
        // Submitting the empty form must show the address prompt.
        report.findViewById(R.id.btn_submit_report).performClick();
        TestSupport.until(() -> TestSupport.text(report).contains("Enter address"));

        String desc = unique("Meter bypassed");
        ((EditText) report.findViewById(R.id.et_address_report)).setText("14 Station Road");
        ((EditText) report.findViewById(R.id.et_landmark_report)).setText("Water tower");
        ((EditText) report.findViewById(R.id.et_desc_report)).setText(desc);
        report.findViewById(R.id.btn_submit_report).performClick();
        TextView response = ShadowDialog.getLatestDialog().findViewById(R.id.tv_response);
        TestSupport.until(() -> response.getText().toString().startsWith("Successfully Posted Report ID : "));
        // The report ID is the response text with its fixed prefix removed.
        String id = response.getText().toString().replace("Successfully Posted Report ID : ", "");

        // A new report screen looks the report up by ID on its second page and must show the
        // unique description.
        ReportMisuse status = open(ReportMisuse.class, "Report Misuse");
        ((ViewPager) status.findViewById(R.id.viewPager)).setCurrentItem(1);
        ((EditText) status.findViewById(R.id.et_ticket)).setText(id);
        status.findViewById(R.id.btn_get).performClick();
        TestSupport.until(() -> TestSupport.text(status).contains(desc));
    }

    @Test
    public void suggestionPostedAppearsInItsTypeStatusList() throws Exception {
        VoiceOfCustomer voice = open(VoiceOfCustomer.class, "Voice of Customer");
        voice.findViewById(R.id.card_feedback).performClick();
        // Clicking the feedback card stores type CM003 before the posting screen opens.
        assertEquals("CM003", new SharedPrefManager(voice).getVOICE_TYPE());
        Activity post = next(voice);
        Spinner area = post.findViewById(R.id.spin_area), service = post.findViewById(R.id.spin_service);
        TestSupport.until(() -> area.getAdapter() != null && service.getAdapter() != null);
        // These positions are safe only because the wait above ensured both adapters exist.
        area.setSelection(2);
        service.setSelection(3);
        String remark = unique("Streetlight repaired quickly");
        ((EditText) post.findViewById(R.id.et_feedback)).setText(remark);
        ((EditText) post.findViewById(R.id.et_remarks)).setText("900000000");
        // Voice mode is switched on, and recording runs until the timer text starts with 01:.
        post.findViewById(R.id.switch_voice).performClick();
        post.findViewById(R.id.mic_view).performClick();
        TestSupport.until(() -> ((TextView) post.findViewById(R.id.tv_timer)).getText().toString().startsWith("01:"));
        post.findViewById(R.id.btn_submit).performClick();
        // The nine-digit 900000000 must be refused as a mobile number.
        TestSupport.until(() -> TestSupport.text(post).contains("Please enter valid mobile number"));

        ((EditText) post.findViewById(R.id.et_remarks)).setText("9000000001");
        // With the ten-digit 9000000001 the post succeeds and returns a reference that starts with
        // CV.
        post.findViewById(R.id.btn_submit).performClick();
        TextView response = post.findViewById(R.id.tv_response);
        TestSupport.until(() -> response.getText().toString().startsWith("Thank you. Your reference no is CV"));

        // Opening the same card again leads to the status list, which must hold the new remark and
        // must not hold the dustbin text.
        voice.findViewById(R.id.card_feedback).performClick();
        Activity status = next(voice);
        TestSupport.until(() -> TestSupport.text(status).contains(remark));
        assertFalse(TestSupport.text(status).contains("Please place more dustbins"));
    }

    @Test
    public void serviceGuidesOfCategoryShowTheirSteps() throws Exception {
        ServiceCategory categories = open(ServiceCategory.class, "Service Info");
        // The guides of the first category must include New power connection and nothing that
        // mentions water.
        click(categories.findViewById(R.id.rv_service), 0);
        Activity guides = next(categories);
        TestSupport.until(() -> TestSupport.text(guides).contains("New power connection"));
        assertFalse(TestSupport.text(guides).contains("water"));
        click(guides.findViewById(R.id.rv_service), 0);
        Activity steps = next(guides);
        assertTrue(TestSupport.text(steps).contains("Fill the application form"));
        // After one press of next, the button's label must become Finish.
        steps.findViewById(R.id.btn_next).performClick();
        TestSupport.until(() -> ((TextView) steps.findViewById(R.id.btn_next)).getText().toString().equals("Finish"));
    }

    @Test
    public void officeListShowsSeededOffices() {
        OfficeFinderActivity finder = open(OfficeFinderActivity.class, "Office Finder");
        TestSupport.until(() -> TestSupport.text(finder).contains("Customer Service Centre, Bistupur"));
        assertTrue(TestSupport.text(finder).contains("Contact No : 0657-2000001"));
        ((RecyclerView) finder.findViewById(R.id.rv_office)).scrollToPosition(2);
        // Only laid-out rows hold text, so the third office is brought into view by scrolling to
        // position 2.
        TestSupport.until(() -> TestSupport.text(finder).contains("Water Works Office, Kadma"));
    }

    @Test
    public void profileShowsUserHousesAndCharts() {
        // The profile is a view inside HomeActivity, so the test builds that activity directly
        // instead of opening a menu.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_profile).performClick();
        // Waits for add_bar to exist, then clicks it and waits for the house list to show the
        // user's address.
        TestSupport.until(() -> home.findViewById(R.id.add_bar) != null);
        home.findViewById(R.id.add_bar).performClick();
        RecyclerView houses = home.findViewById(R.id.rv_address);
        TestSupport.until(() -> TestSupport.text(houses).contains("7 River View, Kadma"));
        assertTrue(TestSupport.text(home).contains("Ravi Kumar") && TestSupport.text(home).contains("9000000001"));
        // Selects the second house before the charts are checked.
        click(houses, 1);

        PieChart feedback = home.findViewById(R.id.pieChart2);
        TestSupport.until(() -> feedback.getData() != null && ((BarChart) home.findViewById(R.id.bar_chart)).getData() != null);
        List<String> labels = new ArrayList<>();
        for (PieEntry e : feedback.getData().getDataSet().getEntries()) labels.add(e.getLabel());
        assertTrue(labels.toString(), labels.contains("Good"));
        PieChart attended = home.findViewById(R.id.pieChart);
        assertTrue(attended.getData().getDataSet().getEntries().get(0).getY() >= 1);
        // The regex accepts only a positive count with no leading zero, such as 3 or 12, and
        // rejects 0.
        assertTrue(((TextView) home.findViewById(R.id.total_complaints)).getText().toString().matches("Total Complaints Logged : [1-9]\\d*"));
        BarChart voice = home.findViewById(R.id.bar_chart);
        // The bar chart entry at index 2 must be at least one.
        assertTrue(voice.getData().getDataSet().getEntries().get(2).getY() >= 1);
    }
}
