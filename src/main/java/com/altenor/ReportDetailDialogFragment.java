/*
 * Shows one athlete update's acceleration samples in a pop-up dialog. It has a three-line title
 * that sums up the update's peak values, then Linear, Rotation, Velocity and Acceleration tabs
 * above a header row, with one table row per sample. The constructor supplies the context, the
 * update, the owning fragment and the report type. onCreateView loads the samples from the
 * database, builds the rows for that type and selects its tab. All four tabs share one content
 * table, so a tab-change listener rewrites the metric heading and every row's values in place
 * instead of adding rows.
 */
package com.altenor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.util.AthleteUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acceleration detail report displayed as pop-up dialog.
 */
public class ReportDetailDialogFragment extends DialogFragment {

    // constants
    public final static String LINEAR = "linear";
    public final static String ROTATION = "rotation";
    public final static String VELOCITY = "velocity";
    public final static String ACCELERATION = "acceleration";
    public final static String BODY_HEAT = "body_heat";

    /**
     * Report types with no tab of their own; onCreateView shows these, and BODY_HEAT, with the
     * Acceleration columns and the Acceleration tab.
     */
    public final static String COMPOSITE = "composite";
    public final static String VECTOR = "vector";
    public final static String VECTOR_3D = "vector_3D";
    public final static String RESULTANT = "resultant";

    // constant
    public static SimpleDateFormat dfms = new SimpleDateFormat("MMM dd, yyyy zzz HH:mm:ss",
            Locale.getDefault());

    // data
    protected int count = 0;
    protected Context context;
    /**
     * Source of the title text and of the index range used to load the samples; when it is null
     * the samples are never loaded.
     */
    protected AthleteUpdate athleteUpdate;
    /**
     * Loaded once in onCreateView and then kept, so a recreated view reuses the same list; table
     * row i always shows element i.
     */
    protected ArrayList<BiometricAcceleration> accelerations;
    /**
     * Owner that is told to drop its dialog reference in onDestroy.
     */
    protected BT_fragment fragment;
    protected Dialog dialog;
    protected TabHost host;
    protected TableLayout headerTable;
    protected TableLayout contentTable;
    /**
     * Chooses the columns built and the first tab shown; it stays null only after the no-argument
     * constructor.
     */
    protected String type;

    protected TextView titleView;
    protected ImageView titleImage;

    /**
     * Used by the system to recreate the dialog after the process has ended; the update is gone
     * then, so that dialog closes (onCreateView).
     */
    public ReportDetailDialogFragment() {
    }

    /**
     * Constructor to initialize data.
     */
    public ReportDetailDialogFragment(Context _context, AthleteUpdate _athleteUpdate,
            BT_fragment _fragment, String _type) {
        context = _context;
        athleteUpdate = _athleteUpdate;
        fragment = _fragment;
        type = _type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (type == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        dialog = getDialog();

        // adjust dialog title text
        ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView();
        // Relies on the decor view's first child being a LinearLayout whose first child is the
        // title TextView; a different window layout would make these casts fail.
        LinearLayout child0 = (LinearLayout) rootView.getChildAt(0);
        TextView titleView = (TextView) child0.getChildAt(0);
        titleView.setTextSize(14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        titleView.setTextColor(Color.BLACK);
        // Three lines fit the header line and the two sub-heading lines that getTitleHeader
        // separates with newlines.
        titleView.setLines(3);
        titleView.setText(getTitleHeader());

        // build main table layout
        host = (TabHost) inflater.inflate(R.layout.report_detail_dialog, container, false);
        // setup() has to run before addTab because the TabHost was inflated rather than provided
        // by a TabActivity.
        host.setup();

        // add/define tabs
        host.addTab(host.newTabSpec(LINEAR).setIndicator("Linear").setContent(R.id.content_table));
        host.addTab(host.newTabSpec(ROTATION).setIndicator("Rotation").setContent(R.id.content_table));
        host.addTab(host.newTabSpec(VELOCITY).setIndicator("Velocity").setContent(R.id.content_table));
        host.addTab(host.newTabSpec(ACCELERATION).setIndicator("Acceleration")
                .setContent(R.id.content_table));

        // get accel data
        if (athleteUpdate != null && accelerations == null) {
            // Runs only when no list is held yet; the two entries of getAccelIndexes() are the
            // bounds passed to the query together with the uploaded flag.
            accelerations = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager()
                    .getBiometricAccelerationsFromIndices(athleteUpdate.getAccelIndexes()[0],
                            athleteUpdate.getAccelIndexes()[1], athleteUpdate.isUploaded());
        }

        FrameLayout layout = host.getTabContentView();
        layout.setBackgroundColor(Color.BLACK);

        // add table headers
        count = 0;
        // count was reset above so that the first content row is black; the columns are Sequence,
        // the metric, then three axes, and any type other than the first three falls back to
        // Acceleration.
        String[] headerLabels;
        if (type.equals(ReportDetailDialogFragment.LINEAR)) {
            headerLabels = new String[] { "Sequence", "G-Force", "X Axis", "Y Axis", "Z Axis" };
        } else if (type.equals(ReportDetailDialogFragment.ROTATION)) {
            headerLabels = new String[] { "Sequence", "Rotation", "X Axis", "Y Axis", "Z Axis" };
        } else if (type.equals(ReportDetailDialogFragment.VELOCITY)) {
            headerLabels = new String[] { "Sequence", "Velocity", "X Axis", "Y Axis", "Z Axis" };
        } else {
            headerLabels = new String[] { "Sequence", "Acceleration", "X Axis", "Y Axis", "Z Axis" };
        }
        headerTable = (TableLayout) host.findViewById(R.id.header_table);
        headerTable.setBackgroundColor(Color.BLACK);
        // headerTable gets exactly one row, which replaceHeaderTableText later reads as child 0.
        headerTable = addRowToHeader(context, headerTable, headerLabels);

        String[] contentValues = {};
        contentTable = (TableLayout) layout.findViewById(R.id.content_table);
        // Rows are appended in list order, so table child i corresponds to accelerations.get(i);
        // replaceContentTableText depends on that mapping.
        for (int i = 0; i < accelerations.size(); i++) {
            BiometricAcceleration accel = accelerations.get(i);
            if (type.equals(ReportDetailDialogFragment.LINEAR)) {
                contentValues = new String[] { accel.getSequenceId().toString(),
                        accel.getLinearForce().toString(), accel.getLinearXAxis().toString(),
                        accel.getLinearYAxis().toString(), accel.getLinearZAxis().toString() };
            } else if (type.equals(ReportDetailDialogFragment.ROTATION)) {
                contentValues = new String[] { accel.getSequenceId().toString(),
                        accel.getRotationalForce().toString(), accel.getRotationXAxis().toString(),
                        accel.getRotationYAxis().toString(), accel.getRotationZAxis().toString() };
            } else if (type.equals(ReportDetailDialogFragment.VELOCITY)) {
                contentValues = new String[] { accel.getSequenceId().toString(),
                        accel.getAngularVelocity().toString(), accel.getVelocityXAxis().toString(),
                        accel.getVelocityYAxis().toString(), accel.getVelocityZAxis().toString() };
            } else {
                contentValues = new String[] { accel.getSequenceId().toString(),
                        accel.getAngularAcceleration().toString(), accel.getAccelerationXAxis()
                                .toString(), accel.getAccelerationYAxis().toString(),
                        accel.getAccelerationZAxis().toString() };
            }
            contentTable = addRowToContents(context, contentTable, contentValues);
        }
        contentTable.setBackgroundColor(Color.BLACK);

        // display the tab matching the report type
        if (type.equals(ReportDetailDialogFragment.ROTATION)) {
            // Tab indices follow the addTab order: 0 Linear, 1 Rotation, 2 Velocity, 3
            // Acceleration. Index 3 also serves resultant, composite and any type not listed here.
            host.setCurrentTab(1);
        } else if (type.equals(ReportDetailDialogFragment.VELOCITY)) {
            host.setCurrentTab(2);
        } else if (type.equals(ReportDetailDialogFragment.ACCELERATION)) {
            host.setCurrentTab(3);
        } else if (type.equals(ReportDetailDialogFragment.RESULTANT)) {
            host.setCurrentTab(3);
        } else if (type.equals(ReportDetailDialogFragment.COMPOSITE)) {
            host.setCurrentTab(3);
        } else if (type.equals(ReportDetailDialogFragment.LINEAR)) {
            // TabHost ignores a request for the tab that is already current, so switching to tab 1
            // first makes the move to tab 0 a real change that brings up the Linear tab.
            host.setCurrentTab(1);
            host.setCurrentTab(0);
        } else {
            host.setCurrentTab(3);
        }

        // tab changed listener (method executed when a tab is selected)
        if (accelerations != null) {
            // Registered only after the first tab is chosen, so that selection does not fire it;
            // it is not registered at all when no list was loaded.
            host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    String[] contentValues = {};
                    count = 0;

                    // switch tab selected
                    String headerLabel;
                    if (tabId.equals(ReportDetailDialogFragment.LINEAR)) {
                        headerLabel = "G-Force";
                    } else if (tabId.equals(ReportDetailDialogFragment.ROTATION)) {
                        headerLabel = "Rotation";
                    } else if (tabId.equals(ReportDetailDialogFragment.VELOCITY)) {
                        headerLabel = "Velocity";
                    } else {
                        headerLabel = "Acceleration";
                    }
                    // Only the metric heading differs between tabs; the Sequence and axis labels
                    // stay as built.
                    headerTable = replaceHeaderTableText(context, headerTable, headerLabel);

                    for (int i = 0; i < accelerations.size(); i++) {
                        BiometricAcceleration accel = accelerations.get(i);
                        if (tabId.equals(ReportDetailDialogFragment.LINEAR)) {
                            contentValues = new String[] { accel.getSequenceId().toString(),
                                    accel.getLinearForce().toString(),
                                    accel.getLinearXAxis().toString(), accel.getLinearYAxis().toString(),
                                    accel.getLinearZAxis().toString() };
                        } else if (tabId.equals(ReportDetailDialogFragment.ROTATION)) {
                            contentValues = new String[] { accel.getSequenceId().toString(),
                                    accel.getRotationalForce().toString(),
                                    accel.getRotationXAxis().toString(), accel.getRotationYAxis().toString(),
                                    accel.getRotationZAxis().toString() };
                        } else if (tabId.equals(ReportDetailDialogFragment.VELOCITY)) {
                            contentValues = new String[] { accel.getSequenceId().toString(),
                                    accel.getAngularVelocity().toString(),
                                    accel.getVelocityXAxis().toString(), accel.getVelocityYAxis().toString(),
                                    accel.getVelocityZAxis().toString() };
                        } else {
                            contentValues = new String[] { accel.getSequenceId().toString(),
                                    accel.getAngularAcceleration().toString(),
                                    accel.getAccelerationXAxis().toString(),
                                    accel.getAccelerationYAxis().toString(),
                                    accel.getAccelerationZAxis().toString() };
                        }
                        // Overwrites the cells of row i instead of adding a row, so the table
                        // keeps one row per sample along with its alternating colours.
                        contentTable = replaceContentTableText(context, contentTable, i, contentValues);
                    }
                }
            });
        }

        return host;
    }

    // create dialog title header
    public String getTitleHeader() {
        // Produces for example "Team - First Last #7 - <date>" plus a newline, followed by the two
        // sub-heading lines of peak values; it needs a non-null athleteUpdate with an athlete and
        // a creation date.
        String header = athleteUpdate.getAthlete().getTeamName() + " - "
                + getAthleteName(athleteUpdate.getAthlete());

        // append date and time
        String dateStr = formatDate(athleteUpdate.getCreatedDate().getTime());
        header += " - " + dateStr + "\n";
        // Values are printed as returned, and the units come only from the label text.
        String subHeading = "Linear [" + athleteUpdate.getMaxLinearForce() + " Gs] - Rotation ["
                + athleteUpdate.getMaxRotation() + " Radians] - Velocity ["
                + athleteUpdate.getMaxVelocity() + " RPS]\n" + "Acceleration ["
                + athleteUpdate.getMaxAcceleration() + " RPS2] - Duration ["
                + athleteUpdate.getDuration() + " ms]" + " - TBI Risk ["
                + athleteUpdate.getTbiRiskAssessment() + "%]";

        // add subheaders
        header += subHeading;
        return header;
    }

    // helper method to format the contents of the date
    public String formatDate(long timestamp) {
        // The pattern gives the abbreviated month, day, four-digit year, time zone name and
        // 24-hour time in the device locale; one static formatter is shared by every dialog.
        return ReportDetailDialogFragment.dfms.format(new Date(timestamp));
    }

    // return a formatted athlete name
    public String getAthleteName(Athlete athlete) {
        String fullName = athlete.getFirstName();

        // A first name that is null, empty or only whitespace makes the serial number the whole
        // label, and the last name and roster number are then ignored.
        if (fullName == null || fullName.trim().length() <= 0) {
            fullName = "Athlete SN " + athlete.getSerialNumber();
        } else {
            String lastname = athlete.getLastName();
            if (lastname != null && lastname.length() > 0) {
                fullName += " " + lastname;
            }

            // append team roster number
            Integer num = athlete.getNumber();
            // Null or non-positive numbers are left out; for example, first name A, last name B
            // and number 12 give "A B #12".
            if (num != null && num > 0) {
                fullName += " #" + num.toString();
            }
        }
        return fullName;
    }

    @Override
    public void onDestroy() {
        // Tells the owning fragment to clear its reference to this dialog, then drops this side's
        // link as well, so neither object holds the other after destruction.
        if (fragment != null) {
            fragment.setDialogFragment(null);
            fragment = null;
        }
        super.onDestroy();
    }

    // helper methods to create table for pop-up dialog fragment

    // table setup
    private TableLayout addRowToHeader(Context context, TableLayout table, String[] labels) {

        TableRow row = new TableRow(context);

        // Width 0 with weight 1 splits the row evenly, so each column gets the same share; one
        // params object is reused for all cells.
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.height = TableRow.LayoutParams.WRAP_CONTENT;
        params.width = 0;
        params.weight = 1;

        TextView col;
        for (int i = 0; i < labels.length; i++) {
            col = new TextView(context);
            col.setText(labels[i]);
            col.setTextColor(Color.WHITE);
            col.setTextSize(14);
            col.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            col.setPadding(5, 5, 0, 5); // left, top, right, bottom
            row.addView(col, params);
        }
        row.setBackgroundColor(Color.GRAY);
        table.addView(row);

        return table;
    }

    // dynamically change the contents of the header table
    private TableLayout replaceHeaderTableText(Context context, TableLayout table, String header) {
        // Row 0 is the single header row, and child 1 holds the metric label, the only header cell
        // that differs between types.
        TableRow row = (TableRow) table.getChildAt(0);
        TextView col = (TextView) row.getChildAt(1);
        col.setText(header);
        return table;
    }

    // content table
    private TableLayout addRowToContents(Context context, TableLayout table, String[] values) {

        TableRow row = new TableRow(context);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.height = TableRow.LayoutParams.WRAP_CONTENT;
        params.width = 0;
        params.weight = 1;

        // alternate cell / row color
        int color;
        // count++ numbers rows from the last reset, so rows 0, 2 and 4 are black and rows 1, 3 and
        // 5 are dark gray; each cell is painted the row's colour too.
        if ((count++ % 2) == 0) {
            color = Color.BLACK;
        } else {
            color = Color.DKGRAY;
        }

        TextView col;
        for (int i = 0; i < values.length; i++) {
            col = new TextView(context);
            col.setText(values[i]);
            col.setTextColor(Color.CYAN);
            col.setBackgroundColor(color);
            col.setTextSize(14);
            col.setPadding(5, 0, 0, 0); // left, top, right, bottom
            row.addView(col, params);
        }
        row.setBackgroundColor(color);
        table.addView(row);

        return table;
    }

    // dynamically change the contents of the content table
    private TableLayout replaceContentTableText(Context context, TableLayout table, int index,
            String[] values) {
        // index must name a row added by addRowToContents, and values must hold five entries as
        // the listener builds them.
        TableRow row = (TableRow) table.getChildAt(index); // 0-based index

        // the sequence column (index 0) stays unchanged
        TextView col = (TextView) row.getChildAt(1);
        col.setText(values[1]);

        col = (TextView) row.getChildAt(2);
        col.setText(values[2]);

        col = (TextView) row.getChildAt(3);
        col.setText(values[3]);

        col = (TextView) row.getChildAt(4);
        col.setText(values[4]);
        return table;
    }
}
